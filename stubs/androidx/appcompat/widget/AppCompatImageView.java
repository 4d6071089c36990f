// Stand-in for androidx.appcompat's AppCompatImageView (an AAR Maven cannot use): a plain ImageView
// that layouts can inflate.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
