/*
 * Picker dialog pinned to the bottom of the screen, offering camera or gallery plus a cancel
 * button. The constructor wires the three clickable views and positions the window. onCreate
 * attaches the view and makes the dialog non-cancelable. Picking an option highlights it and hands
 * the click to the matching caller listener; neither option closes the dialog, so that listener
 * must.
 */
package com.welberel.mole.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.common.Constants;

public class CustomNoTitleDialog2 extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;
    private Button mConfirm;
    private Button mCancel;
    private TextView galleryTxt,cameraTxt;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cameraListener,galleryListener;
    public CustomNoTitleDialog2(Context context,String message) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_no_title_dialog2, null);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
        galleryTxt=(TextView) view.findViewById(R.id.gallery_selector);
        cameraTxt=(TextView) view.findViewById(R.id.camera_selector);
        galleryTxt.setOnClickListener(this);
        cameraTxt.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // show the dialog at the bottom, spanning the screen width
        Window dialogWindow = this.getWindow();
        // The attributes object is changed and then written back with setAttributes, which is what
        // applies the new width. lp.width takes Constants.SCREEN_WIDTH as a pixel count.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes ();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = Constants.SCREEN_WIDTH;
        dialogWindow.setAttributes(lp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(false);
    }
    /**
     * Null is ignored, so a listener cannot be removed once set. The gallery setter works the same
     * way.
     */
    public void setCameraListener(View.OnClickListener listener) {
        if(listener != null) {
            cameraListener = listener;
        }
    }
    public void setGalleryListener(View.OnClickListener listener) {
        if(listener != null) {
            galleryListener = listener;
        }
    }
    public void setConfirmListener(View.OnClickListener listener) {
        if(listener != null) {
            confirmListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // Cancel always dismisses, and there is no cancel listener to override it.
        case R.id.custom_dialog_cancel:
            dismiss();
            break;
        case R.id.camera_selector:
            // Without a camera listener the click is ignored and the highlight stays as it was.
            // With one, the camera row gets the default background colour and the gallery row
            // turns white before the listener runs. The most recent choice is therefore the
            // highlighted one; the gallery branch mirrors this.
            if(cameraListener != null) {
                cameraTxt.setBackgroundResource(R.color.bg_default_color);
                galleryTxt.setBackgroundResource(R.color.white);
                cameraListener.onClick(v);
            }
            break;
        case R.id.gallery_selector:
            if(galleryListener != null) {
                galleryTxt.setBackgroundResource(R.color.bg_default_color);
                cameraTxt.setBackgroundResource(R.color.white);
                galleryListener.onClick(v);
            } 
            
            break;
        }
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            this.dismiss();
        } 
        return super.onKeyDown(keyCode, event); 
    }
}
