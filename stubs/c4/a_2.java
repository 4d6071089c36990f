// Stand-in for the Play Age Signals library's access request (minified name): it carries the
// activity over which the Play Store may show its sharing prompt.
package c4;

import android.app.Activity;

public class a_2 {
    final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private Activity activity;

        public Builder b(Activity activity) {
            this.activity = activity;
            return this;
        }

        public a_2 a() {
            return new a_2(activity);
        }
    }
}
