/*
 * Receives connectivity broadcasts and sends them on app-wide as a NET_STATE_CHANGE broadcast. Its
 * boolean "neterror" extra tells listeners whether there is no active network.
 */
package com.obvorix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvorix.MyApplication;
import com.obvorix.constants.BroadCastName;

public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //网络状态变化时转发广播，标明当前是否无网络
        ConnectivityManager conn =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        Intent stateChange = new Intent();
        stateChange.setAction(BroadCastName.NET_STATE_CHANGE);
        // Only a missing active network counts as an error; a NetworkInfo that is present but not
        // connected still gives false.
        if(info == null){
            stateChange.putExtra("neterror",true);
        } else{
            stateChange.putExtra("neterror",false);
        }
        MyApplication.getInstance().sendBroadcast(stateChange);

    }
}
