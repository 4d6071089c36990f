// Stand-in for androidx.fragment's Fragment (an AAR Maven cannot use): the host activity calls
// addTo, which puts the fragment's view into one of the activity's views; from then on the fragment
// follows the activity's resume and pause.
package androidx.fragment.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private Bundle arguments;
    private Activity activity;

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public final Activity requireActivity() {
        if (activity == null) throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        return activity;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** The host's part, in place of a FragmentManager: call it from the activity's onCreate. */
    public void addTo(Activity host, ViewGroup container) {
        activity = host;
        View view = onCreateView(host.getLayoutInflater(), container, null);
        container.addView(view);
        onViewCreated(view, null);
        host.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity a) { if (a == host) onResume(); }
            public void onActivityPaused(Activity a) { if (a == host) onPause(); }
            public void onActivityDestroyed(Activity a) {
                if (a == host) host.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
            public void onActivityCreated(Activity a, Bundle b) {}
            public void onActivityStarted(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }
}
