/*
 * Detects display cutouts and rounded corners and reads their geometry, using both platform APIs
 * and vendor-specific hooks. The standard helpers call WindowInsets.getDisplayCutout and the
 * DisplayCutout getters through reflection, so they compile against older SDKs. They return null
 * or -1 when the API level is too low, the insets are null, the edge name is unknown, no cutout is
 * present, or reflection throws. The vendor helpers query system features, system properties,
 * secure settings, resources or vendor classes, and return false or null when these are absent.
 * The methods keep no state and can be called in any order.
 */
package com.branozo.onesdk.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class ScreenAdaptationUtil {

    /**
     * this is @TargetApi to circumvent the "no lint error" but we only make this call for Android P
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static List<Rect> getBoundingRects(WindowInsets windowInsets) {
        List<Rect> result = null;
        // if we are not on Android P or above, this will never return anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || windowInsets == null) {
            return result;
        }

        try {
            Method method = WindowInsets.class.getMethod("getDisplayCutout"); // reflection method
            Object displayCutout = method.invoke(windowInsets);

            if (displayCutout == null) {
                return null;
            }

            // getMethod finds only public methods, which is enough for the public getters of
            // DisplayCutout.
            Class<?> cls = Class.forName("android.view.DisplayCutout"); // hard coded classname

            if (displayCutout != null) {
                Method m = cls.getMethod("getBoundingRects");

                return (List<Rect>) m.invoke(displayCutout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * this is @TargetApi to circumvent the "no lint error" but we only make this call for Android Q
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static Rect getBoundingRect(WindowInsets windowInsets, String location) {
        Rect result = null;
        // if we are not on Android Q or above, this will never return anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || windowInsets == null) {
            return result;
        }

        String methodName = null;

        if ("left".equalsIgnoreCase(location)) {
            methodName = "getBoundingRectLeft";
        } else if ("top".equalsIgnoreCase(location)) {
            methodName = "getBoundingRectTop";
        } else if ("right".equalsIgnoreCase(location)) {
            methodName = "getBoundingRectRight";
        } else if ("bottom".equalsIgnoreCase(location)) {
            methodName = "getBoundingRectBottom";
        } else {
            return result;
        }

        try {
            Method method = WindowInsets.class.getMethod("getDisplayCutout"); // reflection method
            Object displayCutout = method.invoke(windowInsets);

            if (displayCutout == null) {
                return null;
            }

            Class<?> cls = Class.forName("android.view.DisplayCutout"); // hard coded classname

            if (displayCutout != null) {
                Method m = cls.getMethod(methodName);

                return (Rect) m.invoke(displayCutout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the safe inset in pixels for the named edge on API 28 and above. -1 marks every
     * failure, which keeps it apart from a real inset of 0 on an edge without a cutout.
     */
    public static int getSafeInset(WindowInsets windowInsets, String location) {
        int result = -1;
        // if we are not on Android P or above, this will never return anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || windowInsets == null) {
            return result;
        }

        String methodName = null;

        if ("left".equalsIgnoreCase(location)) {
            methodName = "getSafeInsetLeft";
        } else if ("top".equalsIgnoreCase(location)) {
            methodName = "getSafeInsetTop";
        } else if ("right".equalsIgnoreCase(location)) {
            methodName = "getSafeInsetRight";
        } else if ("bottom".equalsIgnoreCase(location)) {
            methodName = "getSafeInsetBottom";
        } else {
            return result;
        }

        try {
            Method method = WindowInsets.class.getMethod("getDisplayCutout"); // reflection method
            Object displayCutout = method.invoke(windowInsets);

            if (displayCutout == null) {
                return -1;
            }

            Class<?> cls = Class.forName("android.view.DisplayCutout"); // hard coded classname

            if (displayCutout != null) {
                Method m = cls.getMethod(methodName);

                // The reflective call boxes the int result; the cast unboxes it.
                return (Integer) m.invoke(displayCutout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * OPPO 是否有刘海屏
     *
     * @param context
     * @return
     */
    public static boolean isOppoSupport(Context context) {
        // True only when the package manager reports this vendor feature name; devices that don't
        // declare it return false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Argument values passed to FtFeature.isFeatureSupport in the two checks below.
     */
    private static final int FEATURE_GROOVE = 0x00000020;
    private static final int FEATURE_ROUND = 0x00000008;

    /**
     * VIVO 是否支持陷落式刘海或者圆角屏
     *
     * @return
     */
    public static boolean isVivoSupport() {
        boolean vivo = false;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            Object groove = method.invoke(null, FEATURE_GROOVE);
            Object round = method.invoke(null, FEATURE_ROUND);
            vivo = (groove.toString().equals("true") && round.toString().equals("true"));
        } catch (Throwable e) {

        }
        return vivo;
    }

    /**
     * Same lookup as above, but only the round-corner flag is checked.
     */
    public static boolean isVivoRound() {
        boolean vivo = false;
        try {
            Class<?> FtFeature = Class.forName("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            Object round = method.invoke(null, FEATURE_ROUND);
            vivo = round.toString().equals("true");
        } catch (Throwable e) {

        }
        return vivo;
    }

    /**
     * 获取小米手机开启来配置，开启返回ture
     *
     * @return true if ro.miui.notch is 1
     */
    public static boolean hasNotchXiaoMi(Activity activity) {
        boolean ret = false;
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = {String.class, int.class};
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = {"ro.miui.notch", 0};
            int hasNotch = (Integer) get.invoke(SystemProperties, params);
            ret = (hasNotch == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 拿存储判断是否打开，开启了返回true
     * @param context
     * @return true if display_notch_status is 1
     * */

    public static boolean isDisplayNotchStatus(Context context) {
        int notchStatus = 0;
        boolean ret = false;
        try {
            notchStatus = Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
            ret = (notchStatus == 1);
        } catch (Exception ex) {
        }
        return ret;
    }


    /**
     * 华为是否有刘海
     *
     * @return
     */
    public static boolean isHuaweiSupport() {
        boolean result = false;
        try {
            Class HwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");

            result = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {

        }
        return result;
    }

    /**
     * 获取华为手机安全区域尺寸
     * @param windowInsets
     * @return
     */
    public static Rect getHuaweiSafeInsets(WindowInsets windowInsets) {
        Rect ret = null;
        if (windowInsets == null) return ret;
        try {
            Class<?> windowManagerExClass = Class.forName("com.huawei.android.view.WindowManagerEx");
            Class<?>[] classArray = windowManagerExClass.getDeclaredClasses();
            for (Class<?> aClass : classArray) {
                if ("LayoutParamsEx".equals(aClass.getSimpleName())) {
                    Method getSafeInsets = aClass.getDeclaredMethod("getDisplaySafeInsets", windowInsets.getClass());
                    if(getSafeInsets!=null){
                        getSafeInsets.setAccessible(true);
                        ret = (Rect)getSafeInsets.invoke(aClass, windowInsets);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置刘海区延伸模式 延伸到屏幕两侧
     * @param window
     */
    public static void setHuaweiSideRegionMode(Window window) {
        if(null == window){
            return;
        }
        try {
            Class<?> windowManagerExClass = Class.forName("com.huawei.android.view.WindowManagerEx");
            Class<?>[] classArray = windowManagerExClass.getDeclaredClasses();

            for (Class<?> aClass : classArray) {
                if ("LayoutParamsEx".equals(aClass.getSimpleName())) {
                    Constructor<?> constructor = aClass.getDeclaredConstructor(WindowManager.LayoutParams.class);
                    Method setDisplaySideMode = aClass.getDeclaredMethod("setDisplaySideMode", int.class);
                    Field field = aClass.getDeclaredField("LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS");

                    if (constructor != null && setDisplaySideMode != null && field != null) {
                        setDisplaySideMode.setAccessible(true);
                        field.setAccessible(true);
                        Object layoutParamsEx = constructor.newInstance(window.getAttributes());
                        setDisplaySideMode.invoke(layoutParamsEx, field.getInt(aClass));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same kind of package-manager feature check as above, with another vendor's feature name.
     */
    public static boolean isZTESupport(Context context) {
        return context.getPackageManager().hasSystemFeature("com.zte.hardware.display.camera_notch");
    }

    /**
     * An identifier of 0 means the framework bool resource does not exist on this build. The check
     * then stops before getBoolean, which would throw Resources.NotFoundException for id 0.
     */
    public static boolean isLenovoSupport(Context context) {
        int identifier = context.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
        return identifier > 0 && context.getResources().getBoolean(identifier);
    }
}
