package net.garrimex.common;

/**
 * Look of the garrimex screens, set by the host before a screen is created.
 */
public class CustomConfig {
    public static class CommonSetting {
        /** Colors are strings that Color.parseColor accepts; alphas run from 0 (clear) to 1 (opaque). */
        public static String upperBackgroundColor = "#FFFFFF";
        public static float upperBackgroundAlpha = 1f;
        public static String textColor = "#333333";
    }
}
