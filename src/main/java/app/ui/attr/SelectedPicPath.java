/*
 * Static fields, so values last as long as the process and start null.
 */
package app.ui.attr;

import android.graphics.Bitmap;

/**
 * What the screens hand on to each other: the photo the eraser screen opens on, and the saved
 * picture the share screen shows.
 */
public class SelectedPicPath {
    public static Bitmap bitmap;
    public static String path;
}
