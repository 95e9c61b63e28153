/*
 * Builds a square editing canvas in which the cut-out photo, decoded from TempEraserPic.png in the
 * app folder, sits as a movable sticker above a background. The background can be a bundled asset,
 * a solid colour, or a cropped gallery picture. Toolbar ImageViews are placed by hand from the
 * screen size. Four horizontal lists share one strip with one shown at a time, and their taps
 * either swap the background or add asset stickers. The static activeStickerView and
 * activeTextView let each new selection take the previous one out of edit mode. Saving renders
 * canvasLayout to a bitmap, writes a JPEG on a background task, then opens CutOutSharePic.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.ui.attr.SelectedPicPath;
import colorpicker.ColorSelectedListener;
import colorpicker.ColorWheelView;
import colorpickerdialog.ColorClickListener;
import colorpickerdialog.ColorDialogBuilder;
import imagesticker.StickerView;
import textsticker.TextStickerView;

import w4.AdListener;
import w4.AdRequest;
import w4.AdSize;
import w4.AdView;

public class EditCutOutPicActivity extends Activity {

    /**
     * Opens the file by its path relative to the assets root and decodes it. An IOException is
     * swallowed and leaves the result null, and decodeStream also gives null for data it cannot
     * decode, so every caller may get a null bitmap.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetName) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }

        return bitmap;
    }

    /**
     * Screen size in pixels, read once in onCreate. Every toolbar button, the canvas, the ad
     * margin and the list strip derive their size and position from these two values.
     */
    static int sreenWidth, sreenHeight;
    FrameLayout mainLayout;
    /**
     * Checked and then cleared in onResume; when true, Text_Pic.png from the app folder is added
     * as a sticker. Being static, it outlives any one instance of this activity.
     */
    public static boolean textPicReady = false;
    /**
     * Path of the JPEG name chosen by the last saveBitmap call. It is set before the write, so it
     * can name a file that was never written.
     */
    public static String savedPicPath;
    private ImageView eraserButton, backgroundButton, colorButton, mixBackgroundButton, saveButton, galleryButton, stickerButton, textButton, emojiButton;
    MediaScannerConnection ms;
    ProgressDialog pd;
    private FrameLayout canvasLayout;
    public ImageView backgroundImage;
   /**
    * All four lists are placed at the same height, and the toolbar buttons make exactly one of
    * them visible.
    */
   public HorizontalListView stickerList, emojiList, bgList, mixBgList;
    private String imagePath;
    /**
     * ARGB value with alpha in the top byte, so it starts fully opaque. The colour dialog's Done
     * button overwrites it with the picked colour.
     */
    int backgroundColor = 0xffAC3342;
    private ProgressBar simpleProgressBar;
    AdView adView;

    /**
     * Thumbnails for the bundled backgrounds. Position doubles as the file index, and bgList's
     * click handler builds the same asset name from it, so a tapped thumbnail loads its own full
     * picture. getItem and getItemId carry nothing because every listener works from the position
     * alone.
     */
    private BaseAdapter appBgAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Must equal the number of bundled files: 47 items means positions 0 to 46, that is
            // z_0.jpg through z_46.jpg.
            return 47;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A new row view is inflated and the asset is decoded again on every call; convertView
            // is not reused.
            View myView = inflater.inflate(R.layout.cutoutsquareimagelayout, null);
            ImageView myImage = (ImageView) myView.findViewById(R.id.SquareImage);
            // Position 5 gives "AppBackground/z_5.jpg".
            myImage.setImageBitmap(loadAssetBitmap(EditCutOutPicActivity.this, "AppBackground/" +"z_"+ position + ".jpg"));
            myImage.setId(position);
            return myView;
        }
    };

    /**
     * Same pattern as appBgAdapter for the mixed backgrounds: 58 items map to
     * MixBackground/m_0.jpg through m_57.jpg, matching mixBgList's click handler.
     */
    private BaseAdapter mixBgAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 58;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View myView = inflater.inflate(R.layout.cutoutsquareimagelayout, null);
            ImageView myImage = (ImageView) myView.findViewById(R.id.SquareImage);
            myImage.setImageBitmap(loadAssetBitmap(EditCutOutPicActivity.this, "MixBackground/" +"m_"+ position + ".jpg"));
            myImage.setId(position);
            return myView;
        }
    };

    /**
     * Sticker thumbnails: 36 items map to AppStickers/n_0.png through n_35.png. PNG keeps the
     * transparency the stickers need over the background.
     */
    private BaseAdapter stickerAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 36;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View myView = inflater.inflate(R.layout.cutoutsquareimagelayout, null);
            ImageView myImage = (ImageView) myView.findViewById(R.id.SquareImage);
            myImage.setImageBitmap(loadAssetBitmap(EditCutOutPicActivity.this, "AppStickers/" +"n_"+ position + ".png"));
            myImage.setId(position);
            return myView;
        }
    };

    /**
     * Second sticker set: 42 items map to MixStickers/ms_0.png through ms_41.png, the same names
     * emojiList's click handler loads.
     */
    private BaseAdapter emojiAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return 42;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View myView = inflater.inflate(R.layout.cutoutsquareimagelayout, null);
            ImageView myImage = (ImageView) myView.findViewById(R.id.SquareImage);
            myImage.setImageBitmap(loadAssetBitmap(EditCutOutPicActivity.this, "MixStickers/" +"ms_"+ position + ".png"));
            myImage.setId(position);
            return myView;
        }
    };

    /**
     * The size comes from the view's current width and height, so the view must already be laid
     * out; Bitmap.createBitmap throws for a zero width or height. RGB_565 has no alpha channel, so
     * the snapshot is always opaque, which suits the JPEG it is saved as.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // A new RGB_565 bitmap starts black, so white is painted first wherever the view
            // itself draws nothing.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;

    }

    /**
     * Each new sticker is added above everything already in canvasLayout and becomes the active
     * one. In the listener, onDelete() removes it from both stickerViews and the canvas,
     * onBringToFront() adds another sticker with the same bitmap, and onSelect() makes the given
     * sticker active.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView imageSticker = new StickerView(this);
        imageSticker.setImageBitmap(bitmap);

        imageSticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(imageSticker);
                canvasLayout.removeView(imageSticker);
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                addSticker(bitmap);
            }

            @Override
            public void onSelect(StickerView sticker) {
                if (activeTextView != null)
                    activeTextView.setInEdit(false);
                activeStickerView.setInEdit(false);
                activeStickerView = sticker;
                sticker.setInEdit(true);
            }
        });
        // MATCH_PARENT makes each sticker span the whole canvas. Because views added later draw
        // above earlier ones, the newest sticker is on top.
        canvasLayout.addView(imageSticker,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(imageSticker);
        setActiveSticker(imageSticker);
    }

    // The cut-out photo itself cannot be deleted, only copied or selected.
    private void addEraserBitmap(Bitmap bitmap) {
        final StickerView imageSticker = new StickerView(this);
        imageSticker.setImageBitmap(bitmap);

        imageSticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                Toast.makeText(getApplicationContext(), "No Delete", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                addSticker(bitmap);
            }

            @Override
            public void onSelect(StickerView sticker) {
                if (activeTextView != null)
                    activeTextView.setInEdit(false);
                activeStickerView.setInEdit(false);
                activeStickerView = sticker;
                sticker.setInEdit(true);
            }
        });
        canvasLayout.addView(imageSticker,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        stickerViews.add(imageSticker);
        setActiveSticker(imageSticker);
    }

    /**
     * Takes both the previous image sticker and the previous text sticker out of edit mode before
     * marking the new one. The null checks cover the case where no selection exists yet.
     */
    private void setActiveSticker(StickerView sticker) {
        if (activeStickerView != null)
            activeStickerView.setInEdit(false);
        if (activeTextView != null)
            activeTextView.setInEdit(false);

        activeStickerView = sticker;
        activeStickerView.setInEdit(true);
    }

    /**
     * Each StickerView added to the canvas, in the order added; the delete callback in addSticker
     * removes entries.
     */
    private ArrayList<View> stickerViews;
    /**
     * Static, so the current selection is visible to other classes and lasts beyond this activity
     * instance.
     */
    public static StickerView activeStickerView;
    public static TextStickerView activeTextView;

    /**
     * Writes a JPEG at quality 100 to appFolder. The name is the savepicname string, then
     * currentTimeMillis, then ".jpg". The return value is the path on success and "" on any
     * exception. savedPicPath and SelectedPicPath.path, which the share screen shows, are set before
     * the write, so they name the file whether or not the write succeeds.
     */
    public String saveBitmap(Bitmap bmp) {
        String path = "";

        // The millisecond suffix keeps each save's file name distinct. For example, two saves a
        // second apart differ by about 1000 in the number.
        File outFile = new File(MyApplication.appFolder, getResources().getString(R.string.savepicname) + System.currentTimeMillis() + ".jpg");

        savedPicPath = outFile.getPath();
        SelectedPicPath.path = savedPicPath;
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(outFile);
                try {
                    // Quality 100 is JPEG's highest setting. The stream is flushed and closed
                    // before the scan so the media scanner sees a complete file, and path is
                    // assigned only after all of these steps succeed.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();

                    out.close();
                    scanFile(outFile.toString());

                    path = outFile.toString();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Closes the stream after a failed compress or flush. If close itself throws,
                    // the outer catch takes it and path stays "".
                    out.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        return path;
    }

    /**
     * Stores the connection in the field ms so the anonymous callbacks can reach it. The scan is
     * requested only once the connection is up, and the connection is dropped once the scan
     * completes, so each call opens and closes its own connection.
     */
    public void scanFile(final String path) {
        ms = new MediaScannerConnection(EditCutOutPicActivity.this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                ms.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                ms.disconnect();
            }
        });
        ms.connect();
    }

    /**
     * Reads the DATA column of the first row as a filesystem path. When the resolver returns no
     * cursor, uri.getPath() is returned instead, which for a file URI is already the path.
     */
    public String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /**
     * Works in two steps. Request 1, started by galleryButton, hands the picked image to the crop
     * screen. The crop result is then decoded from its path and shown as the background. A
     * cancelled pick or crop matches neither branch and changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == 1) {

            CropImage.activity(data.getData()).setGuidelines(CropImageView.Guidelines.ON).start(this);
        }


        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                imagePath = getPathFromUri(resultUri);

               Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
               // Forced to 500 by 500 without filtering, whatever the aspect ratio of the crop;
               // the ImageView then stretches it to the square canvas.
               Bitmap newBitmap =  Bitmap.createScaledBitmap(bitmap,500,500,false);
                backgroundImage.setImageBitmap(newBitmap);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Crop Failed", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Creates the views in a fixed order: the toolbar, then the canvas, the banner, the background
     * and the cut-out sticker, then the four lists, which come from the layout file. The
     * background must be added to canvasLayout before the cut-out so the cut-out draws above it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getWindowManager().getDefaultDisplay();
        sreenWidth = display.getWidth();
        sreenHeight = display.getHeight();

        setContentView(R.layout.editcutoutpiclayout);
        mainLayout = (FrameLayout) findViewById(R.id.mainFrameLayoutCutout);

        eraserButton = new ImageView(this);
        // Each button is a fifth of the screen wide. Its height is that width times 3 divided by
        // 4.5; for a 1080-pixel screen that is 216 wide and 216*3/4.5 = 144 tall.
        eraserButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        eraserButton.setBackgroundResource(R.drawable.ic_eraser_brush_selector);
        eraserButton.setX(0);
        eraserButton.setY(0);
        eraserButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing this screen returns to whatever activity opened it.
                finish();
            }
        });

        colorButton = new ImageView(this);
        colorButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        colorButton.setBackgroundResource(R.drawable.ic_text_color_selector);
        // The top row sits at x = 0, w/4, w/2 and 3w/4; on a 1080-pixel screen that is 0, 270, 540
        // and 810.
        colorButton.setX(sreenWidth / 4);
        colorButton.setY(0);
        colorButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ColorDialogBuilder
                        .with(EditCutOutPicActivity.this)
                        .setTitle("Select Background Color")
                        .initialColor(-2)
                        .wheelType(ColorWheelView.WheelType.CIRCLE)
                        .density(12)
                        .setOnColorSelectedListener(new ColorSelectedListener() {
                            @Override
                            public void onColorSelected(
                                    int selectedColor) {
                            }
                        })
                        .setPositiveButton("Done", new ColorClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int selectedColor,
                                    Integer[] allColors) {
                                // The %08x format gives eight hex digits with alpha first, such as
                                // "#ffac3342", which Color.parseColor reads back as the same ARGB
                                // value. Clearing the bitmap lets the plain background colour show
                                // through.
                                backgroundColor = selectedColor;

                                String hexColor = String.format("#%08x", selectedColor);
                                backgroundImage.setImageBitmap(null);
                                backgroundImage.setBackgroundColor(Color.parseColor(hexColor));
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        })
                        .build()
                        .show();
            }
        });

        galleryButton = new ImageView(this);
        galleryButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        galleryButton.setBackgroundResource(R.drawable.ic_gallery_selector);

        galleryButton.setX(sreenWidth / 2);
        galleryButton.setY(0);
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the one onActivityResult checks before starting the crop.
                startActivityForResult(Intent.createChooser(intent,
                        "Choose Photo"), 1);
            }
        });

        simpleProgressBar = findViewById (R.id.simpleProgressBar);

        saveButton = new ImageView(this);
        saveButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        saveButton.setBackgroundResource(R.drawable.ic_save_selector);
        saveButton.setX( 3*sreenWidth / 4);
        saveButton.setY(0);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Takes the active sticker out of edit mode before the canvas is captured.
                if (activeStickerView != null)
                    activeStickerView.setInEdit(false);
                 // The snapshot is taken here on the UI thread, and only the file write runs in
                 // the background.
                 new SaveImageTask(viewToBitmap(canvasLayout)).execute();
            }
        });

        backgroundButton = new ImageView(this);
        backgroundButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        backgroundButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 5)));
        backgroundButton.setBackgroundResource(R.drawable.ic_background_selector);
        backgroundButton.setX(0);
        // The bottom row's y is the height minus (w/4*3)/3.9, with w/4*3 in integer arithmetic.
        // For 1080 by 1920 that is 810/3.9 ≈ 207.7, so y ≈ 1712.3. The other bottom buttons divide
        // by 3.8, giving y ≈ 1706.8.
        backgroundButton.setY((float) (sreenHeight - (sreenWidth / 4*3) / 3.9));
        backgroundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows this list and hides the other three, since all four share the same strip.
                bgList.setVisibility(View.VISIBLE);
                stickerList.setVisibility(View.GONE);
                mixBgList.setVisibility(View.GONE);
                emojiList.setVisibility(View.GONE);
            }
        });

        mixBackgroundButton = new ImageView(this);
        mixBackgroundButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        mixBackgroundButton.setBackgroundResource(R.drawable.ic_background_selector2);
        mixBackgroundButton.setX(sreenWidth / 5);
        mixBackgroundButton.setY((float) (sreenHeight - (sreenWidth / 4*3) / 3.8));
        mixBackgroundButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mixBgList.setVisibility(View.VISIBLE);
                bgList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                emojiList.setVisibility(View.GONE);
            }
        });

        stickerButton = new ImageView(this);
        stickerButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        stickerButton.setBackgroundResource(R.drawable.ic_sticker_selector);
        // Bottom-row x positions are 0, w/5, w/2.5, 3w/5 and 3w/3.8; on a 1080-pixel screen that
        // is 0, 216, 432, 648 and about 852.6.
        stickerButton.setX((float) (sreenWidth / 2.5));
        stickerButton.setY((float) (sreenHeight - (sreenWidth / 4*3) / 3.8));
        stickerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                bgList.setVisibility(View.GONE);
                mixBgList.setVisibility(View.GONE);
                emojiList.setVisibility(View.GONE);
                stickerList.setVisibility(View.VISIBLE);
            }
        });

        emojiButton = new ImageView(this);
        emojiButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        emojiButton.setBackgroundResource(R.drawable.ic_emoji_selector);
        emojiButton.setX(sreenWidth * 3 / 5);
        emojiButton.setY((float) (sreenHeight - (sreenWidth / 4*3) / 3.8));
        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bgList.setVisibility(View.GONE);
                mixBgList.setVisibility(View.GONE);
                stickerList.setVisibility(View.GONE);
                emojiList.setVisibility(View.VISIBLE);
            }
        });

        textButton = new ImageView(this);
        textButton.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth / 5, (int) (sreenWidth / 5 * 3 / 4.5)));
        textButton.setBackgroundResource(R.drawable.ic_text_selector);
       textButton.setX((float) (sreenWidth * 3 / 3.8));
        textButton.setY((float) (sreenHeight - (sreenWidth / 4*3) / 3.8));
        textButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the text editor; its result comes back through onResume and textPicReady,
                // not through onActivityResult.
                Intent intent = new Intent(EditCutOutPicActivity.this,
                        CutOutTextActivity.class);
                startActivity(intent);
            }
        });

        stickerViews = new ArrayList<>();

        canvasLayout = new FrameLayout(this);
        // The canvas is a square as wide as the screen, pushed down by a tenth of the screen
        // height (192 pixels on a 1920-pixel screen).
        canvasLayout.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth, sreenWidth));
        canvasLayout.setBackgroundColor(Color.DKGRAY);
        canvasLayout.setY(sreenHeight / 10);

        mainLayout.addView(galleryButton);
        mainLayout.addView(saveButton);

        mainLayout.addView(eraserButton);
        mainLayout.addView(colorButton);
        mainLayout.addView(backgroundButton);
        mainLayout.addView(mixBackgroundButton);
        mainLayout.addView(stickerButton);
        mainLayout.addView(emojiButton);
        mainLayout.addView(textButton);


        FrameLayout.LayoutParams adParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Puts the banner just below the square canvas. For 1080 by 1920, (int)(1920/9.7) = 197,
        // and adding 1080 gives 1277.
        adParams.topMargin = (int) (sreenHeight / 9.7) + sreenWidth;

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdManager.bannerAdUnitId);
        // The banner is only added to the layout once an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mainLayout.addView(adView);
            }
        });
        adView.setLayoutParams(adParams);
        adView.loadAd(new AdRequest.Builder().build());

        // Added after the buttons, so the canvas draws above them wherever they overlap.
        mainLayout.addView(canvasLayout);

        backgroundImage = new ImageView(this);
        // The canvas opens with background asset z_1.jpg.
        backgroundImage.setImageBitmap(loadAssetBitmap(EditCutOutPicActivity.this, "AppBackground/" +"z_1.jpg"));
        // 4 * w / 4 is simply w, so the background fills the square canvas.
        backgroundImage.setLayoutParams(new LinearLayout.LayoutParams(sreenWidth, 4 * sreenWidth / 4));
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activeStickerView != null)
                    activeStickerView.setInEdit(false);
            }
        });

        // The first child of canvasLayout, so every sticker added later draws above it.
        canvasLayout.addView(backgroundImage);

        // decodeFile gives null when the file is missing or unreadable, and that null goes
        // straight into the sticker.
        Bitmap cutOutBitmap = BitmapFactory.decodeFile(MyApplication.appFolder + "/TempEraserPic.png");
        addEraserBitmap(cutOutBitmap);


        bgList = (HorizontalListView) findViewById(R.id.Bghorizontal);

        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backgroundImage.setImageBitmap(loadAssetBitmap(EditCutOutPicActivity.this, "AppBackground/" +"z_"+ position + ".jpg"));
            }
        });

        bgList.setAdapter(appBgAdapter);
        bgList.setBackgroundColor(Color.parseColor("#000000"));
        // Places the strip at 80% of the screen height, 1536 pixels on a 1920-pixel screen.
        bgList.setY((int) (sreenHeight * .8));
        // The background list is the one visible when the screen opens.
        bgList.setVisibility(View.VISIBLE);

        mixBgList = (HorizontalListView) findViewById(R.id.MixGbHorizontal);
        mixBgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backgroundImage.setImageBitmap(loadAssetBitmap(EditCutOutPicActivity.this, "MixBackground/" +"m_"+ position + ".jpg"));
            }
        });

        mixBgList.setAdapter(mixBgAdapter);
        mixBgList.setBackgroundColor(Color.parseColor("#000000"));
        mixBgList.setY((int) (sreenHeight * .8));
        mixBgList.setVisibility(View.GONE);

        stickerList = (HorizontalListView) findViewById(R.id.StickerHorizontal);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decodes the same asset the tapped thumbnail shows and puts it on the canvas as a
                // new active sticker.
                Bitmap stickerBitmap = loadAssetBitmap(EditCutOutPicActivity.this, "AppStickers/" +"n_"+ position + ".png");
                addSticker(stickerBitmap);
            }
        });

        stickerList.setAdapter(stickerAdapter);
        stickerList.setBackgroundColor(Color.parseColor("#000000"));
        stickerList.setY((int) (sreenHeight * .8));
        stickerList.setVisibility(View.GONE);

        emojiList = (HorizontalListView) findViewById(R.id.EmojiMixHorizontal);
        emojiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bitmap stickerBitmap = loadAssetBitmap(EditCutOutPicActivity.this, "MixStickers/" +"ms_"+ position + ".png");
                addSticker(stickerBitmap);
            }
        });
        emojiList.setAdapter(emojiAdapter);
        emojiList.setBackgroundColor(Color.parseColor("#000000"));
        emojiList.setY((int) (sreenHeight * .8));
        emojiList.setVisibility(View.GONE);



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Any exception in this block is swallowed, so a failed decode or add cannot stop the
            // resume.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            // A text picture was created in CutOutTextActivity; add it as a sticker.
            if (textPicReady) {
                Bitmap textBitmap = BitmapFactory.decodeFile(MyApplication.appFolder + "/Text_Pic.png");
                addSticker(textBitmap);

                SharedPreferences.Editor editor = prefs.edit();
                // The shared preference "textpicsave" is reset to false once the picture has been
                // added.
                editor.putBoolean("textpicsave", false);
                editor.apply();
            }

            // Cleared on every resume, so one text picture is added at most once.
            textPicReady = false;
        } catch (Exception e) {
        }

    }


    /**
     * The constructor runs on the calling UI thread and shows the progress dialog at once, the
     * file write runs in doInBackground, and onPostExecute runs back on the UI thread. The dialog
     * is kept in the activity field pd so the later callbacks can dismiss it.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;
        String path;

        public SaveImageTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            pd = new ProgressDialog(EditCutOutPicActivity.this);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The result of saveBitmap is kept here for onPostExecute to read.
            path = saveBitmap(bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // saveBitmap returns "" when the JPEG was not written: there is nothing to share.
            if (path.isEmpty()) {
                pd.dismiss();
                Toast.makeText(EditCutOutPicActivity.this, "Pic Not Saved", Toast.LENGTH_LONG).show();
                return;
            }
            // The progress dialog stays up until the interstitial's close callback runs; only then
            // is it dismissed and the share screen started with request code 2000.
            AdManager.getInstance(EditCutOutPicActivity.this).showInterstitial(new AdManager.AdCloseListener() {
                @Override
                public void onAdClosed() {
                    pd.dismiss();
                    Intent intent = new Intent(EditCutOutPicActivity.this,
                            CutOutSharePic.class);
                    startActivityForResult(intent, 2000);
                }
            });

        }
    }


}
