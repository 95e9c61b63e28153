/*
 * onError also receives the exception for a missing or recycled bitmap.
 */
package app.ui.attr;

import android.graphics.Bitmap;

/**
 * Receives the result of ImageProcessor.process on the main thread.
 */
public interface ProcessCallback {
    void onSuccess(Bitmap resultBitmap);

    void onError(Exception e);
}
