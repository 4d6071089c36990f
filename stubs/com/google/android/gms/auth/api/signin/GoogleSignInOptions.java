// Stand-in for Google sign-in options; requestEmail() asks for the e-mail address.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false);
    final boolean requestEmail;

    GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    /**
     * Keeps only the e-mail flag; the Play services builder also takes scopes and ID-token
     * requests.
     */
    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
