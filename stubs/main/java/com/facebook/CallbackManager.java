package com.facebook;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for Facebook's CallbackManager; Facebook sign-in is not rebuilt. It handles no result
 * and notes in the app's log each one it is handed.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> {
                Log.i("CallbackManager", "onActivityResult " + requestCode + " " + resultCode);
                return false;
            };
        }
    }
}
