/*
 * Adds nothing to YBaseAdapter: the constructor passes the context, list view, title and image
 * loader objects straight to the superclass.
 */
package com.welberel.mole.adapter;

import android.content.Context;
import android.widget.ListView;

import com.welberel.mole.base.YBaseAdapter;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTagFactory;

public class AddresslistAdapter extends YBaseAdapter {

    public AddresslistAdapter(Context act, final ListView lv_list, String title, ImageTagFactory imageTagFactory, ImageManager imageManager) {
        super(act, lv_list, title, imageTagFactory, imageManager);
    }

}
