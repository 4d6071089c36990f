// Stand-in for the Play Age Signals library's access result (minified name): the access status,
// or null when none is known.
package c4;

public class b_2 {
    private final Integer status;

    private b_2(Integer status) {
        this.status = status;
    }

    public Integer a() {
        return status;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private Integer status;

        public Builder b(Integer status) {
            this.status = status;
            return this;
        }

        public b_2 a() {
            return new b_2(status);
        }
    }
}
