/*
 * Passes activity results on to a Facebook CallbackManager created by Init, so Init must run
 * before GetActivityResult; Init does not use its activity argument.
 */
package com.galreto.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;

public class FbnFacebook {

    private static CallbackManager mCallbackManager;

    public static void Init(Activity activity) {
        mCallbackManager = CallbackManager.Factory.create();
    }

    public static void GetActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
