// Stand-in for the Play Age Signals library's manager interface (minified name): b asks for access
// to the age signals, a fetches them.
package c4;

import com.google.android.gms.tasks.Task;

public interface c_2 {
    Task<f_2> a(e_2 request);

    Task<b_2> b(a_2 request);
}
