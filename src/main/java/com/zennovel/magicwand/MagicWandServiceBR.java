/*
 * Starts MagicWandService for every broadcast this receiver gets, after logging the action.
 */
package com.zennovel.magicwand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MagicWandServiceBR extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d("MWSvc", "onReceive "+intent.getAction());
        context.startService(new Intent(context, MagicWandService.class));
    }
}
