package com.prineria.plo.utils.ext

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * Reads the default network from ConnectivityManager. With no default network the state is
 * DISCONNECTED; null only when the device has no ConnectivityManager.
 */
object NetworkUtils {
    fun getNetworkState(context: Context): NetworkInfo.State? {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return null
        return connectivityManager.activeNetworkInfo?.state ?: NetworkInfo.State.DISCONNECTED
    }

    fun isConnected(context: Context): Boolean {
        return getNetworkState(context) == NetworkInfo.State.CONNECTED
    }
}
