// Stand-in for a Google account that signed in, under the minified names the code uses: t0() the
// id, a() the display name, c0() the e-mail address. The host side (the sign-in screen) makes one
// and returns it in the result intent under GoogleSignIn.EXTRA_ACCOUNT.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String displayName;
    private final String email;

    public GoogleSignInAccount(String id, String displayName, String email) {
        this.id = id;
        this.displayName = displayName;
        this.email = email;
    }

    public String t0() {
        return id;
    }

    public String a() {
        return displayName;
    }

    public String c0() {
        return email;
    }
}
