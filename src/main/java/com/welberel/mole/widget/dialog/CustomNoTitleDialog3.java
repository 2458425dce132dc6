/*
 * Two-button dialog with a fixed layout and no caller-supplied text. The first button runs the
 * caller's confirm listener and the second always dismisses. The dialog is non-cancelable, so
 * apart from the second button only the back-key override closes it.
 */
package com.welberel.mole.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welberel.mole.R;

public class CustomNoTitleDialog3 extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;
    private Button mConfirm;
    private Button mCancel;
    private View.OnClickListener confirmListener;
    public CustomNoTitleDialog3(Context context) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_no_title_dialog3, null);
        mConfirm = (Button)view.findViewById(R.id.custom_dialog_btn1);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_btn2);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(false);
    }
    /**
     * Null is ignored. The listener is also responsible for dismissing, since the first button
     * never does.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if(listener != null) {
            confirmListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.custom_dialog_btn1:
            if(confirmListener != null) {
                confirmListener.onClick(v);
            }
            break;
        case R.id.custom_dialog_btn2:
            dismiss();
           break;
        }
    }
    /**
     * The back key dismisses despite setCancelable(false), and the event still goes on to
     * Dialog.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            this.dismiss();
        } 
        return super.onKeyDown(keyCode, event); 
    }
}
