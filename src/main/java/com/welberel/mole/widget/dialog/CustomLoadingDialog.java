/*
 * A modal loading dialog whose view is inflated in the constructor and attached in onCreate.
 */
package com.welberel.mole.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;

/**
 * 网络请求时的加载框：一段提示文字和一个关闭按钮
 */
public class CustomLoadingDialog extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;

    public CustomLoadingDialog(Context context, String text, boolean isHideCloseImage) {
        super(context, R.style.custom_dialog);
        this.view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_loading_dialog, null);
        ((TextView) view.findViewById(R.id.loading_text)).setText(text);
        ImageView close = (ImageView) view.findViewById(R.id.loading_close);
        // With the close image hidden, nothing in the dialog can dismiss it, so the caller must
        // call dismiss.
        close.setVisibility(isHideCloseImage ? View.GONE : View.VISIBLE);
        close.setOnClickListener(this);
    }

    public CustomLoadingDialog(Context context, int textResId, boolean isHideCloseImage) {
        // Resolves the string resource first, then takes the same path as the text constructor.
        this(context, context.getString(textResId), isHideCloseImage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // Not cancelable, so Back and outside touches do not close it; the close image is the only
        // built-in way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
