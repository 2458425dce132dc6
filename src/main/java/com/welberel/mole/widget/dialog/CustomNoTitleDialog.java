/*
 * Two-button dialog with no title, whose message and button labels come from the constructor.
 * Confirm only forwards to the caller's listener and never dismisses by itself. Cancel dismisses
 * unless a listener takes over. The back key closes the dialog only while closeOnBack is true,
 * because onCreate makes the dialog non-cancelable.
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
import android.widget.TextView;

import com.welberel.mole.R;

public class CustomNoTitleDialog extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;
    private Button mConfirm;
    private Button mCancel;
    private TextView msg;
    public boolean closeOnBack=true;//判断点击手机物理键关闭难还是继续
    private View.OnClickListener confirmListener;
    private View.OnClickListener CancelListener;
    /**
     * The three strings are applied once here, and the dialog has no method to change them later.
     */
    public CustomNoTitleDialog(Context context,String message,String ok,String cancle) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_no_title_dialog, null);
        mConfirm = (Button)view.findViewById(R.id.custom_dialog_confirm);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
        msg=(TextView) view.findViewById(R.id.dialog_message);
        msg.setText(message);
        mConfirm.setText(ok);
        mCancel.setText(cancle);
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
     * Null is ignored, so a set listener cannot be removed by passing null. The cancel setter
     * behaves the same.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if(listener != null) {
            confirmListener = listener;
        }
    }
    public void setCancelListener(View.OnClickListener listener) {
        if(listener != null) {
            CancelListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.custom_dialog_confirm:
            // Without a confirm listener the click does nothing. With one, closing the dialog is
            // the listener's job.
            if(confirmListener != null) {
                confirmListener.onClick(v);
            }
            break;
        case R.id.custom_dialog_cancel:
            if(CancelListener != null) {
                CancelListener.onClick(v);
            } else {
                dismiss();
            }
            break;
        }
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // When closeOnBack is false the key reaches only the superclass, which does not close the
        // dialog because it was made non-cancelable in onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK &&closeOnBack) { 
            this.dismiss();
        } 
        return super.onKeyDown(keyCode, event); 
    }
}
