package com.Garmelix.EZhiXueParents.utils;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Sets text with a fallback for missing values.
 */
public class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * Shows text, or defaultText when text is null or empty.
     */
    public static void setText(TextView textView, String text, String defaultText) {
        // Null and "" both fall back, but whitespace-only text is shown as it is.
        if (TextUtils.isEmpty(text)) {
            textView.setText(defaultText);
        } else {
            textView.setText(text);
        }
    }
}
