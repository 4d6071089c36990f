package net.garrimex.utils;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import net.garrimex.common.CustomConfig;

public class Styles {
    /** The color string with its alpha replaced by alpha (0 to 1). */
    public static int getColorWithAlpha(String color, float alpha) {
        return (Color.parseColor(color) & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }

    public static void reRenderImageView(ImageView view, String drawableName) {
        reRenderImageView(view, drawableName, false);
    }

    /** Shows the drawable of that name; with tint, drawn in the text color. */
    public static void reRenderImageView(ImageView view, String drawableName, boolean tint) {
        view.setImageResource(view.getResources().getIdentifier(drawableName, "drawable", view.getContext().getPackageName()));
        if (tint) {
            view.setColorFilter(Color.parseColor(CustomConfig.CommonSetting.textColor));
        }
    }

    public static void reRenderTextView(TextView view, String text) {
        view.setText(text);
        view.setTextColor(Color.parseColor(CustomConfig.CommonSetting.textColor));
    }
}
