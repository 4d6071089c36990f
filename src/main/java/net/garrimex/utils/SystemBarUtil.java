/*
 * Styles the status and navigation bars from CustomConfig. prepare picks light or dark bar icons
 * from the configured text color, using WindowInsetsController on API 30 and up or legacy
 * visibility flags below that. On API 35 and up it makes the window edge-to-edge and installs an
 * insets listener that sizes caller-supplied placeholder views and gives the root view margins.
 * Below that level it sets the status bar color by reflection. Immersive flags are applied last
 * when the metadata switch is on.
 */
package net.garrimex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.Method;

import net.garrimex.common.CustomConfig;

public class SystemBarUtil {
    /**
     * Position codes for setSystemBarInsets; any other value gives a zero-height, transparent
     * view.
     */
    public static final int SYSTEM_BAR_STATUS = 1;
    public static final int SYSTEM_BAR_NAVIGATION = 2;

    /**
     * Starts from the current visibility so unrelated bits survive. Light text means dark bars, so
     * the light-bar bits are cleared and icons draw light. For example, isLightColor true on API
     * 29 clears both LIGHT bits and keeps the rest.
     */
    private static int getFlags(Window window, boolean isLightColor) {
        int visibility = window.getDecorView().getSystemUiVisibility();
        if (isLightColor) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                visibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                //若API 小于 26 ，只可修改状态栏图标颜色
                visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                visibility |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                //若API 小于 26 ，只可修改状态栏图标颜色
                visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        return visibility;
    }

    public static void prepare(Activity activity, View root, View stateBar, View navigationBar) {
        if (activity == null) return;
        Window window = activity.getWindow();
        int sdkVersion = Build.VERSION.SDK_INT;
        // Color.parseColor throws IllegalArgumentException on a malformed string, and nothing in
        // prepare catches it.
        int textColor = Color.parseColor(CustomConfig.CommonSetting.textColor);
        boolean isLight = Styles.isLightColor(textColor);
        if (sdkVersion >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                int mask = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
                // The mask limits the change to the two light-appearance bits: light text passes 0
                // to clear them, dark text passes the mask to set both.
                controller.setSystemBarsAppearance(isLight ? 0 : mask, mask);
            }
        } else {
            window.getDecorView().setSystemUiVisibility(getFlags(window, isLight));
        }
        // If any of the three views is null, setStatusBarInsets returns at once, so on these
        // versions the bars get neither insets handling nor a color.
        if (sdkVersion >= 35) { // Android 15
            setStatusBarInsets(activity, root, stateBar, navigationBar);
        } else {
            // The bar background flag must be on and translucency off for a status bar color to
            // take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            try {
                // Any reflection failure is swallowed and the bar keeps its default color. The
                // status bar uses the navigationBarBackground setting, the same one the status
                // placeholder uses below.
                Method setStatusBarColor = window.getClass().getMethod("setStatusBarColor", int.class);
                setStatusBarColor.invoke(window, Styles.getColorWithAlpha(CustomConfig.CommonSetting.navigationBarBackground, CustomConfig.CommonSetting.navigationBarAlpha));
            } catch (Exception ignored) {

            }
        }
        // setSystemUiVisibility replaces the whole value, so on the pre-R path the light-bar bits
        // written above are dropped whenever this switch is on.
        if (MetaDataUtil.check(activity, "garrimex_immersive")) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private static void setStatusBarInsets(Activity activity, View root, View stateBar, View navigationBar) {
        if (root == null || stateBar == null || navigationBar == null) return;
        try {
            Window window = activity.getWindow();
            // --- Android 15 ---
            // 开启边到边模式
            WindowCompat.setDecorFitsSystemWindows(window, false);
            // 解决沉浸式
            WindowManager.LayoutParams params = window.getAttributes();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //刘海区
            if (Build.VERSION.SDK_INT >= 28) { // Android 9
                // Short-edges mode lets the window extend into a cutout on the short edges of the
                // screen.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // The attributes were changed in place, and they only take effect once written back
            // here.
            window.setAttributes(params);
            // 处理 inset
            ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), new OnApplyWindowInsetsListener() {
                @NonNull
                @Override
                public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                    Insets innerInsets = insets.f(WindowInsetsCompat.Type.h() | WindowInsetsCompat.Type.b() | WindowInsetsCompat.Type.c());
                    // 更新 stateBar 和 navigationBar 高度及边距
                    setSystemBarInsets(activity, innerInsets, stateBar, SYSTEM_BAR_STATUS);
                    setSystemBarInsets(activity, innerInsets, navigationBar, SYSTEM_BAR_NAVIGATION);
                    // 更新 root 边距
                    ViewGroup.MarginLayoutParams rootParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                    rootParams.leftMargin = innerInsets.left;
                    rootParams.topMargin = innerInsets.top;
                    rootParams.rightMargin = innerInsets.right;
                    rootParams.bottomMargin = innerInsets.bottom;
                    // 重新触发 requestLayout
                    root.setLayoutParams(rootParams);
                    // Returning CONSUMED stops the insets from reaching child views, so they do
                    // not pad themselves a second time.
                    return WindowInsetsCompat.CONSUMED;
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Forces the view visible and takes its height from the top or bottom inset by position. The
     * width is the screen width minus the side insets, with matching side margins, so it lines up
     * with the root. For example, a 1080-wide screen with a right inset of 126 gives width 954 and
     * margins 0 and 126. The cast throws ClassCastException if the parent's layout params do not
     * support margins.
     */
    private static void setSystemBarInsets(Context context, Insets insets, View view, int position) {
        view.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (position == SYSTEM_BAR_STATUS) {
            params.height = insets.top;
        } else if (position == SYSTEM_BAR_NAVIGATION) {
            params.height = insets.bottom;
        } else {
            params.height = 0;
        }
        params.width = Styles.getScreenWidth(context) - insets.left - insets.right;
        params.setMargins(insets.left, 0, insets.right, 0);
        view.setLayoutParams(params);

        int color = 0;
        if (position == SYSTEM_BAR_STATUS) {
            // The status placeholder uses the navigation bar colors and the navigation placeholder
            // uses the upper background colors; for any other position the color stays 0, which is
            // transparent.
            color = Styles.getColorWithAlpha(CustomConfig.CommonSetting.navigationBarBackground, CustomConfig.CommonSetting.navigationBarAlpha);
        } else if (position == SYSTEM_BAR_NAVIGATION) {
            color = Styles.getColorWithAlpha(CustomConfig.CommonSetting.upperBackgroundColor, CustomConfig.CommonSetting.upperBackgroundAlpha);
        }
        view.setBackgroundColor(color);
    }
}
