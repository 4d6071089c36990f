/*
 * Shows MaintenanceFragment inside a bare Host activity and checks its text, its back button and
 * the Const.isNestedFragmentOnResume flag. Host calls ResResolver.init before adding the fragment,
 * and views are found by resource name through ResResolver. MaintenanceState is a singleton and
 * the flag is static, so tearDown resets both after each test.
 */
package net.garrimex.ui.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.garrimex.common.Const;
import net.garrimex.data.logic.maintenance.MaintenanceState;
import net.garrimex.utils.ResResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceFragmentTest {
    /** The host: an activity that shows the screen, as the README example does. */
    public static class Host extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // ResResolver is set up first so that the fragment and shownText can turn view names
            // into ids.
            ResResolver.init(this);
            FrameLayout root = new FrameLayout(this);
            setContentView(root);
            MaintenanceFragment.newInstance(new Bundle()).addTo(this, root);
        }
    }

    @After
    public void tearDown() {
        MaintenanceState.getInstance().setDisplayText(null);
        Const.isNestedFragmentOnResume = false;
    }

    /**
     * The text view is found by its resource name at run time, so renaming
     * garrimex_maintenance_text in the layout breaks this lookup.
     */
    private static String shownText(Activity activity) {
        return ((TextView) activity.findViewById(ResResolver.getViewId("garrimex_maintenance_text"))).getText().toString();
    }

    @Test
    public void opensWithTheSetTextOrTheDefault() {
        MaintenanceState.getInstance().setDisplayText("Back at 10:00");
        assertEquals("Back at 10:00", shownText(Robolectric.buildActivity(Host.class).setup().get()));

        // A null text makes the fragment fall back to its two-line default message.
        MaintenanceState.getInstance().setDisplayText(null);
        assertEquals("The system is under maintenance.\nPlease try again later.",
                shownText(Robolectric.buildActivity(Host.class).setup().get()));
    }

    @Test
    public void backActsAsSystemBack() {
        Activity activity = Robolectric.buildActivity(Host.class).setup().get();
        activity.findViewById(ResResolver.getViewId("garrimex_maintenance_back")).performClick();
        // Clicking the back view finishes the lone host activity, the same result system back
        // gives here.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nestedFragmentFlagIsTrueBetweenResumeAndPause() {
        // The activity is created and started but not resumed, so the flag is still false. It then
        // follows resume and pause.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).create().start();
        assertFalse(Const.isNestedFragmentOnResume);
        controller.resume();
        assertTrue(Const.isNestedFragmentOnResume);
        controller.pause();
        assertFalse(Const.isNestedFragmentOnResume);
    }
}
