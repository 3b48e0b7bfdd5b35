/*
 * Stand-in for the vendor platform's flip-font lookups on Typeface, which this machine lacks. The
 * chosen font's file path is kept in the system property persist.sys.flipfont ("default" for the
 * system font); nothing set means no font was ever chosen.
 */
package android.graphics;

import android.content.Context;
import android.os.SystemProperties;
import android.text.TextUtils;

public final class FlipFont {
    static final String PROPERTY = "persist.sys.flipfont";

    private FlipFont() {
    }

    /** The chosen font's path, "default", or null when none was chosen. */
    public static String getFontPathFlipFont(Context context, int typefaceIndex) {
        String path = SystemProperties.get(PROPERTY, "");
        return TextUtils.isEmpty(path) ? null : path;
    }

    /** The chosen font's file name without its extension, "default", or null. */
    public static String getFontNameFlipFont(Context context, int typefaceIndex) {
        String path = getFontPathFlipFont(context, typefaceIndex);
        if (path == null) {
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
