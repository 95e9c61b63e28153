/*
 * Drives EditCutOutPicActivity through Robolectric, reaching its buttons by child index in
 * mainLayout. openScreen writes the cut-out before building the activity, then finds the canvas as
 * the parent of the active sticker. Backgrounds are told apart by comparing pixel (10, 10) of the
 * shown image with the same pixel of each asset. Geometry is checked through child counts, layout
 * positions and the pixels of the saved file.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ui.attr.SelectedPicPath;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import imagesticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import w4.AdView;

/**
 * Jobs P1-P8 and A1 on the edit screen (a 320 x 320 canvas), with a 100 x 100 cut-out: a magenta
 * square on a transparent ground. Centred, its delete handle is at (110, 110) and its second
 * handle at (210, 110).
 */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    private ActivityController<EditCutOutPicActivity> controller;
    private EditCutOutPicActivity activity;
    private ViewGroup canvas;

    @Before
    public void openScreen() throws Exception {
        // Written before the activity is built, so the cut-out is already on disk when the screen
        // starts.
        try (FileOutputStream out = new FileOutputStream(new File(MyApplication.appFolder, "TempEraserPic.png"))) {
            TestPhotos.photo(100, 100, Color.TRANSPARENT, Color.MAGENTA).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        controller = Robolectric.buildActivity(EditCutOutPicActivity.class).setup();
        activity = controller.get();
        TestPhotos.idle();
        // The canvas is reached only through the active sticker, so this depends on the cut-out
        // having been placed by the time setup and idle return.
        canvas = (ViewGroup) EditCutOutPicActivity.activeStickerView.getParent();
    }

    private void click(int index) {
        activity.mainLayout.getChildAt(index).performClick();
        TestPhotos.idle();
    }

    private int backgroundPixel() {
        return ((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap().getPixel(10, 10);
    }

    private int asset(String name) {
        return EditCutOutPicActivity.loadAssetBitmap(activity, name).getPixel(10, 10);
    }

    private void drag(View view, float fromX, float toX, float y) {
        TestPhotos.touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        // The move goes in two equal steps: drag(list, 200, 50, 30) moves to 125 and then to 50.
        TestPhotos.touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
        TestPhotos.touch(view, MotionEvent.ACTION_MOVE, toX, y);
        TestPhotos.touch(view, MotionEvent.ACTION_UP, toX, y);
        TestPhotos.idle();
    }

    @Test
    public void cutOutCanNotBeDeletedButItsCopyCan() {
        StickerView cutOut = EditCutOutPicActivity.activeStickerView;
        assertTrue(TestPhotos.all(activity.mainLayout, AdView.class).isEmpty());
        // The cut-out is centred at (110, 110) to (210, 210), so this tap hits its delete handle.
        // The screen refuses with a toast and the cut-out stays.
        TestPhotos.tap(canvas, 110, 110);
        assertEquals("No Delete", ShadowToast.getTextOfLatestToast());
        assertSame(canvas, cutOut.getParent());

        // The second handle makes a copy, which becomes the active sticker.
        TestPhotos.tap(canvas, 210, 110);
        StickerView copy = EditCutOutPicActivity.activeStickerView;
        assertNotSame(cutOut, copy);
        assertSame(canvas, copy.getParent());
        // The copy lies above the cut-out with the same bounds, so its delete handle takes this
        // tap and the copy is removed.
        TestPhotos.tap(canvas, 110, 110);
        assertNull(copy.getParent());

        // A sticker from the list lies over the cut-out; dragged aside, a touch reaches the cut-out.
        click(11);
        TestPhotos.tap(activity.stickerList, 10, 10);
        // The canvas now holds the cut-out, the new sticker and one other child.
        assertEquals(3, canvas.getChildCount());
        StickerView sticker = EditCutOutPicActivity.activeStickerView;
        // This relies on the new sticker being on top at the centre, so the drag moves it 100 px
        // right. The tap at (130, 160) then misses it, StickerView declines the down event, and
        // the cut-out beneath gets the tap.
        drag(canvas, 160, 260, 160);
        TestPhotos.tap(canvas, 130, 160);
        assertSame(cutOut, EditCutOutPicActivity.activeStickerView);
    }

    @Test
    public void backgroundListsSetTheBackground() {
        HorizontalListView list = activity.bgList;
        // Child 5 starts at 5 x 60 = 300 with no scroll, so each item, and the list's height, is
        // 60 px.
        assertEquals(6, list.getChildCount());
        assertEquals(300, list.getChildAt(5).getLeft());
        TestPhotos.tap(list, 310, 30);
        assertEquals(asset("AppBackground/z_5.jpg"), backgroundPixel());
        // Dragging 150 px left sets the offset to 150. Position 150 / 60 = 2 comes first and
        // starts at 2 x 60 - 150 = -30, so the tap at x 10 picks z_2.
        drag(list, 200, 50, 30);
        assertEquals(-30, list.getChildAt(0).getLeft());
        TestPhotos.tap(list, 10, 30);
        assertEquals(asset("AppBackground/z_2.jpg"), backgroundPixel());

        // Button 10 swaps the backgrounds row for the mix row, and button 9 swaps back; x 70 on
        // the unscrolled mix row picks m_1.
        click(10);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, activity.mixBgList.getVisibility());
        TestPhotos.tap(activity.mixBgList, 70, 30);
        assertEquals(asset("MixBackground/m_1.jpg"), backgroundPixel());
        click(9);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.mixBgList.getVisibility());
    }

    @Test
    public void stickerAndEmojiListsAddStickers() {
        click(11);
        assertEquals(View.VISIBLE, activity.stickerList.getVisibility());
        TestPhotos.tap(activity.stickerList, 190, 30);
        click(12);
        assertEquals(View.GONE, activity.stickerList.getVisibility());
        TestPhotos.tap(activity.emojiList, 10, 30);
        // One sticker and one emoji, added to the two children the canvas starts with, make four;
        // the newest is last, so it is on top and active.
        assertEquals(4, canvas.getChildCount());
        StickerView emoji = EditCutOutPicActivity.activeStickerView;
        assertSame(canvas.getChildAt(3), emoji);
        // The 120 x 120 emoji is centred: its delete handle is at (100, 100).
        TestPhotos.tap(canvas, 100, 100);
        // The emoji's delete handle is its top left corner, at (320 - 120) / 2 = 100 on both axes,
        // and the tap there detaches it from the canvas.
        assertNull(emoji.getParent());
    }

    private void pickColour(boolean done) {
        // Button 8 opens the colour dialog before pickRed acts on it with done.
        click(8);
        TestPhotos.pickRed(done);
    }

    @Test
    public void colourDialogPaintsTheBackground() {
        pickColour(false);
        // Without done, the first background, z_1, is still shown.
        assertEquals(asset("AppBackground/z_1.jpg"), backgroundPixel());
        pickColour(true);
        // With done, the image loses its bitmap and the red shows as its background colour.
        assertNull(((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap());
        assertEquals(Color.RED, ((ColorDrawable) activity.backgroundImage.getBackground()).getColor());
    }

    private void pickAndCrop(Uri photo) {
        // Button 5 starts the gallery pick. The photo in the answer goes to the cropper, which
        // runs for real, and its result is fed back as the screen's activity result.
        click(5);
        TestPhotos.answer(activity, Activity.RESULT_OK, new Intent().setData(photo));
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class,
                shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
        TestPhotos.answer(activity, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void galleryCropBecomesTheBackground() throws Exception {
        File junk = new File(MyApplication.appFolder, "junk.jpg");
        java.nio.file.Files.write(junk.toPath(), new byte[]{9});
        // A one-byte file is no image, so the background stays z_1.
        pickAndCrop(Uri.fromFile(junk));
        assertEquals(asset("AppBackground/z_1.jpg"), backgroundPixel());

        pickAndCrop(TestPhotos.write(TestPhotos.photo(300, 200, Color.BLUE, Color.YELLOW), "bg.png"));
        Bitmap background = ((BitmapDrawable) activity.backgroundImage.getDrawable()).getBitmap();
        // The cropped 300 x 200 photo comes back as a 500 x 500 background whose corner shows the
        // blue ground.
        assertEquals(500, background.getWidth());
        assertEquals(500, background.getHeight());
        assertEquals(Color.BLUE, background.getPixel(10, 10));
    }

    @Test
    public void eraserButtonReturnsToTheEraserScreen() {
        click(7);
        // Button 7 only finishes this screen; the test takes that as the way back to the eraser
        // screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textScreenAddsItsPictureOnce() throws Exception {
        click(13);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(CutOutTextActivity.class.getName(), open.getComponent().getClassName());
        CutOutTextActivity text = Robolectric.buildActivity(CutOutTextActivity.class, open).setup().get();
        // The editor is paused while the text screen saves, so its resume is what picks up
        // Text_Pic.png.
        controller.pause();
        ((ViewGroup) text.findViewById(R.id.root_layout)).getChildAt(12).performClick();
        TestPhotos.waitFor(text::isFinishing);
        assertTrue(new File(MyApplication.appFolder, "Text_Pic.png").exists());
        controller.resume();
        // One added picture makes three children. A second pause and resume adds none, so the
        // picture is taken only once.
        assertEquals(3, canvas.getChildCount());
        controller.pause().resume();
        assertEquals(3, canvas.getChildCount());
    }

    @Test
    public void saveWritesTheCanvasAndOpensTheShareScreen() throws Exception {
        // Moves the cut-out 100 px left, from (110, 110)-(210, 210) to (10, 110)-(110, 210).
        drag(canvas, 160, 60, 160);
        click(6);
        TestPhotos.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CutOutSharePic.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File saved = new File(SelectedPicPath.path);
        assertEquals(MyApplication.appFolder, saved.getParentFile());
        assertTrue(saved.getName().startsWith(activity.getString(R.string.savepicname)));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, picture.getWidth());
        // (60, 160) lies inside the moved square and must be magenta within channel ranges. (160,
        // 160) is where the square used to be and must no longer be magenta.
        int moved = picture.getPixel(60, 160);
        assertTrue(Color.red(moved) > 200 && Color.green(moved) < 60 && Color.blue(moved) > 200);
        int left = picture.getPixel(160, 160);
        assertTrue(Color.green(left) > 60 || Color.blue(left) < 200);

        // A write that fails opens no share screen for a file that is not there.
        MyApplication.appFolder = new File(MyApplication.appFolder, "missing");
        click(6);
        // Waits for the progress dialog to close, since a failed save starts no activity to wait
        // on.
        TestPhotos.waitFor(() -> !activity.pd.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Pic Not Saved", ShadowToast.getTextOfLatestToast());
    }
}
