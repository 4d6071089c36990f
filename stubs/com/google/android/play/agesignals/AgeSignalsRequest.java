// Stand-in for the Play Age Signals library's age signals request; it has no options.
package com.google.android.play.agesignals;

public class AgeSignalsRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public AgeSignalsRequest build() {
            return new AgeSignalsRequest();
        }
    }
}
