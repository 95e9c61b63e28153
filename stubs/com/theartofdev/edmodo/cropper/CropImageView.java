/*
 * Guidelines holds only ON here; the library also has OFF and ON_TOUCH.
 */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Replacement for the image cropper library: the two types the screens use.
 */
public class CropImageView {

    public enum Guidelines {
        ON
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
