// Stand-in for androidx.multidex (an AAR Maven cannot use): on a JVM one class path holds every
// class, so there is nothing to install.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
