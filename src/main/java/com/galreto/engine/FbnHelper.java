/*
 * Only keeps the activity passed to init in a static field.
 */
package com.galreto.engine;

import android.app.Activity;

public class FbnHelper {

    private static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
