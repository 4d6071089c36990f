package net.garrimex.common;

public class Const {
    /**
     * True while a nested fragment (such as the maintenance screen) is between onResume and onPause.
     */
    public static boolean isNestedFragmentOnResume = false;
}
