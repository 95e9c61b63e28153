/*
 * Opens the text screen before each test and reaches its controls by position among root_layout's
 * children. Each test checks that a control restyles the preview, the first child of
 * MainLayoutText. It covers typing, the sliders, the gravity and colour dialogs, the font list,
 * saving with done, and the results that add photos or close the screen.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import imagesticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Jobs T1-T6 on the text screen. */
@RunWith(RobolectricTestRunner.class)
public class TextScreenTest {

    private CutOutTextActivity activity;
    private ViewGroup root;
    private TextView preview;

    @Before
    public void openScreen() {
        // Idling after setup lets work posted during creation finish before the views are looked
        // up.
        activity = Robolectric.buildActivity(CutOutTextActivity.class).setup().get();
        TestPhotos.idle();
        root = activity.findViewById(R.id.root_layout);
        preview = (TextView) ((ViewGroup) activity.findViewById(R.id.MainLayoutText)).getChildAt(0);
    }

    /**
     * Clicks a child of root_layout by index, so every index here follows the layout's child order
     * and shifts if that order changes.
     */
    private void click(int index) {
        root.getChildAt(index).performClick();
        TestPhotos.idle();
    }

    @Test
    public void typingUpdatesThePreview() {
        // The first EditText in the tree is the text field.
        EditText field = TestPhotos.all(root, EditText.class).get(0);
        field.setText("Hello");
        // The preview follows every change, including back to empty.
        assertEquals("Hello", preview.getText().toString());
        field.setText("");
        assertEquals("", preview.getText().toString());
    }

    @Test
    public void slidersAndGravityDialogStyleThePreview() {
        ((SeekBar) root.getChildAt(5)).setProgress(100);
        ((SeekBar) root.getChildAt(6)).setProgress(10);
        ((SeekBar) root.getChildAt(7)).setProgress(20);
        ((SeekBar) root.getChildAt(8)).setProgress(0);
        // The size slider at 100 gives a text size of 100, within 0.5. The radius slider at 10
        // reads back as 10. The offset sliders at 20 and 0 read back as dx 5 and dy -15.
        assertEquals(100f, preview.getTextSize(), 0.5f);
        assertEquals(10f, preview.getShadowRadius(), 0f);
        assertEquals(5f, preview.getShadowDx(), 0f);
        assertEquals(-15f, preview.getShadowDy(), 0f);

        // Child 10 opens the gravity dialog. The positive button sets right alignment and the
        // neutral one left, checked through the horizontal bits only.
        click(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPhotos.idle();
        assertEquals(Gravity.RIGHT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(10);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TestPhotos.idle();
        assertEquals(Gravity.LEFT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void fontListSetsEachTypeface() {
        HorizontalListView fonts = activity.findViewById(R.id.FontHorizontal);
        Typeface before = preview.getTypeface();
        // Tapping the list at (70, 30) must change the typeface. After that, every position is
        // clicked in turn and each must set a different Typeface object.
        TestPhotos.tap(fonts, 70, 30);
        assertNotSame(before, preview.getTypeface());
        for (int position = 0; position < fonts.getAdapter().getCount(); position++) {
            Typeface previous = preview.getTypeface();
            fonts.performItemClick(null, position, 0);
            assertNotSame(previous, preview.getTypeface());
        }
    }

    @Test
    public void colourDialogsSetTextAndShadowColours() {
        // Child 11 sets the text colour and child 9 the shadow colour, each through the colour
        // wheel with pure red confirmed.
        click(11);
        TestPhotos.pickRed(true);
        assertEquals(Color.RED, preview.getCurrentTextColor());
        click(9);
        TestPhotos.pickRed(true);
        assertEquals(Color.RED, preview.getShadowColor());
    }

    @Test
    public void doneSavesTheTextFrameAndCloses() throws Exception {
        // Reset first, so the flag proves this click set it.
        EditCutOutPicActivity.textPicReady = false;
        TestPhotos.all(root, EditText.class).get(0).setText("Hi");
        // Child 12 is done.
        click(12);
        assertTrue(EditCutOutPicActivity.textPicReady);
        // The screen may close after the click returns, so the file is read only once it is
        // finishing.
        TestPhotos.waitFor(activity::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(new File(MyApplication.appFolder, "Text_Pic.png").getPath());
        // The saved frame is 320x240 with a transparent corner, and some pixel on the middle row,
        // 120, is pure white, the drawn text.
        assertEquals(320, saved.getWidth());
        assertEquals(240, saved.getHeight());
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)));
        boolean text = false;
        for (int x = 0; x < 320 && !text; x++) {
            text = saved.getPixel(x, 120) == Color.WHITE;
        }
        assertTrue(text);
    }

    @Test
    public void resultsAddBorderedPhotosOrClose() throws Exception {
        Intent picked = new Intent().setData(TestPhotos.write(TestPhotos.photo(1000, 700, Color.BLUE, Color.RED), "p.png"));
        // Request 4 with a data Uri adds the picked photo. Request 2 with no data reads image.jpg
        // from the app folder. Each adds one StickerView, two in all.
        activity.onActivityResult(4, Activity.RESULT_OK, picked);
        try (FileOutputStream out = new FileOutputStream(new File(MyApplication.appFolder, "image.jpg"))) {
            TestPhotos.photo(600, 400, Color.GREEN, Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertEquals(2, TestPhotos.all(root, StickerView.class).size());

        // Request 2000 with code 4000 passes that code on as the screen's result and finishes. A
        // second screen shows that code 2000 finishes too.
        activity.onActivityResult(2000, 4000, null);
        assertEquals(4000, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        CutOutTextActivity other = Robolectric.buildActivity(CutOutTextActivity.class).setup().get();
        other.onActivityResult(2000, 2000, null);
        assertTrue(other.isFinishing());
    }
}
