// Stand-in for the Play Age Signals library's age signals result (minified name). Each field is
// null unless set: a = lower age bound, b = age range source, c = upper age bound, e = install id,
// f = approval date of a significant change, g = status of that change.
package c4;

import java.util.Date;

public class f_2 {
    private Integer ageLower, ageRangeSource, ageUpper, changeStatus;
    private String installId;
    private Date approvalDate;

    public Integer a() {
        return ageLower;
    }

    public Integer b() {
        return ageRangeSource;
    }

    public Integer c() {
        return ageUpper;
    }

    public String e() {
        return installId;
    }

    public Date f() {
        return approvalDate;
    }

    public Integer g() {
        return changeStatus;
    }

    public static Builder d() {
        return new Builder();
    }

    public static class Builder {
        private final f_2 result = new f_2();

        public Builder b(Integer ageLower) {
            result.ageLower = ageLower;
            return this;
        }

        public Builder c(Integer ageRangeSource) {
            result.ageRangeSource = ageRangeSource;
            return this;
        }

        public Builder d(Integer ageUpper) {
            result.ageUpper = ageUpper;
            return this;
        }

        public Builder e(String installId) {
            result.installId = installId;
            return this;
        }

        public Builder f(Date approvalDate) {
            result.approvalDate = approvalDate;
            return this;
        }

        public Builder g(Integer changeStatus) {
            result.changeStatus = changeStatus;
            return this;
        }

        public f_2 a() {
            return result;
        }
    }
}
