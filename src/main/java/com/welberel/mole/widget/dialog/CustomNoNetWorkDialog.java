/*
 * Two-button dialog for the no-network case. Confirm runs the caller's listener or, without one,
 * opens a system settings screen and closes. Cancel runs the caller's listener or, without one,
 * closes. The constructor inflates and wires the view, and onCreate attaches it and makes the
 * dialog non-cancelable, so it closes only through the buttons or the back-key override.
 */
package com.welberel.mole.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welberel.mole.R;

public class CustomNoNetWorkDialog extends Dialog implements android.view.View.OnClickListener {
    private LinearLayout view;
    private Button mConfirm;
    private Button mCancel;
    private View.OnClickListener confirmListener;
    private View.OnClickListener CancelListener;
    public CustomNoNetWorkDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.view= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_no_title_dialog, null);
        // The minimum width is 80% of the screen width in pixels, truncated to an int: on a
        // 1080-pixel-wide screen it is 864.
        view.setMinimumWidth((int) (getContext().getResources().getDisplayMetrics().widthPixels*0.8));
        mConfirm = (Button)view.findViewById(R.id.custom_dialog_confirm);
        mCancel=(Button) view.findViewById(R.id.custom_dialog_cancel);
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
     * Null is ignored, so once a listener is set it cannot be cleared. The cancel setter works the
     * same way.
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
            // With a listener the dialog stays open, and the listener decides whether to dismiss
            // it.
            if(confirmListener != null) {
                confirmListener.onClick(v);
            } else {
                // A failure to start the settings activity is only logged, so the dismiss below
                // still runs. API levels above GINGERBREAD_MR1 get the general settings screen;
                // older ones get the wireless settings screen.
                try {
                    // open the system settings so the user can enable a network
                    if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
                        getContext().startActivity(new Intent(Settings. ACTION_SETTINGS));
                    }else{
                        getContext().startActivity(new Intent(Settings. ACTION_WIRELESS_SETTINGS));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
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
    /**
     * setCancelable(false) keeps the framework from cancelling on back, so this explicit dismiss
     * is what closes the dialog. The key is still passed on to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            this.dismiss();
        } 
        return super.onKeyDown(keyCode, event); 
    }
}
