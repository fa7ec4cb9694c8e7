// Stand-in for the ad SDK's set-up class, which is not served here: it logs what it is asked and does nothing else.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

public class ATSDK {

    private static final String TAG = "ATSDK";

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void integrationChecking(Context context) {
        Log.i(TAG, "integrationChecking");
    }

    public static void setChannel(String channel) {
        Log.i(TAG, "setChannel " + channel);
    }

    public static void setSubChannel(String subChannel) {
        Log.i(TAG, "setSubChannel " + subChannel);
    }

    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init " + appId);
    }
}
