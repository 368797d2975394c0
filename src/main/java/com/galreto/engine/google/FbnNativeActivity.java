package com.galreto.engine.google;

import android.app.Activity;
import android.app.NativeActivity;

/**
 * The activity that the native engine runs in. mActivity is set by the subclass before
 * super.onCreate, so it is ready while NativeActivity starts the engine.
 */
public class FbnNativeActivity extends NativeActivity {

    public static Activity mActivity;
}
