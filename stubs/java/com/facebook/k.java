// Stand-in for the Facebook SDK's CallbackManager, under its obfuscated name k
// (a = onActivityResult).
package com.facebook;

import android.content.Intent;

public interface k {
    boolean a(int requestCode, int resultCode, Intent data);
}
