/*
 * Text-input dialog. Both constructors inflate the same layout and wire confirm and cancel to this
 * dialog's onClick, and onCreate attaches the view and makes the dialog non-cancelable. Confirm is
 * forwarded to the caller's listener, while cancel and the back key dismiss.
 */
package com.welberel.mole.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;

/**
 * Dialog with a text field. Callers read the entered text through getReason() when confirm is
 * clicked.
 */
public class CustomeditDialog extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;
    private Button mConfirm;
    private Button mCancel;
    private TextView msg;
    private EditText edit;
    private View.OnClickListener confirmListener;
    public CustomeditDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_edit_title_dialog, null);
        mConfirm = (Button)view.findViewById(R.id.custom_dialog_confirm);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
        msg=(TextView) view.findViewById(R.id.dialog_message);
        edit=(EditText) view.findViewById(R.id.dialog_edit);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }
    /**
     * Java picks this overload whenever the argument's static type is BaseActivity. It matches the
     * Context constructor except that it does not look up the message view, so msg stays null.
     */
    public CustomeditDialog(BaseActivity context) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_edit_title_dialog, null);
        mConfirm = (Button)view.findViewById(R.id.custom_dialog_confirm);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
        edit=(EditText) view.findViewById(R.id.dialog_edit);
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
     * Null is ignored, so a listener once set cannot be removed.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if(listener != null) {
            confirmListener = listener;
        }
    }
    /**
     * Reads the field at call time, so it reflects whatever is typed when the confirm listener
     * runs. The EditText is held by the dialog, so its text stays readable after dismiss.
     */
    public String getReason(){
        return edit.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.custom_dialog_confirm:
            // Confirm does not dismiss, so the listener must read getReason() and close the dialog.
            if(confirmListener != null) {
                confirmListener.onClick(v);
            }
            break;
        case R.id.custom_dialog_cancel:
            // Cancel always closes the dialog, and no listener can replace this.
            dismiss();
           break;
        }
    }
    /**
     * The back key closes the dialog even though setCancelable(false) blocks the framework's own
     * cancel, and the key is still passed to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            this.dismiss();
        } 
        return super.onKeyDown(keyCode, event); 
    }
}
