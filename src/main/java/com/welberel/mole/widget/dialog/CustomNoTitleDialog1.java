/*
 * One-button message dialog. The constructor fills in the message and wires the cancel button,
 * which dismisses unless a cancel listener is set. onClick also holds a confirm branch that runs a
 * confirm listener or, without one, opens the wireless settings screen and dismisses. onCreate
 * makes the dialog non-cancelable, so the back-key override is the other way it closes.
 */
package com.welberel.mole.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.mole.R;

public class CustomNoTitleDialog1 extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;
    private Button mCancel;
    private TextView msg;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancleListener;
    public CustomNoTitleDialog1(Context context,String message) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_no_title_dialog1, null);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
        msg=(TextView) view.findViewById(R.id.dialog_message);
        msg.setText(message);
        mCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCancelable(false);
    }
    public void setConfirmListener(View.OnClickListener listener) {
        if(listener != null) {
            confirmListener = listener;
        }
    }
    /**
     * Null is ignored here and in setConfirmListener, so a listener stays in place once it is set.
     */
    public void setCancleListener(View.OnClickListener listener) {
        if(listener != null) {
            cancleListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.custom_dialog_confirm:
            if(confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                getContext().startActivity(intent);
                dismiss();
            } 
            break;
        case R.id.custom_dialog_cancel:
            // A cancel listener replaces the default dismiss, so it must close the dialog itself
            // if that is wanted.
            if(cancleListener != null) {
                cancleListener.onClick(v);
            } else {
                dismiss();
            }
            break;
        }
    }
    /**
     * The back key closes the dialog even though it is non-cancelable, and the event is then
     * passed on to Dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            this.dismiss();
        } 
        return super.onKeyDown(keyCode, event); 
    }
}
