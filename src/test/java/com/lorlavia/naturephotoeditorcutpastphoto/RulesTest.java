/*
 * Checks auto erase and cropping directly, without a screen. Auto erase goes through
 * ImageProcessor's callback, and the result is polled until an answer lands. Cropping starts the
 * CropImage stub from a plain host activity and replays that launch into CropImageActivity. Each
 * helper hands back what was produced, so the tests only assert on pixels, sizes and result types.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import app.ui.attr.ImageProcessor;
import app.ui.attr.ProcessCallback;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules under auto erase and cropping that the screens' tests don't reach. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Blocks until a callback fires and returns either the result Bitmap or the Exception given to
     * onError; callers tell which by its type. initialize runs before every call.
     */
    private Object process(Bitmap bitmap) throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        ImageProcessor.initialize();
        ImageProcessor.process(bitmap, new ProcessCallback() {
            public void onSuccess(Bitmap resultBitmap) {
                result.set(resultBitmap);
            }

            public void onError(Exception e) {
                result.set(e);
            }
        });
        // waitFor idles the main looper between sleeps, so a callback posted there also lands. If
        // neither callback fires in time, it throws "timed out".
        TestPhotos.waitFor(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void autoEraseRemovesOnlyBackgroundThatTouchesTheBorder() throws Exception {
        // Left half white, right half grey, each its own border colour; a black ring holds a white
        // hole that no border pixel reaches.
        Bitmap photo = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        // Grey covers x 45 to 90, so the white left half and the grey right half each reach three
        // borders.
        canvas.drawRect(45, 0, 90, 90, paint);
        paint.setColor(Color.BLACK);
        // The black square from 30 to 60 straddles both halves. The white square from 40 to 50
        // inside it is cut off from every border.
        canvas.drawRect(30, 30, 60, 60, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(40, 40, 50, 50, paint);

        Bitmap result = (Bitmap) process(photo);
        // (5, 45) lies in the white half and (85, 45) in the grey half. Both are joined to a
        // border, so both must be cleared.
        assertEquals(Color.TRANSPARENT, result.getPixel(5, 45));
        assertEquals(Color.TRANSPARENT, result.getPixel(85, 45));
        assertEquals(Color.BLACK, result.getPixel(35, 35));
        // (45, 45) is in the enclosed hole. It has the same white as the erased half yet is kept,
        // so erasure follows connection to the border, not colour alone.
        assertEquals(Color.WHITE, result.getPixel(45, 45));

        Bitmap recycled = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        // A recycled bitmap and a null one must both come back through onError as an Exception.
        assertTrue(process(recycled) instanceof Exception);
        assertTrue(process(null) instanceof Exception);
    }

    /**
     * Starts a crop from a bare host activity, takes the intent that start recorded and launches
     * CropImageActivity with it. The crop screen finishes during setup, so its result code and
     * intent are ready at once. An aspectX of 0 or less skips setAspectRatio and asks for the
     * whole photo.
     */
    private Bitmap crop(Uri photo, int aspectX, int aspectY) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CropImage.ActivityBuilder builder = CropImage.activity(photo);
        if (aspectX > 0) {
            builder.setAspectRatio(aspectX, aspectY);
        }
        builder.start(host);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Uri uri = CropImage.getActivityResult(shadowOf(cropper).getResultIntent()).getUri();
        // The returned Uri is a file Uri, so its path decodes directly.
        return BitmapFactory.decodeFile(uri.getPath());
    }

    @Test
    public void cropKeepsTheLargestCentredRectangleOfTheRatio() throws Exception {
        Uri tall = TestPhotos.write(TestPhotos.photo(400, 1000, Color.BLUE, Color.RED), "tall.png");
        // 400x1000 is taller than 4:5, so the height is cut to 400*5/4 = 500 and the crop starts
        // (1000-500)/2 = 250 down.
        Bitmap cropped = crop(tall, 4, 5);
        assertEquals(400, cropped.getWidth());
        assertEquals(500, cropped.getHeight());
        // (200, 250) maps to (200, 500) in the photo, inside the red square spanning y 333 to 667.
        // (200, 10) maps to y 260, above it, in blue.
        assertEquals(Color.RED, cropped.getPixel(200, 250));
        assertEquals(Color.BLUE, cropped.getPixel(200, 10));
        // With no ratio the full 1000 pixel height survives.
        assertEquals(1000, crop(tall, 0, 0).getHeight());
    }
}
