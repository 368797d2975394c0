/*
 * Init only stores a context and a log tag in static fields.
 */
package com.galreto.logging;

import android.content.Context;

public class FbnLogger {

    private static Context mContext;
    private static String mTag;

    public static void Init(Context context, String tag) {
        mContext = context;
        mTag = tag;
    }
}
