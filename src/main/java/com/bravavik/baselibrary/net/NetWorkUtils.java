/*
 * Returns true only when the context is non-null, a ConnectivityManager is available, an active
 * network exists and it reports itself available. Otherwise it returns false.
 */
package com.bravavik.baselibrary.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    /**
     * 验证网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        // 获得网络状态管理器
        if (context != null) {
            //网络管理者
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // 获得网络连接信息
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null)
                    return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
