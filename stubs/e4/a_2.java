// Stand-in for the Play Age Signals library's fake manager (minified name): it answers each
// request with the result it was last given (c for access, d for age signals).
package e4;

import c4.b_2;
import c4.c_2;
import c4.e_2;
import c4.f_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class a_2 implements c_2 {
    private b_2 access;
    private f_2 result;

    public void c(b_2 access) {
        this.access = access;
    }

    public void d(f_2 result) {
        this.result = result;
    }

    @Override
    public Task<f_2> a(e_2 request) {
        TaskCompletionSource<f_2> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    @Override
    public Task<b_2> b(c4.a_2 request) {
        TaskCompletionSource<b_2> source = new TaskCompletionSource<>();
        source.setResult(access);
        return source.getTask();
    }
}
