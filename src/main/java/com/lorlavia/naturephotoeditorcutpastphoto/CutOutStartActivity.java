/*
 * Opens a chooser for a gallery image, with request code 1, as soon as it is created.
 * onActivityResult decodes the chosen image into SelectedPicPath.bitmap and then starts the eraser
 * screen. It finishes after every result, so it never stays behind the screens it opens.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import app.ui.attr.SelectedPicPath;

import java.io.FileNotFoundException;

/**
 * The launcher. Asks for a photo from the gallery and opens the eraser screen on it. A cancelled
 * pick closes the app.
 */
public class CutOutStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Choose Photo"), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {
                // decodeStream gives null for data it cannot decode, and a missing file is turned
                // into null as well.
                SelectedPicPath.bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } catch (FileNotFoundException e) {
                SelectedPicPath.bitmap = null;
            }
            // CutOutPainDrawActivity reads SelectedPicPath.bitmap in onCreate, so it needs a photo.
            if (SelectedPicPath.bitmap != null) {
                startActivity(new Intent(this, CutOutPainDrawActivity.class));
            }
        }
        finish();
    }
}
