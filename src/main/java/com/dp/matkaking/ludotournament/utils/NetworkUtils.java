/*
 * Static checks of the device's active network through ConnectivityManager. Each boolean method
 * returns false for a null Context, a missing service, no active network or no capabilities, and
 * otherwise tests one capability or transport. getNetworkType combines the three checks into a
 * display label.
 */
package com.dp.matkaking.ludotournament.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {
    
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        
        ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (connectivityManager == null) return false;
        
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        
        NetworkCapabilities networkCapabilities = 
                connectivityManager.getNetworkCapabilities(activeNetwork);
        
        if (networkCapabilities == null) return false;
        
        // Both capabilities are required. INTERNET alone only says the network is meant to reach
        // the internet, while VALIDATED means the system confirmed that it does, so a captive
        // portal or a blocked network returns false.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }
    
    public static boolean isWifiConnected(Context context) {
        if (context == null) return false;
        
        ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (connectivityManager == null) return false;
        
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        
        NetworkCapabilities networkCapabilities = 
                connectivityManager.getNetworkCapabilities(activeNetwork);
        
        if (networkCapabilities == null) return false;
        
        // Unlike isNetworkAvailable, this checks only the transport, so it can return true for a
        // Wi-Fi network that has no working internet.
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
    
    public static boolean isMobileDataConnected(Context context) {
        if (context == null) return false;
        
        ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        if (connectivityManager == null) return false;
        
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) return false;
        
        NetworkCapabilities networkCapabilities = 
                connectivityManager.getNetworkCapabilities(activeNetwork);
        
        if (networkCapabilities == null) return false;
        
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }
    
    public static String getNetworkType(Context context) {
        // Availability is tested first, so a connected but unvalidated network is reported as No
        // Internet. Wi-Fi is checked before cellular, so a network with both transports is
        // labelled WiFi, and any other transport falls to Unknown. The system is queried on each
        // of up to three calls, so the answers can come from different moments.
        if (!isNetworkAvailable(context)) {
            return "No Internet";
        }
        
        if (isWifiConnected(context)) {
            return "WiFi";
        }
        
        if (isMobileDataConnected(context)) {
            return "Mobile Data";
        }
        
        return "Unknown";
    }
}
