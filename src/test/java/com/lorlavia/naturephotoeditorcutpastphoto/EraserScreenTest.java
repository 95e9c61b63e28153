/*
 * Drives CutOutPainDrawActivity through Robolectric, reaching its controls by child index in
 * rootLayout. Erasure is read as the alpha of the draw view's overlay bitmap. openScreen puts the
 * 288 x 360 photo in SelectedPicPath.bitmap before the activity is built. Background work is
 * awaited with TestPhotos.waitFor until its visible outcome appears, such as a started activity or
 * a toast.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ui.attr.SelectedPicPath;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import w4.AdView;

/** Jobs E1-E7 and A1 on the eraser screen, on a 288 x 360 photo: green ground, red square. */
@RunWith(RobolectricTestRunner.class)
public class EraserScreenTest {

    private CutOutPainDrawActivity activity;

    @Before
    public void openScreen() {
        // Must be set before setup, when the screen takes the photo.
        SelectedPicPath.bitmap = TestPhotos.photo(288, 360, Color.GREEN, Color.RED);
        activity = Robolectric.buildActivity(CutOutPainDrawActivity.class).setup().get();
        TestPhotos.idle();
    }

    private View control(int index) {
        return activity.rootLayout.getChildAt(index);
    }

    private void stroke(float x, float y) {
        TestPhotos.tap(activity.drawView, x, y);
        TestPhotos.idle();
    }

    private int alpha(int x, int y) {
        return Color.alpha(activity.drawView.overlayBitmap.getPixel(x, y));
    }

    @Test
    public void touchErasesADabAboveTheFingerAndMovesTheCursor() {
        TestPhotos.touch(activity.drawView, MotionEvent.ACTION_DOWN, 100, 300);
        // With the offset the screen starts with, the dab lands 250 px above the finger. Touching
        // (100, 300) clears (100, 50) but not the finger's own pixel or (250, 50).
        assertEquals(0, alpha(100, 50));
        assertEquals(255, alpha(100, 300));
        assertEquals(255, alpha(250, 50));
        RectF ring = new RectF();
        activity.drawView.eraserPath.computeBounds(ring, true);
        RectF dot = new RectF();
        activity.drawView.cursorPath.computeBounds(dot, true);
        // The eraser ring is centred on the dab at (100, 50), while the cursor dot stays at the
        // finger's y of 300.
        assertEquals(100, ring.centerX(), 0.5);
        assertEquals(50, ring.centerY(), 0.5);
        assertEquals(300, dot.centerY(), 0.5);
        // Finding any AdView fails the test.
        for (View v : TestPhotos.all(activity.rootLayout, AdView.class)) {
            throw new AssertionError("A1: the stand-in banner was added: " + v);
        }
    }

    @Test
    public void seekBarsSetOffsetBrushSizeAndHardness() {
        ((SeekBar) control(8)).setProgress(0);
        ((SeekBar) control(9)).setProgress(10);
        ((SeekBar) control(10)).setProgress(99);
        assertEquals("99% Hardness", ((TextView) control(13)).getText().toString());
        // Controls 8, 9 and 10 are offset, brush size and hardness. With offset 0 the dab lies
        // under the finger, so (100, 100) itself is cleared.
        TestPhotos.touch(activity.drawView, MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(0, alpha(100, 100));
        // At brush size 10 the dab does not reach 25 px below the touch.
        assertEquals(255, alpha(100, 125));
    }

    @Test
    public void eraserButtonHidesAndShowsTheTools() {
        // Button 2 toggles the tool controls: 1, 8 and 13 are checked hidden, then 1 and 9 shown
        // again.
        control(2).performClick();
        assertEquals(View.GONE, control(1).getVisibility());
        assertEquals(View.GONE, control(8).getVisibility());
        assertEquals(View.GONE, control(13).getVisibility());
        control(2).performClick();
        assertEquals(View.VISIBLE, control(1).getVisibility());
        assertEquals(View.VISIBLE, control(9).getVisibility());
    }

    @Test
    public void undoAndRedoStepThroughTheStrokes() {
        // Each stroke dabs 250 px above the touch, at y 50, once at x 50 and once at x 200.
        // Control 4 is undo and control 5 is redo.
        stroke(50, 300);
        stroke(200, 300);
        control(4).performClick();
        assertEquals(0, alpha(50, 50));
        assertEquals(255, alpha(200, 50));
        control(4).performClick();
        assertEquals(255, alpha(50, 50));
        // Redo reapplies the strokes in the order they were made: first x 50, then x 200.
        control(5).performClick();
        assertEquals(0, alpha(50, 50));
        assertEquals(255, alpha(200, 50));
        control(5).performClick();
        assertEquals(0, alpha(200, 50));

        // At most five snapshots are kept: after six more strokes the first stroke can't be undone.
        for (int i = 0; i < 6; i++) {
            // These dab at y 150, at x 40, 80, 120, 160, 200 and 240.
            stroke(40 + 40 * i, 400);
        }
        for (int i = 0; i < 10; i++) {
            control(4).performClick();
        }
        // Ten undos restore only the five newest strokes, x 80 to 240, so the x 40 dab and the
        // earlier (50, 50) dab stay erased.
        assertEquals(0, alpha(50, 50));
        assertEquals(0, alpha(40, 150));
        assertEquals(255, alpha(240, 150));
    }

    @Test
    public void autoEraseReopensTheScreenWithoutTheBackground() throws Exception {
        control(3).performClick();
        TestPhotos.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutOutPainDrawActivity.class.getName(), reopen.getComponent().getClassName());
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Bitmap result = SelectedPicPath.bitmap;
        // The green ground touches the border and is cleared. The red square differs from it by
        // 255 in red, far beyond ImageProcessor.TOLERANCE, so it is kept.
        assertEquals(Color.TRANSPARENT, result.getPixel(5, 5));
        assertEquals(Color.RED, result.getPixel(144, 180));
        CutOutPainDrawActivity reopened = Robolectric.buildActivity(CutOutPainDrawActivity.class, reopen).setup().get();
        // The reopened screen starts from the new photo, so its overlay is already clear at (5,
        // 5).
        assertEquals(0, Color.alpha(reopened.drawView.overlayBitmap.getPixel(5, 5)));
    }

    /** Runs the cropper on the photo the gallery pick gives and hands its result back. */
    private int pickAndCrop(Uri photo) {
        control(6).performClick();
        // Answers the gallery pick with RESULT_OK and the photo's URI; the cropper intent the
        // screen then starts is run for real.
        TestPhotos.answer(activity, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(activity).peekNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        TestPhotos.answer(activity, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The result code lets callers tell a failed crop from a good one.
        return shadowOf(cropper).getResultCode();
    }

    @Test
    public void galleryCropsAtFourToFiveAndProcessesThePhoto() throws Exception {
        pickAndCrop(TestPhotos.write(TestPhotos.photo(1000, 600, Color.BLUE, Color.YELLOW), "wide.png"));
        // A progress dialog stays up while the cropped photo is processed, and it is gone once the
        // screen reopens.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TestPhotos.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CutOutPainDrawActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Bitmap result = SelectedPicPath.bitmap;
        // A 4:5 crop of a photo 600 px high is 600 x 4 / 5 = 480 px wide.
        assertEquals(480, result.getWidth());
        assertEquals(600, result.getHeight());
        // Auto erase clears the blue ground at the top and keeps the yellow at (240, 300).
        assertEquals(Color.TRANSPARENT, result.getPixel(240, 20));
        assertEquals(Color.YELLOW, result.getPixel(240, 300));
    }

    @Test
    public void unreadablePhotoLeavesTheScreenAsItWas() throws Exception {
        Bitmap before = SelectedPicPath.bitmap;
        File junk = new File(MyApplication.appFolder, "junk.png");
        java.nio.file.Files.write(junk.toPath(), new byte[]{1, 2, 3});
        // Three bytes are no image, so the cropper ends with its error code.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, pickAndCrop(Uri.fromFile(junk)));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(before, SelectedPicPath.bitmap);
    }

    @Test
    public void doneSavesTheErasedPictureAndOpensTheEditScreen() throws Exception {
        // Erases the dab at (100, 50) before saving.
        TestPhotos.touch(activity.drawView, MotionEvent.ACTION_DOWN, 100, 300);
        control(7).performClick();
        TestPhotos.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(EditCutOutPicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(new File(MyApplication.appFolder, "TempEraserPic.png").getPath());
        assertNotNull(saved);
        // The saved file carries the erasure: the dab is clear, while the red square and the
        // untouched green ground keep their colours.
        assertEquals(0, Color.alpha(saved.getPixel(100, 50)));
        assertEquals(Color.RED, saved.getPixel(144, 180));
        assertEquals(Color.GREEN, saved.getPixel(250, 50));

        // A write that fails opens no editor on a cut-out that is not there.
        MyApplication.appFolder = new File(MyApplication.appFolder, "missing");
        control(7).performClick();
        // The failure is awaited through its toast, because no activity will start.
        TestPhotos.waitFor(() -> "Pic Not Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
