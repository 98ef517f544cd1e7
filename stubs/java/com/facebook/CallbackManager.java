// Stand-in for com.facebook.CallbackManager (Facebook SDK). No Facebook activity is ever started,
// so no result is handled: onActivityResult returns false.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
