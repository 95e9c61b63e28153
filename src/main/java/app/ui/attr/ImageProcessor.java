/*
 * Removes a photo's background on one shared worker thread and reports back on the main thread.
 * initialize must run before process, because process hands its job to the executor that
 * initialize creates. process checks the bitmap, runs removeBackground, and posts either the new
 * bitmap or the caught exception to the ProcessCallback. removeBackground floods inward from every
 * border pixel. Each region grows only while pixels stay within TOLERANCE of the border colour it
 * started from, and the flooded pixels are then cleared.
 */
package app.ui.attr;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Auto erase. The background is taken to be every pixel that is connected to the photo's border
 * through pixels close in colour to the border pixel where that region starts. Those pixels become
 * transparent, and all other pixels are kept as they are.
 */
public class ImageProcessor {

    /** Largest difference in any channel, alpha included, for a pixel to join the background. */
    static final int TOLERANCE = 40;

    /**
     * Single-threaded, so jobs run one at a time in the order process submits them. It stays null
     * until initialize runs.
     */
    private static ExecutorService executor;

    /** Prepares the worker thread. Calling it again keeps the one already made. */
    public static synchronized void initialize() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /** Works off the main thread and calls back on the main thread. */
    public static void process(final Bitmap bitmap, final ProcessCallback callback) {
        // Bound to the main looper, so both callbacks run on the main thread whichever thread
        // called process.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            public void run() {
                try {
                    // Thrown inside the try, so a missing or recycled bitmap reaches onError like
                    // any other failure.
                    if (bitmap == null || bitmap.isRecycled()) {
                        throw new IllegalArgumentException("No bitmap to process");
                    }
                    final Bitmap result = removeBackground(bitmap);
                    mainHandler.post(new Runnable() {
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            callback.onError(e);
                        }
                    });
                }
            }
        });
    }

    /**
     * A pixel is marked background before it is queued, so each pixel is queued at most once and
     * the queue never outgrows the pixel array. The input bitmap is only read; the result is a new
     * ARGB_8888 bitmap.
     */
    static Bitmap removeBackground(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // seed[i] is the border colour whose region reached pixel i; the queue holds pixel indexes.
        int[] seed = new int[pixels.length];
        boolean[] background = new boolean[pixels.length];
        int[] queue = new int[pixels.length];
        int head = 0, tail = 0;
        for (int x = 0; x < width; x++) {
            // Edge columns step one row at a time, while inner columns jump from the top row to
            // the bottom row. A 4 x 3 photo seeds columns 0 and 3 fully, plus rows 0 and 2 of
            // columns 1 and 2, which makes ten pixels. Math.max keeps the step at 1 when the
            // height is 1.
            for (int y = 0; y < height; y += (x == 0 || x == width - 1) ? 1 : Math.max(1, height - 1)) {
                int i = y * width + x;
                if (!background[i]) {
                    background[i] = true;
                    seed[i] = pixels[i];
                    queue[tail++] = i;
                }
            }
        }
        while (head < tail) {
            int i = queue[head++];
            int x = i % width;
            int y = i / width;
            int[] neighbours = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, y > 0 ? i - width : -1, y < height - 1 ? i + width : -1};
            for (int n : neighbours) {
                // The test is against the region's seed colour, not the neighbour's, so a slow
                // gradient stops once it drifts more than TOLERANCE from its border colour.
                if (n >= 0 && !background[n] && isClose(pixels[n], seed[i])) {
                    background[n] = true;
                    seed[n] = seed[i];
                    queue[tail++] = n;
                }
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            if (background[i]) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Every channel must be within TOLERANCE, bounds included. Against opaque green, a pixel with
     * red 40 and green 215 joins, while red 41 does not.
     */
    private static boolean isClose(int a, int b) {
        return Math.abs(Color.alpha(a) - Color.alpha(b)) <= TOLERANCE
                && Math.abs(Color.red(a) - Color.red(b)) <= TOLERANCE
                && Math.abs(Color.green(a) - Color.green(b)) <= TOLERANCE
                && Math.abs(Color.blue(a) - Color.blue(b)) <= TOLERANCE;
    }
}
