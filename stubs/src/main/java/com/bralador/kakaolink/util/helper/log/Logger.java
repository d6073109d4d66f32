/*
 * Stand-in for the Kakao link SDK's Logger. The SDK is not served; only the members the engine
 * calls are here. Messages go to the Android log.
 */
package com.bralador.kakaolink.util.helper.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "KakaoLink";

    public static void e(String strMessage) {
        Log.e(TAG, strMessage);
    }
}
