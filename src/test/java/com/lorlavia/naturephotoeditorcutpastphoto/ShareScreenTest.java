/*
 * Saves a JPEG into the app folder, points SelectedPicPath at it and opens the share screen. It
 * then presses both buttons and reads the intent each chooser wraps. The same activity then gets a
 * path outside the app folder and must show a toast instead of starting anything.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import app.ui.attr.SelectedPicPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs H1-H3 on a JPEG saved in the app folder, as the edit screen's save leaves it. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    /**
     * Clicks the button and unwraps the chooser. The started intent must be ACTION_CHOOSER, and
     * the intent the screen built is its EXTRA_INTENT.
     */
    private Intent chosen(Activity activity, int button) {
        activity.findViewById(button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsThePictureAndHandsItsContentUriOnOrSaysItFailed() throws Exception {
        File picture = new File(MyApplication.appFolder, "CutPastePic_1.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            TestPhotos.photo(120, 90, Color.WHITE, Color.BLACK).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        SelectedPicPath.path = picture.getPath();
        Activity activity = Robolectric.buildActivity(CutOutSharePic.class).setup().get();
        ImageView shown = activity.findViewById(R.id.displaySelectedPic);
        // The drawable may only appear after setup returns, so this polls until the ImageView has
        // one.
        TestPhotos.waitFor(() -> shown.getDrawable() != null);

        Intent attach = chosen(activity, R.id.picpro);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpg", attach.getType());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = attach.getData();
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".provider", so the file is served as a content
        // Uri rather than a file path.
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());

        Intent send = chosen(activity, R.id.picshare);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Both actions share one Uri, and reading it back gives the saved file byte for byte.
        assertEquals(uri, stream);
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }

        // FileProvider keeps the first app folder it saw, so this check shares the test above.
        SelectedPicPath.path = File.createTempFile("outside", ".jpg").getPath();
        activity.findViewById(R.id.picpro).performClick();
        // A file outside the app folder gets no content Uri, so each button shows its failure
        // toast and starts nothing.
        assertEquals("Profile Pic Not Set", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.picshare).performClick();
        assertEquals("Pic Not Shared", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
