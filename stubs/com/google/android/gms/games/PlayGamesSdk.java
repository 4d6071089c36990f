// Stand-in for the minified Play Games SDK initialiser that the code calls as j_2.a(context).
package l3;

import android.content.Context;
import android.util.Log;

public class j_2 {
    public static void a(Context context) {
        Log.d("PlayGamesSdk", "initialize");
    }
}
