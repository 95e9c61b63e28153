/*
 * Runs a manual cut-out editor: a picked photo is cropped to 4:5 and sent through
 * `ImageProcessor`, and the result is stored in `SelectedPicPath.bitmap`. This activity is then
 * relaunched to draw that bitmap onto a view-sized overlay. `EraserView` clears circles from the
 * overlay as the finger moves, drawing them a set offset above the touch point. The activity-level
 * `canvas`, `history` and `historyIndex` are shared between the touch handler and the undo/redo
 * buttons. The done button snapshots the view and `MaskSaveTask` writes it as a PNG before opening
 * `EditCutOutPicActivity`.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import app.ui.attr.ProcessCallback;
import app.ui.attr.ImageProcessor;
import app.ui.attr.SelectedPicPath;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import w4.AdListener;
import w4.AdRequest;
import w4.AdSize;
import w4.AdView;

public class CutOutPainDrawActivity extends Activity {

    static {
        // Runs once when the class loads, so the folder exists before `saveTempBitmap` writes into
        // it.
        if (!MyApplication.appFolder.exists()) {
            MyApplication.appFolder.mkdirs();
        }

    }

    AdView adView;

    MediaScannerConnection mediaScanner;
    ProgressDialog progressDialog;

    private FrameLayout maskFrame;

    /**
     * Set at the start of `onCreate` and read by `EraserView`'s field initializers, so they must
     * be assigned before the view is built.
     */
    static int screenWidth;
    static int screenHeight;

    private ImageView eraserButton;
    private ImageView autoEraseButton;
    private Button undoButton;
    private Button redoButton;
    private ImageView galleryButton;
    private ImageView doneButton;

    private TextView offsetLabel;
    private TextView brushSizeLabel;
    private TextView hardnessLabel;

    private String imagePath;
    /**
     * View-sized snapshots of the erased overlay. Touch-up appends one and the undo/redo buttons
     * redraw one onto `canvas`.
     */
    private ArrayList<Bitmap> history = new ArrayList<>();
    /**
     * Position in `history` that undo and redo move between. Touch-up points it at the newest
     * snapshot.
     */
    private int historyIndex = 0;

    private int brushSize = 40;
    private SeekBar offsetSeekBar;
    private SeekBar brushSizeSeekBar;
    private SeekBar hardnessSeekBar;

    LinearLayout toolsLayout;
    private int imageWidth;
    private int imageHeight;
    private boolean toolsVisible = false;
    /**
     * Written by `MaskSaveTask` on its worker thread and read in `onPostExecute`. An empty value
     * means the save failed.
     */
    private String maskPath = "";
    /**
     * Vertical distance in pixels between the finger and the erase circle. It starts at 250,
     * matching the offset slider's initial progress.
     */
    private int offset = 250;

    FrameLayout rootLayout;
    EraserView drawView;
    /**
     * Draws into `EraserView.overlayBitmap`. It is created in the `EraserView` constructor, so it
     * is only usable after `drawView` exists.
     */
    Canvas canvas;


    /**
     * Renders a view into a new ARGB bitmap of the view's current size. `createBitmap` sits
     * outside the try, so a view with zero width or height throws `IllegalArgumentException` to
     * the caller. Failures while drawing are swallowed and the partly drawn bitmap is returned.
     */
    public static Bitmap captureView(View view) {
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            Canvas c = new Canvas(screenshot);
            Drawable bgDrawable = view.getBackground();
            if (bgDrawable != null) {
                // `EraserView` sets a transparent background colour, so this path runs for it.
                // Drawing transparent paints nothing, and erased pixels stay transparent in the
                // snapshot.
                bgDrawable.draw(c);
            } else {
                // Only views without a background get a white base, which makes their snapshot
                // fully opaque.
                c.drawColor(Color.WHITE);
            }
            view.draw(c);
        } catch (Exception e) {
        }
        return screenshot;
    }

    /**
     * Connects to the media scanner and asks it to scan the given file. The connection is closed
     * from the completion callback, so each call holds its own connection until that scan reports
     * back.
     */
    public void scanMediaFile(String path) {


        mediaScanner = new MediaScannerConnection(CutOutPainDrawActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                mediaScanner.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String s, Uri uri) {
                mediaScanner.disconnect();
            }
        });
        mediaScanner.connect();
    }


    /**
     * Handles two steps of the photo pick. Request code 1 (gallery) starts the cropper, and the
     * cropper's own request code delivers the cropped file for processing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);

            if (resultCode == Activity.RESULT_OK) {
                final ProgressDialog dialog = new ProgressDialog(CutOutPainDrawActivity.this);
                dialog.setMessage("Please Wait..");
                dialog.setCancelable(false);
                dialog.show();

                // The cropped image is read back by resolving the result URI to a file path and
                // decoding it at full size.
                Uri resultUri = result.getUri();
                imagePath = getPathFromUri(resultUri) ;
                final Bitmap bitmap=BitmapFactory.decodeFile(imagePath);
                // Both callbacks store a bitmap and relaunch this activity with `CLEAR_TOP`, which
                // replaces the running instance so `onCreate` draws the new
                // `SelectedPicPath.bitmap`. On error the unprocessed crop is used instead.
                ImageProcessor.initialize();
                ImageProcessor.process(bitmap, new ProcessCallback() {
                    @Override
                    public void onError(Exception e) {
                        dialog.dismiss();
                        SelectedPicPath.bitmap=bitmap;
                        Intent intent = new Intent(CutOutPainDrawActivity.this,CutOutPainDrawActivity.class);
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onSuccess(Bitmap resultBitmap) {
                        dialog.dismiss();

                        SelectedPicPath.bitmap=resultBitmap;
                        Intent intent = new Intent(CutOutPainDrawActivity.this,CutOutPainDrawActivity.class);
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);

                    }
                });



            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Crop Failed", Toast.LENGTH_LONG).show();
            }
        }


        // Only request code 1 is handled here. The crop is fixed at a 4:5 aspect ratio, the same
        // ratio as the draw view's width and height.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uri = data.getData();
                CropImage.activity(uri)
                        .setAspectRatio(4, 5)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the whole screen in code, sized from the display. With a 1080-pixel-wide screen the
     * draw view is 972 by 1215 (0.9 of the width, times 5/4). Wider screens use half the width
     * instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        setContentView(R.layout.cutoutpaintdraw);
        rootLayout = (FrameLayout) findViewById(R.id.FrameLayoutWhole);
        // Must come after `screenWidth` and `screenHeight` are set and before anything touches
        // `canvas`, because this constructor creates that canvas.
        drawView = new EraserView(CutOutPainDrawActivity.this);
        LinearLayout.LayoutParams drawViewParams = null;
        if (screenWidth <= 1080) {
            drawViewParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.9D), (int) (0.9D * screenWidth * 5.0D / 4.0D));

        } else {
            drawViewParams = new LinearLayout.LayoutParams((int) (screenWidth * 0.5D), (int) (0.5D * screenWidth * 5.0D / 4.0D));

        }
        drawView.setLayoutParams(drawViewParams);
        drawView.updateCursor(offset, brushSize);
        toolsLayout = new LinearLayout(CutOutPainDrawActivity.this);
        toolsLayout.setBackgroundColor(Color.parseColor("#000000"));
        // The tools strip is a third of the screen high and starts at 70% of it. With a 2340-pixel
        // screen it starts at y=1638 and is 780 tall.
        toolsLayout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenHeight / 3));
        toolsLayout.setY((int) (0.7 * screenHeight));
        maskFrame = new FrameLayout(CutOutPainDrawActivity.this);
        maskFrame.setPadding(0, 0, 0, 0);
        maskFrame.setBackgroundColor(Color.parseColor("#eceaea"));
        if (screenWidth <= 1080) {
            maskFrame.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.9D), (int) (0.9D * screenWidth * 5.0D / 4.0D)));
            // Centres the frame horizontally. For 1080 pixels the offset is (1080 - 972) / 2 = 54.
            maskFrame.setX((int) ((screenWidth - 0.9D * screenWidth) / 2.0D));
        } else {
            maskFrame.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.5D), (int) (0.5D * screenWidth * 5.0D / 4.0D)));
            maskFrame.setX((int) ((screenWidth - 0.5D * screenWidth) / 2.0D));
        }

        eraserButton = new ImageView(CutOutPainDrawActivity.this);
        // Each bottom button is a quarter of the width wide and 4/7 of that high: 270 by 154 on a
        // 1080 screen. All sit 216 pixels (270 * 4 / 5) above the screen bottom.
        eraserButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, (screenWidth / 4) * 4 / 7));
        eraserButton.setBackgroundResource(R.drawable.ic_eraser_selector);
        // Negative x nudges the first button slightly off the left edge: -27 pixels on a 1080
        // screen.
        eraserButton.setX((float) (screenWidth * -0.1D / 4.0D));
        eraserButton.setY(screenHeight - (screenWidth / 4) * 4 / 5);
        eraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The controls start visible while toolsVisible starts false, so the first tap
                // hides them and the next shows them.
                int visibility = View.VISIBLE;
                if (toolsVisible) {
                    offsetSeekBar.setVisibility(View.VISIBLE);
                } else {
                    offsetSeekBar.setVisibility(View.GONE);
                    visibility = View.GONE;
                }
                brushSizeSeekBar.setVisibility(visibility);
                hardnessSeekBar.setVisibility(visibility);
                offsetLabel.setVisibility(visibility);
                hardnessLabel.setVisibility(visibility);
                brushSizeLabel.setVisibility(visibility);
                toolsLayout.setVisibility(visibility);
                toolsVisible = !toolsVisible;
            }
        });
        autoEraseButton = new ImageView(CutOutPainDrawActivity.this);
        autoEraseButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, (screenWidth / 4) * 4 / 7));
        autoEraseButton.setBackgroundResource(R.drawable.ic_auto_erase);
        autoEraseButton.setX((float) (screenWidth * 0.5D / 4.0D));
        autoEraseButton.setY(screenHeight - (screenWidth / 4) * 4 / 5);
        // Re-runs `ImageProcessor` on the current `SelectedPicPath.bitmap` (already scaled in
        // `onCreate`) and relaunches. The relaunched activity rebuilds its overlay from that
        // bitmap, so strokes erased on the current overlay are not carried over.
        autoEraseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final ProgressDialog dialog = new ProgressDialog(CutOutPainDrawActivity.this);
                dialog.setMessage("Please Wait..");
                dialog.setCancelable(false);
                dialog.show();
                ImageProcessor.initialize();
                ImageProcessor.process(SelectedPicPath.bitmap, new ProcessCallback() {
                    @Override
                    public void onError(Exception e) {
                        dialog.dismiss();
                        Intent intent = new Intent(CutOutPainDrawActivity.this,CutOutPainDrawActivity.class);
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }

                    @Override
                    public void onSuccess(Bitmap resultBitmap) {
                        dialog.dismiss();

                        SelectedPicPath.bitmap=resultBitmap;
                        Intent intent = new Intent(CutOutPainDrawActivity.this,CutOutPainDrawActivity.class);
                        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

            }
        });
        undoButton = new Button(CutOutPainDrawActivity.this);
        undoButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, (screenWidth / 4) * 4 / 7));
        undoButton.setBackgroundResource(R.drawable.ic_undo_brush_selector);
        undoButton.setX((float) (screenWidth / 3.5D));
        undoButton.setY(screenHeight - (screenWidth / 4) * 4 / 5);
        // Steps back one snapshot, stopping at index 0, then clears the overlay and draws that
        // snapshot from its top-left corner. With an empty `history`, `get(0)` would throw.
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (historyIndex >= 1) {
                    historyIndex = (historyIndex - 1);
                }
                if (historyIndex >= 0) {
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(history.get(historyIndex), 0.0F, 0.0F, null);
                }
            }
        });
        redoButton = new Button(CutOutPainDrawActivity.this);
        redoButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, (screenWidth / 4) * 4 / 7));
        redoButton.setBackgroundResource(R.drawable.ic_redo_brush_selector);
        redoButton.setX((float) (screenWidth / 2.3D));
        redoButton.setY(screenHeight - (screenWidth / 4) * 4 / 5);
        // Steps forward one snapshot, stopping at the last one, then repaints the overlay from it
        // the same way undo does.
        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (historyIndex < history.size() - 1) {
                    historyIndex = (historyIndex + 1);
                }
                if (historyIndex < history.size()) {
                    canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                    canvas.drawBitmap(history.get(historyIndex), 0.0F, 0.0F, null);
                }
            }
        });
        galleryButton = new ImageView(CutOutPainDrawActivity.this);
        galleryButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, (screenWidth / 4) * 4 / 7));
        galleryButton.setBackgroundResource(R.drawable.ic_gallery_selector);
        galleryButton.setX((float) (screenWidth / 1.65D));
        galleryButton.setY(screenHeight - (screenWidth / 4) * 4 / 5);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The picked image comes back to `onActivityResult` with request code 1.
                startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Choose Photo"), 1);
            }
        });
        doneButton = new ImageView(CutOutPainDrawActivity.this);
        doneButton.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 4, (screenWidth / 4) * 4 / 7));
        doneButton.setBackgroundResource(R.drawable.ic_done_selector);
        doneButton.setX((float) (screenWidth * 3.1D / 4.0D));
        doneButton.setY(screenHeight - (screenWidth / 4) * 4 / 5);
        // The capture is posted so it runs in a later main-thread message. The outline paths are
        // reset first so the red ring and the cursor dot are not saved into the PNG.
        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                drawView.post(new Runnable() {
                    public void run() {
                        drawView.eraserPath.reset();
                        drawView.cursorPath.reset();
                        new MaskSaveTask(captureView(drawView)).execute();
                    }
                });
            }
        });
        offsetSeekBar = new SeekBar(CutOutPainDrawActivity.this);
        // Offset range is 0 to 600 pixels. The progress is set before the listener is attached, so
        // it fires no callback.
        offsetSeekBar.setMax(600);
        offsetSeekBar.setProgress(250);
        offsetSeekBar.setY((int) (0.84 * screenHeight));
        offsetSeekBar.setX((int) (0.5D * screenWidth));
        offsetSeekBar.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 9 / 10, screenHeight / 20));
        offsetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                offset = progress;
                drawView.updateCursor(offset, brushSize);
            }
        });
        brushSizeSeekBar = new SeekBar(CutOutPainDrawActivity.this);
        // Brush radius range is 0 to 279 pixels. A radius of 0 makes touches clear nothing.
        brushSizeSeekBar.setMax(279);
        brushSizeSeekBar.setProgress(brushSize);
        brushSizeSeekBar.setY((int) (0.84 * screenHeight));
        brushSizeSeekBar.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 48 / 100, screenHeight / 20));
        brushSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brushSize = progress;
                drawView.updateCursor(offset, brushSize);
            }
        });
        hardnessSeekBar = new SeekBar(CutOutPainDrawActivity.this);
        hardnessSeekBar.setMax(100);
        // Set before the listener is attached, so the constructor's solid blur of 25 stays in
        // effect until the user moves this slider.
        hardnessSeekBar.setProgress(76);
        hardnessSeekBar.setY((int) (0.79 * screenHeight));
        hardnessSeekBar.setX(screenWidth / 8);
        hardnessSeekBar.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 9 / 10, screenHeight / 20));

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Hardness maps inversely to a normal blur radius: 76 gives a radius of 24 and 0 gives
            // 100. At 100 the radius would be 0, which `BlurMaskFilter` rejects, so the previous
            // filter is kept.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessLabel.setText(progress + "% Hardness");
                if (progress != 100) {
                    drawView.eraserPaint.setMaskFilter(new BlurMaskFilter(100 - progress, BlurMaskFilter.Blur.NORMAL));
                }
            }
        });
        offsetLabel = new TextView(CutOutPainDrawActivity.this);
        offsetLabel.setText("Offset Distance");
        offsetLabel.setY((int) (0.81 * screenHeight));
        offsetLabel.setX((int) (0.52D * screenWidth));
        offsetLabel.setTextColor(getResources().getColor(R.color.white));
        offsetLabel.setGravity(Gravity.CENTER);
        offsetLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
        offsetLabel.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 7, screenHeight / 20));
        brushSizeLabel = new TextView(CutOutPainDrawActivity.this);
        brushSizeLabel.setText("Brush Size");
        brushSizeLabel.setY((int) (0.82 * screenHeight));
        brushSizeLabel.setX(0);
        brushSizeLabel.setTextColor(getResources().getColor(R.color.white));
        brushSizeLabel.setGravity(Gravity.CENTER);
        brushSizeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
        brushSizeLabel.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 7, screenHeight / 20));
        hardnessLabel = new TextView(CutOutPainDrawActivity.this);
        hardnessLabel.setText("76% Hardness");
        hardnessLabel.setY((int) (0.79 * screenHeight));
        hardnessLabel.setX(0);
        hardnessLabel.setTextColor(getResources().getColor(R.color.white));
        hardnessLabel.setGravity(Gravity.CENTER);
        hardnessLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.0F);
        hardnessLabel.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 7, screenHeight / 20));
        maskFrame.addView(drawView);
        rootLayout.addView(maskFrame);
        rootLayout.addView(toolsLayout);
        rootLayout.addView(eraserButton);
        rootLayout.addView(autoEraseButton);
        rootLayout.addView(undoButton);
        rootLayout.addView(redoButton);
        rootLayout.addView(galleryButton);
        rootLayout.addView(doneButton);
        rootLayout.addView(offsetSeekBar);
        rootLayout.addView(brushSizeSeekBar);
        rootLayout.addView(hardnessSeekBar);
        rootLayout.addView(offsetLabel);
        rootLayout.addView(brushSizeLabel);
        rootLayout.addView(hardnessLabel);
        // Places the banner under the draw area. With a 2340 by 1080 screen the top margin is 2340
        // / 9.8 + 1080, or about 1318 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.topMargin = (int) (screenHeight / 9.8 + screenWidth);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdManager.bannerAdUnitId);

        // The banner is only added to the layout once an ad has loaded, so a failed load leaves no
        // empty space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                rootLayout.addView(adView);
            }
        });
        adView.setLayoutParams(layoutParams);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The original size is read before scaling so the aspect ratio is kept. An 800 by 1000
        // image on a 1080 screen becomes 972 by 1215. The expression is evaluated in double, so
        // there is no integer-division loss.
        imageWidth = SelectedPicPath.bitmap.getWidth();
        imageHeight = SelectedPicPath.bitmap.getHeight();
        if (screenWidth <= 1080)
            SelectedPicPath.bitmap = Bitmap.createScaledBitmap(SelectedPicPath.bitmap, (int) (0.9D * screenWidth), (int) (0.9D * screenWidth * imageHeight / imageWidth), false);
        else {
            SelectedPicPath.bitmap = Bitmap.createScaledBitmap(SelectedPicPath.bitmap, (int) (0.5D * screenWidth), (int) (0.5D * screenWidth * imageHeight / imageWidth), false);
        }

        // Clears the overlay fully transparent before drawing the photo at its top-left.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(SelectedPicPath.bitmap, 0.0F, 0.0F, null);
        // Posted so the first snapshot is taken after the view can be drawn. It becomes
        // `history[0]` with `historyIndex` 0, and the cursor is then restored since the capture
        // cleared it.
        drawView.post(new Runnable() {
            public void run() {
                drawView.eraserPath.reset();
                drawView.cursorPath.reset();
                history.add(captureView(drawView));
                drawView.updateCursor(offset, brushSize);
            }
        });
    }

    /**
     * Releases the banner view before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public String getPathFromUri(Uri uri) {
        // Falls back to the URI path when the content resolver returns no cursor
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        // Only the first row is read, since a single image URI is expected to yield one row.
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    /**
     * Writes the bitmap as a lossless PNG to one fixed file name in the app folder, replacing any
     * earlier save. On success it asks the media scanner to index it and returns its path. Any
     * failure returns an empty string, and the inner catch still closes the stream.
     */
    public String saveTempBitmap(Bitmap bitmap) {
        File file = new File(MyApplication.appFolder, "/TempEraserPic.png");

        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                scanMediaFile(file.toString());
                return file.toString();
            } catch (Exception e) {
                e.printStackTrace();
                out.close();
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Saves a snapshot off the main thread. The constructor, which runs on the creating thread,
     * shows a dialog that `onPostExecute` dismisses.
     */
    public class MaskSaveTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        public MaskSaveTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            progressDialog = new ProgressDialog(CutOutPainDrawActivity.this);
            progressDialog.setMessage("Please wait few Second...");
            progressDialog.show();
        }

        /**
         * Runs on a worker thread. Its result reaches `onPostExecute` through the shared
         * `maskPath` field rather than through the return value.
         */
        protected Void doInBackground(Void... params) {
            maskPath = saveTempBitmap(bitmap);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // saveTempBitmap returns "" when the PNG was not written: the editor would have no
            // cut-out to show.
            if (maskPath.isEmpty()) {
                Toast.makeText(CutOutPainDrawActivity.this, "Pic Not Saved", Toast.LENGTH_LONG).show();
                return;
            }
            // `EditCutOutPicActivity` is started with no extras.
            startActivity(new Intent(CutOutPainDrawActivity.this, EditCutOutPicActivity.class));

        }
    }

    /**
     * Shows the overlay bitmap plus two guides: a stroked ring marking the erase circle and a
     * filled dot of radius 30 at the finger. Every touch event clears pixels from the overlay
     * through the shared `canvas`.
     */
    public class EraserView extends View implements View.OnTouchListener {
        /**
         * With the `CLEAR` transfer mode, pixels under the stroke become fully transparent
         * whatever the paint's colour and alpha are. The mask filter controls how soft the edge
         * is.
         */
        private final Paint eraserPaint = new Paint();
        private final Paint bitmapPaint = new Paint();
        /**
         * Its size comes from the screen, not from this view's layout size. On a 1080 by 2340
         * screen it is 972 by 2106, taller than the 1215-high view.
         */
        Bitmap overlayBitmap;
        /**
         * The starting cursor position used by `updateCursor` before any touch: 900,900 on a
         * 1080-wide screen.
         */
        private int centerX = screenWidth * 5 / 6;
        private int centerY = screenWidth * 5 / 6;
        Path eraserPath;
        Paint strokePaint;
        Path cursorPath;
        Paint cursorPaint;

        public EraserView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
            this.setOnTouchListener(this);

            this.setBackgroundColor(Color.TRANSPARENT);
            int w, h;
            if (screenWidth <= 1080) {
                w = (int) (0.9 * screenWidth);
                h = (int) (0.9 * screenHeight);
            } else {
                w = (int) (0.5 * screenWidth);
                h = (int) (0.5 * screenHeight);
            }

            overlayBitmap = Bitmap.createBitmap(
                    w,
                    h,
                    Bitmap.Config.ARGB_8888);

            // Assigns the activity-level `canvas`, so undo, redo and `onCreate` all draw into this
            // view's overlay.
            canvas = new Canvas();
            canvas.setBitmap(overlayBitmap);
            canvas.drawColor(Color.TRANSPARENT);

            eraserPath = new Path();
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.parseColor("#fa0244"));
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.BEVEL);

            eraserPaint.setAlpha(0);
            eraserPaint.setStrokeJoin(Paint.Join.BEVEL);
            eraserPaint.setStrokeCap(Paint.Cap.BUTT);
            eraserPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.CLEAR));
            eraserPaint.setAntiAlias(true);
            eraserPaint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.SOLID));

            cursorPath = new Path();
            cursorPaint = new Paint();
            cursorPaint.setAntiAlias(true);
            cursorPaint.setColor(Color.parseColor("#150ee6"));
            cursorPaint.setStyle(Paint.Style.FILL);
            cursorPaint.setStrokeJoin(Paint.Join.BEVEL);
            cursorPaint.setStrokeWidth(5);
            // On wider screens the default cursor moves with the smaller view. For 1440 pixels it
            // becomes 0.5 * 1440 * 5 / 6 = 600.
            if (screenWidth > 1080) {

                centerX = (int) (0.5 * screenWidth * 5 / 6.0);
                centerY = (int) (0.5 * screenWidth * 5 / 6.0);
            }

        }

        /**
         * Only moves the guide outlines; nothing is erased. With the default centre of 900 and
         * offset 250, the ring is drawn at (900, 650) with the given radius.
         */
        public void updateCursor(int offset, int size) {
            eraserPath.reset();
            eraserPath.addCircle(this.centerX, this.centerY - offset, size, Path.Direction.CW);
            cursorPath.reset();
            cursorPath.addCircle(this.centerX, this.centerY, 30.0F, Path.Direction.CW);
            invalidate();
        }

        /**
         * Layers the overlay, then the erase ring, then the cursor dot. The guides are drawn on
         * the screen canvas only, never into the overlay.
         */
        @Override
        public void onDraw(Canvas canvas) {
            canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
            canvas.drawPath(eraserPath, strokePaint);
            canvas.drawPath(cursorPath, cursorPaint);
        }

        /**
         * Handles every action, including down and move, the same way. It always returns true so
         * the whole gesture keeps coming to this view.
         */
        public boolean onTouch(View view, MotionEvent event) {

            centerX = (int) event.getX();
            centerY = (int) event.getY();
            // The clear is offset upward so the finger does not hide the area being erased. A
            // touch at (400, 900) with offset 250 and size 40 clears a 40-radius circle centred at
            // (400, 650).
            canvas.drawCircle(centerX, centerY - offset, brushSize, eraserPaint);
            eraserPath.reset();
            eraserPath.addCircle((float) centerX, (float) (centerY - offset), (float) brushSize, Path.Direction.CW);
            cursorPath.reset();
            cursorPath.addCircle((float) centerX, (float) centerY, 30, Path.Direction.CW);
            // On lift, the posted runnable clears the guides, snapshots the view into `history`
            // and points the index at it.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                drawView.post(new Runnable() {
                    public void run() {
                        eraserPath.reset();
                        cursorPath.reset();
                        history.add(captureView(drawView));
                        // The index names the newest snapshot once it is added.
                        historyIndex = (history.size() - 1);
                    }
                });
                // The guides are re-added right away so they stay visible until the posted
                // runnable runs.
                eraserPath.addCircle((float) centerX, (float) (centerY - offset), (float) brushSize, Path.Direction.CW);
                cursorPath.addCircle((float) centerX, (float) centerY, 30, Path.Direction.CW);
                // Keep the undo history to a few snapshots
                if (history.size() >= 5) {
                    history.remove(0);
                }
            }
            invalidate();
            return true;
        }
    }
}
