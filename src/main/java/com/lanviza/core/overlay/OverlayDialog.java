/*
 * Shows a view in a transparent, untitled dialog placed by gravity over an Activity. Touches
 * outside the window pass through to the activity, nothing is dimmed and the dialog cannot be
 * cancelled. Key events are forwarded to the activity, which is held weakly so the dialog does not
 * keep it alive. release dismisses the dialog and drops the view.
 */
package com.lanviza.core.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanviza.platform.DialogHelper;

import java.lang.ref.WeakReference;

public class OverlayDialog extends Dialog implements DialogInterface.OnKeyListener {

    private View contentView;
    private WeakReference<Activity> mActivity;

    public OverlayDialog(Activity activity, View contentView, int gravity) {
        super(activity);
        this.contentView = contentView;
        mActivity = new WeakReference<Activity>(activity);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the activity
            // underneath.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams wmlp = window.getAttributes();
            wmlp.gravity = gravity;
            window.setAttributes(wmlp);
        }

        contentView.invalidate();
    }

    /**
     * After release, contentView is null, so the dialog must not be shown again.
     */
    public synchronized void release() {
        DialogHelper.dismissSafely(this);
        contentView = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(contentView);
    }

    /**
     * Returns false, so the dialog still handles the key after the activity has seen it. Because
     * the dialog is not cancelable, Back does not dismiss it.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Activity a = mActivity.get();
        if (a != null) {
            a.dispatchKeyEvent(event);
        }
        return false;
    }
}
