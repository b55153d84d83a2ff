package com.dp.common;

import android.content.Context;

import com.dp.himmat.HPHimmatWall;

/**
 * Tells whether the device is online, from the ConnectivityManager.
 */
public class ConnectionDetector {

    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }

    /**
     * True only when an active network reports itself connected. The check is the one the wall
     * already uses, HPHimmatWall.isNetworkAvailable.
     */
    public boolean isConnectingToInternet() {
        return HPHimmatWall.isNetworkAvailable(_context);
    }
}
