package com.galreto.userreport;

import android.app.Activity;

public class FbnUserReport {

    private static Activity mActivity;

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Hands the ticket of a finished user report to the engine.
     */
    public native static void onLoadUserReportCallBack(String ticket);
}
