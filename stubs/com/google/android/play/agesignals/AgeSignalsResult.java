// Stand-in for the Play Age Signals library's age signals result. Each field is null unless set.
package com.google.android.play.agesignals;

import java.util.Date;

public class AgeSignalsResult {
    private Integer ageLower, ageRangeSource, ageUpper, changeStatus;
    private String installId;
    private Date approvalDate;

    public Integer ageLower() {
        return ageLower;
    }

    public Integer ageRangeSource() {
        return ageRangeSource;
    }

    public Integer ageUpper() {
        return ageUpper;
    }

    public String installId() {
        return installId;
    }

    public Date significantChangeApprovalDate() {
        return approvalDate;
    }

    public Integer significantChangeStatus() {
        return changeStatus;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final AgeSignalsResult result = new AgeSignalsResult();

        public Builder setAgeLower(Integer ageLower) {
            result.ageLower = ageLower;
            return this;
        }

        public Builder setAgeRangeSource(Integer ageRangeSource) {
            result.ageRangeSource = ageRangeSource;
            return this;
        }

        public Builder setAgeUpper(Integer ageUpper) {
            result.ageUpper = ageUpper;
            return this;
        }

        public Builder setInstallId(String installId) {
            result.installId = installId;
            return this;
        }

        public Builder setSignificantChangeApprovalDate(Date approvalDate) {
            result.approvalDate = approvalDate;
            return this;
        }

        public Builder setSignificantChangeStatus(Integer changeStatus) {
            result.changeStatus = changeStatus;
            return this;
        }

        /**
         * Returns the one object that the builder fills, so a setter called after build() also
         * changes the result already built, unlike the library's builder, whose results do not
         * change once built.
         */
        public AgeSignalsResult build() {
            return result;
        }
    }
}
