/*
 * Helpers shared by the screen tests: making and saving photos, running the main looper, replaying
 * activity results, finding views and sending touches. All of it works on Robolectric's main
 * looper. Run idle or waitFor after any action whose effects are posted rather than applied at
 * once.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import colorpicker.ColorWheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Photos the tests make, and the waits and touches they share. */
final class TestPhotos {

    /** A w x h photo of one colour with a subject square of another in its middle third. */
    static Bitmap photo(int w, int h, int background, int subject) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        Paint paint = new Paint();
        paint.setColor(subject);
        // The float bounds make the square cover the middle third of each side; for 90x90 it spans
        // 30 to 60.
        new Canvas(bitmap).drawRect(w / 3f, h / 3f, 2 * w / 3f, 2 * h / 3f, paint);
        return bitmap;
    }

    static Uri write(Bitmap bitmap, String name) throws Exception {
        // The file goes in the app folder's parent, so it sits outside the folder the screens save
        // into.
        File file = new File(MyApplication.appFolder.getParentFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the colours read back exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final check.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        // A last idle delivers anything posted during the final sleep. A condition still false
        // then fails with "timed out".
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Hands the activity's last request for a result the given answer. */
    static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the oldest pending request for a result. It also pops that launch from the plain
        // started list, so later getNextStartedActivity calls see only later launches.
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        // receiveResult calls the activity's onActivityResult with the code the request was
        // started with.
        shadow.receiveResult(request.intent, resultCode, data);
        return request.intent;
    }

    /** Taps the rim's dot at angle 0, pure red, on the colour wheel dialog just opened. */
    static void pickRed(boolean done) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorWheelView wheel = all(dialog.getWindow().getDecorView(), ColorWheelView.class).get(0);
        // The x is the centre plus eleven twelfths of half the width: just inside the rim,
        // straight right of the centre.
        tap(wheel, wheel.getWidth() / 2f + wheel.getWidth() / 2f / 12 * 11, wheel.getHeight() / 2f);
        // done presses OK, otherwise cancel; idle then runs what the click posted.
        dialog.getButton(done ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** Every view of the given type under root, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth first, parent before children, so index 0 is the first match in the tree.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so a down then an up makes a tap with no hold.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Returned to the pool since obtain takes it from there.
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // The idle after the up lets click work the view posts run before the caller checks.
        idle();
    }
}
