/*
 * Shows a maintenance notice screen built from layouts and views that are looked up by resource
 * name at runtime. The background is tinted from CustomConfig, the back arrow triggers the
 * activity's back handling, and the message comes from the MaintenanceState singleton, with a
 * fixed fallback. The shared static Const.isNestedFragmentOnResume flag is true only between
 * onResume and onPause.
 */
package net.garrimex.ui.maintenance;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import net.garrimex.common.Const;
import net.garrimex.common.CustomConfig;
import net.garrimex.data.logic.maintenance.MaintenanceState;
import net.garrimex.utils.ResResolver;
import net.garrimex.utils.Styles;

public class MaintenanceFragment extends Fragment {
    private static final String DEFAULT_TEXT = "The system is under maintenance.\nPlease try again later.";

    /**
     * The bundle is stored as the fragment arguments, which the system keeps across recreation,
     * though this class never reads them.
     */
    public static MaintenanceFragment newInstance(Bundle bundle) {
        MaintenanceFragment fragment = new MaintenanceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(ResResolver.getLayoutId("garrimex_fragment_maintenance"), container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is a static shared with other code, so it must be cleared here or it would stay
        // true after this screen leaves the foreground.
        Const.isNestedFragmentOnResume = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Const.isNestedFragmentOnResume = true;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View rootView = view.findViewById(ResResolver.getViewId("garrimex_maintenance_root"));
        rootView.setBackgroundColor(Styles.getColorWithAlpha(CustomConfig.CommonSetting.upperBackgroundColor,
                CustomConfig.CommonSetting.upperBackgroundAlpha));

        AppCompatImageView back = view.findViewById(ResResolver.getViewId("garrimex_maintenance_back"));
        Styles.reRenderImageView(back, "garrimex_svg_ic_back", true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's own back handling, the same path as the system
                // back button.
                requireActivity().onBackPressed();
            }
        });
        AppCompatImageView icon = view.findViewById(ResResolver.getViewId("garrimex_maintenance_icon"));
        Styles.reRenderImageView(icon, "garrimex_svg_ic_empty");
        TextView text = view.findViewById(ResResolver.getViewId("garrimex_maintenance_text"));
        String txt = MaintenanceState.getInstance().getDisplayText();
        // TextUtils.isEmpty covers both null and "", so either case shows DEFAULT_TEXT.
        Styles.reRenderTextView(text, TextUtils.isEmpty(txt) ? DEFAULT_TEXT : txt);
    }
}
