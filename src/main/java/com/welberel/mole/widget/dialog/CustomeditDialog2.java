/*
 * Dialog with two text fields, EditText_Express_name and EditText_Express_number. Both
 * constructors inflate the same layout, keep references to the two views and route both buttons
 * through onClick. The caller reads the fields through the getters. Confirm only forwards to the
 * caller's listener and never dismisses, while cancel and the back key close the dialog, which
 * onCreate makes non-cancelable.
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

import com.welberel.mole.R;
import com.welberel.mole.base.BaseActivity;

public class CustomeditDialog2 extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;
    private Button mConfirm;
    private Button mCancel;
    private EditText edit,EditText_Express_name,EditText_Express_number;
    private View.OnClickListener confirmListener;
    public CustomeditDialog2(Context context) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_edit_title_dialog2, null);
        mConfirm = (Button)view.findViewById(R.id.custom_dialog_confirm);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
        EditText_Express_name=(EditText) view.findViewById(R.id.EditText_Express_name);
        EditText_Express_number=(EditText) view.findViewById(R.id.EditText_Express_number);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }
    /**
     * Java chooses this overload when the argument's static type is BaseActivity. Its body is
     * identical to the Context constructor.
     */
    public CustomeditDialog2(BaseActivity context) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_edit_title_dialog2, null);
        mConfirm = (Button)view.findViewById(R.id.custom_dialog_confirm);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
        EditText_Express_name=(EditText) view.findViewById(R.id.EditText_Express_name);
        EditText_Express_number=(EditText) view.findViewById(R.id.EditText_Express_number);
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
     * Null is ignored, so the listener cannot be cleared once set.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if(listener != null) {
            confirmListener = listener;
        }
    }
    /**
     * Returns the view itself, not its text. Call getText() on it to read what was typed.
     */
    public EditText getEditText_Express_name() {
        return EditText_Express_name;
    }
    /**
     * Replacing the reference changes what the getter returns, but not the view inside the
     * dialog's layout, which keeps showing and editing the original EditText.
     */
    public void setEditText_Express_name(EditText editText_Express_name) {
        EditText_Express_name = editText_Express_name;
    }
    public EditText getEditText_Express_number() {
        return EditText_Express_number;
    }
    /**
     * As with setEditText_Express_name, only the stored reference changes.
     */
    public void setEditText_Express_number(EditText editText_Express_number) {
        EditText_Express_number = editText_Express_number;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.custom_dialog_confirm:
            if(confirmListener != null) {
                confirmListener.onClick(v);
            }
            break;
        case R.id.custom_dialog_cancel:
            dismiss();
           break;
        }
    }
    /**
     * The back key dismisses even though the dialog is non-cancelable, and the event still goes on
     * to Dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            this.dismiss();
        } 
        return super.onKeyDown(keyCode, event); 
    }
}
