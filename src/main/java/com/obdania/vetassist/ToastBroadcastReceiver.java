/*
 * A broadcast receiver whose onReceive takes no action on any delivered intent.
 */
package com.obdania.vetassist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ToastBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
