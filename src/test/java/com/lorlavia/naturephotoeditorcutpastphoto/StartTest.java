/*
 * Drives the launcher through both answers to its pick request. A photo opens the eraser screen
 * with the picture in SelectedPicPath.bitmap, while a cancel finishes with nothing started.
 * TestPhotos.answer replays the request the launcher made during setup.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import app.ui.attr.SelectedPicPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S1: the launcher, as a user starts the app. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void pickedPhotoOpensTheEraserScreen() throws Exception {
        Activity launcher = Robolectric.buildActivity(CutOutStartActivity.class).setup().get();
        Intent pick = TestPhotos.answer(launcher, Activity.RESULT_OK,
                new Intent().setData(TestPhotos.write(TestPhotos.photo(200, 250, Color.GREEN, Color.RED), "picked.png")));

        // The launcher's request is a chooser wrapping an ACTION_PICK intent.
        Intent inner = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, inner.getAction());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CutOutPainDrawActivity.class.getName(), next.getComponent().getClassName());
        // (0, 0) is outside the middle-third square, so it holds the green background.
        assertEquals(Color.GREEN, SelectedPicPath.bitmap.getPixel(0, 0));
        assertTrue(launcher.isFinishing());

        CutOutPainDrawActivity eraser = Robolectric.buildActivity(CutOutPainDrawActivity.class, next).setup().get();
        TestPhotos.idle();
        // In the 200x250 photo, (144, 180) falls outside the red square, so red there shows the
        // overlay is not the photo at its own size. Idling first lets the eraser screen finish its
        // setup.
        assertEquals(Color.RED, eraser.drawView.overlayBitmap.getPixel(144, 180));
    }

    @Test
    public void cancelledPickClosesTheApp() {
        SelectedPicPath.bitmap = null;
        Activity launcher = Robolectric.buildActivity(CutOutStartActivity.class).setup().get();
        TestPhotos.answer(launcher, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
