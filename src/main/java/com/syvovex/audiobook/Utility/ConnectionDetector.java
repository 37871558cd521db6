/*
 * Checks the device's active network through the system ConnectivityManager, using the context it
 * was built with.
 */
package com.syvovex.audiobook.Utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    /**
     * Reports whether an active network is connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network the result is null, which counts as not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
