// Stand-in for Google sign-in options under the minified names the code uses: l is the default
// sign-in, Builder.b() asks for the e-mail address, Builder.a() builds.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions l = new GoogleSignInOptions(false);
    final boolean requestEmail;

    GoogleSignInOptions(boolean requestEmail) {
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
        }

        public Builder b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(requestEmail);
        }
    }
}
