// Stand-in for the Play Age Signals library's access result: the access status,
// or null when none is known.
package com.google.android.play.agesignals;

public class AgeSignalsAccessResult {
    private final Integer status;

    private AgeSignalsAccessResult(Integer status) {
        this.status = status;
    }

    public Integer ageSignalsStatus() {
        return status;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Integer status;

        public Builder setAgeSignalsStatus(Integer status) {
            this.status = status;
            return this;
        }

        public AgeSignalsAccessResult build() {
            return new AgeSignalsAccessResult(status);
        }
    }
}
