// Stand-in for the Play Age Signals library's age signals request (minified name); it has no
// options.
package c4;

public class e_2 {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        public e_2 a() {
            return new e_2();
        }
    }
}
