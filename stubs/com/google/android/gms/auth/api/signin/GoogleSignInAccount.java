// Stand-in for a Google account that signed in: the id, the e-mail address and the ID token (null
// when the options did not ask for one). The host side (the sign-in screen) makes one and returns
// it in the result intent under GoogleSignIn.EXTRA_ACCOUNT.
package com.google.android.gms.auth.api.signin;

import java.io.Serializable;

public class GoogleSignInAccount implements Serializable {
    private final String id;
    private final String email;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
