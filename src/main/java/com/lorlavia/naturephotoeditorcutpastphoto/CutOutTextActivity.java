/*
 * Builds a screen for designing a block of text and saving it as a picture. A preview TextView
 * sits in a 4:3 frame over a background image chosen by an intent extra. Four seek bars, two
 * colour dialogs, a gravity dialog, a 30-item font strip and an EditText all restyle that preview
 * directly. The shadow controls share the radius, offset and colour fields, so each change
 * re-applies all four values together. The Done button captures the frame to a bitmap, and
 * SaveTextTask writes it as a PNG, starts a media scan and finishes the activity. Picked images
 * come back through onActivityResult and become bordered StickerViews, tracked in a list and in
 * static current-selection fields.
 */
package com.lorlavia.naturephotoeditorcutpastphoto;

import android.app.ActionBar;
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
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import colorpicker.ColorSelectedListener;
import colorpicker.ColorWheelView;
import colorpickerdialog.ColorClickListener;
import colorpickerdialog.ColorDialogBuilder;
import imagesticker.StickerView;
import textsticker.TextEditDialog;
import textsticker.TextStickerView;

/**
 * Screen size and the current sticker selections are static, so they are shared by every instance
 * and set by whichever onCreate or selection ran last.
 */
public class CutOutTextActivity extends Activity {
    /**
     * Filled in onCreate from the default display in pixels, and used as the base for every
     * position and size on this screen.
     */
    static int screenHeight;
    /**
     * Text sticker currently in edit mode, or null; each sticker selection turns its edit mode off
     * before switching.
     */
    public static TextStickerView currentTextSticker;
    /**
     * Image sticker currently in edit mode; setCurrentEdit and the onSelect callback swap it and
     * toggle setInEdit on the old and new views.
     */
    public static StickerView currentSticker;
    static int screenWidth;
    private TextView shadowXLabel;
    private TextView shadowYLabel;
    private TextView fontSizeLabel;
    private LinearLayout backgroundLayout;
    private ImageView backgroundImage;
    private ImageView shadowColorButton;
    private ImageView textColorButton;
    private ImageView gravityButton;
    private ImageView doneButton;
    private FrameLayout textFrame;
    private LinearLayout editLayout;
    private LinearLayout colorLayout;
    private TextEditDialog textEditDialog;
    /**
     * Stickers in stacking order, last is front; created at the end of onCreate, before any
     * activity result can add to it.
     */
    private ArrayList<View> stickers;
    private RelativeLayout spareLayout;
    MediaScannerConnection mediaScanner;
    private TextView previewText;
    private RelativeLayout rootLayout;
    ProgressDialog progressDialog;
    /**
     * Last path resolved from a picked image URI, stored even when it is null.
     */
    private String selectedImagePath;
    private TextView shadowLabel;

    /**
     * Last colour returned by either colour dialog, as an ARGB int; the text colour and shadow
     * colour dialogs both overwrite it.
     */
    int selectedColor = -5491902;
    /**
     * Empty until SaveTextTask stores the result of saveBitmap, which is also "" when writing
     * fails.
     */
    private String savedPath = "";
    /**
     * Supplies the font thumbnails; only the position matters, because getItem returns null and
     * getItemId returns 0 for every row, and the item click handler maps that same position to a
     * font file.
     */
    private BaseAdapter fontAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Positions 0 to 29 must each have a TextFonts/font_<n>.png thumbnail and a
            // FontsFile/tt_font_<n> font for the click handler.
            return 30;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call; the recycled view passed in is not reused.
            View inflate = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.cutoutsquareimagelayout, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.SquareImage);
            // A missing asset makes loadAssetBitmap return null, which leaves the thumbnail empty
            // instead of throwing.
            imageView.setImageBitmap(CutOutTextActivity.loadAssetBitmap(CutOutTextActivity.this, "TextFonts/font_" + position + ".png"));
            imageView.setId(position);
            return inflate;
        }
    };
    /**
     * Shadow state used by every setShadowLayer call below; these starting values only reach the
     * preview once a shadow control changes, since onCreate gives the preview radius 0, offset 5,5
     * and black.
     */
    private int shadowColor = Color.parseColor("#ffffff");
    private int shadowDx = 5;
    private int shadowDy = 5;
    private int shadowRadius = 3;

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * sample size chosen from them, in RGB_565, which has no alpha and uses two bytes per pixel.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int sampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Height is checked first, and width is then tested against the height-based size, so the
        // larger ratio wins; for 3000x1000 with limits 1000x700, height gives round(1.43)=1, then
        // 3000/1>1000 gives round(3.0)=3.
        if (outHeight > reqHeight) {
            // Rounding can leave the result slightly over the limit: 4000x3000 with limits
            // 1000x700 gives round(4.29)=4, a width of 4000/4=1000 passes, and the decode is about
            // 1000x750.
            sampleSize = Math.round(((float) outHeight) / ((float) reqHeight));
        }
        if (outWidth / sampleSize > reqWidth) {
            sampleSize = Math.round(((float) outWidth) / ((float) reqWidth));
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Wraps the bitmap in a new StickerView, wires its delete, bring-to-front and select callbacks
     * to the stickers list and root layout, adds it over the whole layout and makes it the current
     * sticker.
     */
    private void addSticker(Bitmap bitmap) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setImageBitmap(bitmap);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // The list and the layout are both updated, so the deleted sticker leaves the
                // ordering as well as the screen.
                CutOutTextActivity.this.stickers.remove(stickerView);
                CutOutTextActivity.this.rootLayout.removeView(stickerView);
            }

            @Override
            public void onBringToFront(StickerView sticker) {
                int indexOf = CutOutTextActivity.this.stickers.indexOf(sticker);
                if (indexOf != CutOutTextActivity.this.stickers.size() - 1) {
                    // After remove the list is one shorter, so adding at size() appends; for
                    // [a,b,c] with a chosen, remove gives [b,c] and the add gives [b,c,a].
                    CutOutTextActivity.this.stickers.add(CutOutTextActivity.this.stickers.size(), CutOutTextActivity.this.stickers.remove(indexOf));
                }
            }

            @Override
            public void onSelect(StickerView sticker) {
                if (CutOutTextActivity.currentTextSticker != null) {
                    CutOutTextActivity.currentTextSticker.setInEdit(false);
                }
                CutOutTextActivity.currentSticker.setInEdit(false);
                CutOutTextActivity.currentSticker = sticker;
                sticker.setInEdit(true);
            }
        });
        // MATCH_PARENT makes each sticker view span the whole root layout, and later stickers are
        // added above earlier children.
        rootLayout.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.stickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Returns null when the asset cannot be opened or read, and also when BitmapFactory cannot
     * decode the stream.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw. The background is painted first, or opaque white when there is none, and then
        // view.draw paints the view over it.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Clears edit mode on the previous image sticker and on any text sticker before selecting the
     * new one, so at most one sticker shows editing handles.
     */
    private void setCurrentEdit(StickerView stickerView) {
        StickerView previous = currentSticker;
        if (previous != null) {
            previous.setInEdit(false);
        }
        if (currentTextSticker != null) {
            currentTextSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    // Scales the bitmap so its shorter side is 500px and surrounds it with a white border
    public Bitmap addBorder(Bitmap bitmap, int border) {
        // Integer steps, traced for 1000x700: first 500x350, then width is larger so it becomes
        // (500*500)/350=714 by 500, and a border of 20 gives 754x540; for 600x900, the first step
        // gives 500x750, and the second leaves it at 500x750.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 500, (bitmap.getHeight() * 500) / bitmap.getWidth(), false);
        if (scaled.getWidth() < scaled.getHeight()) {
            scaled = Bitmap.createScaledBitmap(scaled, 500, (scaled.getHeight() * 500) / scaled.getWidth(), false);
        } else if (scaled.getWidth() > scaled.getHeight()) {
            scaled = Bitmap.createScaledBitmap(scaled, (scaled.getWidth() * 500) / scaled.getHeight(), 500, false);
        }
        // The result is 2*border wider and taller, keeps the scaled bitmap's config, is filled
        // white and has the image drawn at (border, border), so white shows only in the frame.
        Bitmap bordered = Bitmap.createBitmap(scaled.getWidth() + (border * 2), scaled.getHeight() + (border * 2), scaled.getConfig());
        Canvas canvas = new Canvas(bordered);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(scaled, border, border, null);
        return bordered;
    }

    /**
     * Saves a bitmap that was already captured on the UI thread: the constructor shows the
     * progress dialog, doInBackground writes the file off the UI thread, and onPostExecute removes
     * the dialog and closes the screen.
     */
    public class SaveTextTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        public SaveTextTask(Bitmap bitmap) {
            this.bitmap = bitmap;
            CutOutTextActivity.this.progressDialog = new ProgressDialog(CutOutTextActivity.this);
            CutOutTextActivity.this.progressDialog.setMessage("Saving Text..");
            CutOutTextActivity.this.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            // Runs on the background thread, so savedPath is written there before onPostExecute
            // runs on the UI thread.
            CutOutTextActivity.this.savedPath = CutOutTextActivity.this.saveBitmap(this.bitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CutOutTextActivity.this.progressDialog.dismiss();
            // The screen closes even when saving failed and savedPath is "".
            CutOutTextActivity.this.finish();
        }
    }

    /**
     * Always writes Text_Pic.png in the app folder, replacing the previous picture; returns its
     * path once the scan has been requested, or "" if opening, compressing or closing the file
     * throws.
     */
    public String saveBitmap(Bitmap bitmap) {
        File file = new File(MyApplication.appFolder, "/Text_Pic.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                // The scan is asynchronous, so the path is returned before the media store may
                // have picked the file up.
                scanFile(file.toString());
                return file.toString();
            } catch (Exception e2) {
                e2.printStackTrace();
                fileOutputStream.close();
                return "";
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            return "";
        }
    }

    public void scanFile(final String path) {
        // The connection is kept in a field because both callbacks need it. A new call replaces
        // the field, and each connection disconnects itself once its scan completes. It is bound
        // to the application, since this screen closes right after saving.
        this.mediaScanner = new MediaScannerConnection(getApplicationContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // A null MIME type lets the scanner infer the type from the .png extension.
                CutOutTextActivity.this.mediaScanner.scanFile(path, null);
            }

            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                CutOutTextActivity.this.mediaScanner.disconnect();
            }
        });
        this.mediaScanner.connect();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result 2000 on request 2000 just closes. Result 4000 is passed back to this activity's
        // caller before closing. Both checks run before the RESULT_OK branch.
        if (resultCode == 2000 && requestCode == 2000) {
            finish();
        }
        if (resultCode == 4000 && requestCode == 2000) {
            setResult(4000);
            finish();
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // getData is the URI of the picked image; getPathFromUri turns it into a file
                // path, and a null path skips decoding.
                String imagePath = getPathFromUri(intent.getData());
                this.selectedImagePath = imagePath;
                if (imagePath != null) {
                    Bitmap photo = BitmapFactory.decodeFile(imagePath);
                    float ratio = ((float) photo.getWidth()) / ((float) photo.getHeight());
                    if (photo.getWidth() > screenWidth) {
                        Bitmap.createScaledBitmap(photo, screenWidth, (int) (((float) screenWidth) / ratio), false);
                    }
                }
            } else if (requestCode == 2) {
                // Request 2 reads image.jpg from the app folder, decodes it to roughly 1000x700,
                // borders it and adds it as a sticker.
                addSticker(addBorder(decodeSampledBitmap(new File(MyApplication.appFolder + File.separator + "image.jpg").getAbsolutePath(), 1000, 700), 20));
            } else if (requestCode == 3) {
                String imagePath = getPathFromUri(intent.getData());
                this.selectedImagePath = imagePath;
                if (imagePath != null) {
                    Bitmap photo = BitmapFactory.decodeFile(imagePath);
                    photo.getWidth();
                    photo.getHeight();
                }
            } else if (requestCode == 4) {
                String imagePath = getPathFromUri(intent.getData());
                this.selectedImagePath = imagePath;
                if (imagePath != null) {
                    Bitmap photo = BitmapFactory.decodeFile(imagePath);
                    float ratio = ((float) photo.getWidth()) / ((float) photo.getHeight());
                    if (photo.getWidth() > screenWidth) {
                        // Keeps the aspect ratio when narrowing to the screen width; a 3000x2000
                        // photo on a 1080-wide screen has ratio 1.5 and becomes 1080x720, which
                        // addBorder turns into 750x500 plus the border, so 790x540.
                        photo = Bitmap.createScaledBitmap(photo, screenWidth, (int) (((float) screenWidth) / ratio), false);
                    }
                    addSticker(addBorder(photo, 20));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        spareLayout = new RelativeLayout(this);
        setContentView(R.layout.cutouttextactivity);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout = relativeLayout;
        relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        // Pixel size of the default display; the statics are overwritten on each onCreate and used
        // for every placement below.
        screenWidth = defaultDisplay.getWidth();
        screenHeight = defaultDisplay.getHeight();
        LinearLayout linearLayout = new LinearLayout(this);
        this.backgroundLayout = linearLayout;
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(screenWidth, (screenWidth * 16) / 16);
        linearLayout.setX(0.0f);
        this.backgroundLayout.setY((float) (screenHeight / 5));
        this.backgroundLayout.setLayoutParams(layoutParams);
        this.backgroundLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout linearLayout2 = new LinearLayout(this);
        this.colorLayout = linearLayout2;
        ActionBar.LayoutParams layoutParams2 = new ActionBar.LayoutParams(screenWidth, (screenWidth * 16) / 16);
        linearLayout2.setX(0.0f);
        this.colorLayout.setY(0.0f);
        this.colorLayout.setLayoutParams(layoutParams2);
        this.colorLayout.setBackgroundColor(Color.parseColor("#98cfaf"));
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.MainLayoutText);
        this.textFrame = frameLayout;
        frameLayout.setY(0.0f);
        this.textFrame.setX(0.0f);
        // The frame is full width and three quarters as tall, for example 1080x810; this frame is
        // what the Done button captures.
        this.textFrame.getLayoutParams().width = screenWidth;
        this.textFrame.getLayoutParams().height = (screenWidth * 3) / 4;
        this.textFrame.setBackgroundColor(Color.TRANSPARENT);
        ImageView imageView = new ImageView(this);
        this.backgroundImage = imageView;
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ActionBar.LayoutParams layoutParams3 = new ActionBar.LayoutParams(screenWidth, screenWidth);
        // The square background is lifted by half the height difference, so it stays centred on
        // the frame: on a 1080 screen, (1080-810)/2 = 135, so it spans -135 to 945 around the
        // frame's middle at 405.
        this.backgroundImage.setY((float) (-((screenWidth - ((screenWidth * 3) / 4)) / 2)));
        this.backgroundImage.setX(0.0f);
        this.backgroundImage.setLayoutParams(layoutParams3);
        // The background index comes from the intent extra and defaults to 0 when the extra is
        // absent.
        this.backgroundImage.setImageBitmap(loadAssetBitmap(this, "AppBackground/a_" + getIntent().getIntExtra("id_background_behind_text", 0) + ".jpg"));
        TextView textView = new TextView(this);
        this.fontSizeLabel = textView;
        textView.setText("Font Size");
        this.fontSizeLabel.setTextColor(getResources().getColor(R.color.white));
        // The labels form two rows, at 62% and 70% of the screen height, and two columns, at 4%
        // and 54% of the width, matching the seek bars below them.
        this.fontSizeLabel.setY((float) ((int) (((double) screenHeight) * 0.7d)));
        this.fontSizeLabel.setX((float) ((int) (((double) screenWidth) * 0.54d)));
        rootLayout.addView(this.fontSizeLabel);
        TextView textView2 = new TextView(this);
        this.shadowLabel = textView2;
        textView2.setText("Font Shadow");
        this.shadowLabel.setTextColor(getResources().getColor(R.color.white));
        this.shadowLabel.setY((float) ((int) (((double) screenHeight) * 0.7d)));
        this.shadowLabel.setX((float) ((int) (((double) screenWidth) * 0.04d)));
        rootLayout.addView(this.shadowLabel);
        TextView textView3 = new TextView(this);
        this.shadowYLabel = textView3;
        textView3.setText("Font Shadow-Y");
        this.shadowYLabel.setTextColor(getResources().getColor(R.color.white));
        this.shadowYLabel.setY((float) ((int) (((double) screenHeight) * 0.62d)));
        this.shadowYLabel.setX((float) ((int) (((double) screenWidth) * 0.54d)));
        rootLayout.addView(this.shadowYLabel);
        TextView textView4 = new TextView(this);
        this.shadowXLabel = textView4;
        textView4.setText("Font Shadow-X");
        this.shadowXLabel.setTextColor(getResources().getColor(R.color.white));
        this.shadowXLabel.setY((float) ((int) (((double) screenHeight) * 0.62d)));
        this.shadowXLabel.setX((float) ((int) (((double) screenWidth) * 0.04d)));
        rootLayout.addView(this.shadowXLabel);
        SeekBar seekBar = new SeekBar(this);
        // The font size bar runs from 0 to 199, used directly as the text size; the preview keeps
        // its starting size of 45 until the bar is moved.
        seekBar.setMax(199);
        // The progress is set before the listener is attached, so no callback fires yet;
        // previewText is still null at this point and a callback would throw.
        seekBar.setProgress(71);
        rootLayout.addView(seekBar);
        // Every bar is 48% of the screen width and a twentieth of the height; bars with no X set
        // stay in the left column at x 0.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((screenWidth * 48) / 100, screenHeight / 20));
        seekBar.setY((float) ((int) (((double) screenHeight) * 0.72d)));
        seekBar.setX((float) ((int) (((double) screenWidth) * 0.5d)));
        seekBar.setLayoutParams(layoutParams4);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives a text size of 0, which hides the text.
                CutOutTextActivity.this.previewText.setTextSize((float) progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        SeekBar seekBar2 = new SeekBar(this);
        // The shadow radius bar runs from 0 to 21; a radius of 0 removes the shadow layer.
        seekBar2.setMax(21);
        seekBar2.setProgress(2);
        rootLayout.addView(seekBar2);
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((screenWidth * 48) / 100, screenHeight / 20));
        seekBar2.setY((float) ((int) (((double) screenHeight) * 0.72d)));
        seekBar2.setLayoutParams(layoutParams5);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CutOutTextActivity.this.shadowRadius = progress;
                CutOutTextActivity.this.previewText.setShadowLayer((float) CutOutTextActivity.this.shadowRadius, (float) CutOutTextActivity.this.shadowDx, (float) CutOutTextActivity.this.shadowDy, CutOutTextActivity.this.shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        SeekBar seekBar3 = new SeekBar(this);
        // The shadow X bar runs from 0 to 31 and is shifted by 15, giving offsets from -15 to 16;
        // progress 18 would be 3, but shadowDx keeps 5 until the bar moves.
        seekBar3.setMax(31);
        seekBar3.setProgress(18);
        rootLayout.addView(seekBar3);
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((screenWidth * 48) / 100, screenHeight / 20));
        seekBar3.setY((float) ((int) (((double) screenHeight) * 0.64d)));
        seekBar3.setLayoutParams(layoutParams6);
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every shadow callback re-applies all four shared values, so changing one control
                // keeps the other three.
                CutOutTextActivity.this.shadowDx = progress - 15;
                CutOutTextActivity.this.previewText.setShadowLayer((float) CutOutTextActivity.this.shadowRadius, (float) CutOutTextActivity.this.shadowDx, (float) CutOutTextActivity.this.shadowDy, CutOutTextActivity.this.shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        SeekBar seekBar4 = new SeekBar(this);
        // The shadow Y bar uses the same 0 to 31 range and shift of 15, in the right column.
        seekBar4.setMax(31);
        seekBar4.setProgress(18);
        rootLayout.addView(seekBar4);
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams((screenWidth * 48) / 100, screenHeight / 20));
        seekBar4.setX((float) ((int) (((double) screenWidth) * 0.5d)));
        seekBar4.setY((float) ((int) (((double) screenHeight) * 0.64d)));
        seekBar4.setLayoutParams(layoutParams7);
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CutOutTextActivity.this.shadowDy = progress - 15;
                CutOutTextActivity.this.previewText.setShadowLayer((float) CutOutTextActivity.this.shadowRadius, (float) CutOutTextActivity.this.shadowDx, (float) CutOutTextActivity.this.shadowDy, CutOutTextActivity.this.shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        TextView textView5 = new TextView(this);
        this.previewText = textView5;
        textView5.setText("Enter Your Text Here");
        // Starting style: size 45, white, centred, font 25, and a shadow of radius 0, so no shadow
        // shows until a shadow control changes.
        this.previewText.setTextSize(45.0f);
        this.previewText.setTextColor(getResources().getColor(R.color.white));
        this.previewText.setGravity(Gravity.CENTER);
        this.previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.previewText.setTypeface(Typeface.createFromAsset(getAssets(), "FontsFile/tt_font_25.otf"));
        this.previewText.setShadowLayer(0.0f, 5.0f, 5.0f, Color.BLACK);
        // The preview fills the whole 4:3 frame, so gravity positions the text within the full
        // captured area.
        this.previewText.setLayoutParams(new ActionBar.LayoutParams(screenWidth, (screenWidth * 3) / 4));
        this.previewText.setGravity(Gravity.CENTER);
        this.textFrame.addView(this.previewText);
        ImageView imageView2 = new ImageView(this);
        this.shadowColorButton = imageView2;
        // Shared by the four bottom buttons, each centred in a quarter of the screen width
        ActionBar.LayoutParams layoutParams8 = new ActionBar.LayoutParams((400 * (screenHeight / 13)) / 218, screenHeight / 13);
        // The button keeps a 400:218 shape and is centred in slot 1 of 4; for 1080x1920, the
        // height is 147 and the width is (147*400)/218=269, so x = 270+(270-269)/2 = 270 and y =
        // 1920-240 = 1680.
        imageView2.setX((float) ((screenWidth * 1) / 4 + ((screenWidth * 1) / 4 - ((screenHeight / 13) * 400) / 218) / 2));
        this.shadowColorButton.setY((float) (screenHeight - (screenHeight / 8)));
        this.shadowColorButton.setLayoutParams(layoutParams8);
        this.shadowColorButton.setBackgroundResource(R.drawable.ic_shadow_selector);
        this.shadowColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the Done button applies a colour; the live selection callback is empty, so
                // turning the wheel changes nothing until Done is pressed.
                ColorDialogBuilder.with(CutOutTextActivity.this).setTitle("Select Text Shadow Color").initialColor(-1).wheelType(ColorWheelView.WheelType.CIRCLE).density(12)
                        .setOnColorSelectedListener(new ColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                            }
                        }).setPositiveButton("Done", new ColorClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int color, Integer[] colors) {
                        CutOutTextActivity.this.selectedColor = color;
                        // Formatting with %08x prints the int's 32 bits as eight hex digits, sign
                        // bit included, so parseColor returns the same ARGB value.
                        CutOutTextActivity.this.shadowColor = Color.parseColor(String.format("#%08x", color));
                        CutOutTextActivity.this.previewText.setShadowLayer((float) CutOutTextActivity.this.shadowRadius, (float) CutOutTextActivity.this.shadowDx, (float) CutOutTextActivity.this.shadowDy, CutOutTextActivity.this.shadowColor);
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).build().show();
            }
        });
        ImageView imageView3 = new ImageView(this);
        this.gravityButton = imageView3;
        imageView3.setX((float) ((screenWidth * 2) / 4 + ((screenWidth * 1) / 4 - ((screenHeight / 13) * 400) / 218) / 2));
        this.gravityButton.setY((float) (screenHeight - (screenHeight / 8)));
        this.gravityButton.setLayoutParams(layoutParams8);
        this.gravityButton.setBackgroundResource(R.drawable.ic_gravity_selector);
        this.gravityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(CutOutTextActivity.this).create();
                dialog.setTitle("Text Gravity");
                // One gravity per button slot.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "RIGHT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // LEFT and RIGHT carry no vertical part, so the TextView places the text
                        // at the top, while CENTER centres it both ways.
                        CutOutTextActivity.this.previewText.setGravity(Gravity.RIGHT);
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CENTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        CutOutTextActivity.this.previewText.setGravity(Gravity.CENTER);
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "LEFT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        CutOutTextActivity.this.previewText.setGravity(Gravity.LEFT);
                    }
                });
                dialog.show();
            }
        });
        ImageView imageView4 = new ImageView(this);
        this.doneButton = imageView4;
        imageView4.setX((float) ((screenWidth * 3) / 4 + ((screenWidth * 1) / 4 - ((screenHeight / 13) * 400) / 218) / 2));
        this.doneButton.setY((float) (screenHeight - (screenHeight / 8)));
        this.doneButton.setLayoutParams(layoutParams8);
        this.doneButton.setImageResource(R.drawable.ic_ok_done_selector);
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The frame is captured synchronously on the UI thread before the task starts; the
                // flag and the preference are set right away, before the background write has
                // finished.
                new SaveTextTask(captureView(CutOutTextActivity.this.textFrame)).execute();
                EditCutOutPicActivity.textPicReady = true;
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(CutOutTextActivity.this).edit();
                edit.putBoolean("textpicsave", true);
                edit.apply();
            }
        });
        HorizontalListView horizontalListView = (HorizontalListView) findViewById(R.id.FontHorizontal);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Typeface typeface;
                // These font indexes are stored as .otf, all others as .ttf
                if (position == 1 || position == 3 || position == 6 || position == 8 || position == 11 || position == 12 || position == 13 || position == 14 || position == 15 || position == 17 || position == 19 || position == 21 || position == 23 || position == 24 || position == 25 || position == 26) {
                    // The font file is chosen by list position: for example, position 3 loads
                    // tt_font_3.otf and position 4 loads tt_font_4.ttf.
                    typeface = Typeface.createFromAsset(CutOutTextActivity.this.getAssets(), "FontsFile/tt_font_" + position + ".otf");
                } else {
                    typeface = Typeface.createFromAsset(CutOutTextActivity.this.getAssets(), "FontsFile/tt_font_" + position + ".ttf");
                }
                CutOutTextActivity.this.previewText.setTypeface(typeface);
            }
        });
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float heightDp = displayMetrics.heightPixels / displayMetrics.density;
        horizontalListView.setAdapter(this.fontAdapter);
        horizontalListView.setBackgroundColor(Color.parseColor("#000000"));
        // screenHeight/heightDp is pixels per dp when both measure the same height, so this
        // subtracts 60dp: at 1920px and density 3 it gives 1920-213-180 = 1527, just above the
        // buttons at 1680.
        horizontalListView.setY((float) (screenHeight - (screenHeight / 9)) - ((((float) screenHeight) / heightDp) * 60.0f));
        this.editLayout = new LinearLayout(this);
        ActionBar.LayoutParams layoutParams11 = new ActionBar.LayoutParams((int) (((double) screenWidth) * 0.95d), screenHeight / 5);
        // 95% of the width, centred: on a 1080 screen the box is 1026 wide at x 27, and its top
        // sits at 1080*2.5/4 = 675.
        this.editLayout.setX((float) (((int) (screenWidth - screenWidth * 0.95d)) / 2));
        this.editLayout.setY((float) ((screenWidth * 2.5d) / 4.0d));
        this.editLayout.setLayoutParams(layoutParams11);
        this.editLayout.setBackgroundResource(R.drawable.ic_edit_layout_shap);
        final EditText editText = new EditText(this);
        editText.setLayoutParams(layoutParams11);
        editText.setHint("Enter Your Text");
        editText.setHintTextColor(Color.parseColor("#000000"));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The whole text is copied into the preview on each change; an empty field leaves
                // the preview empty, because the hint belongs only to the EditText.
                CutOutTextActivity.this.previewText.setText(editText.getText());
            }
        });
        this.editLayout.addView(editText);
        ImageView imageView5 = new ImageView(this);
        this.textColorButton = imageView5;
        imageView5.setX((float) ((screenWidth * 0) / 4 + ((screenWidth * 1) / 4 - ((screenHeight / 13) * 400) / 218) / 2));
        this.textColorButton.setY((float) (screenHeight - (screenHeight / 8)));
        this.textColorButton.setLayoutParams(layoutParams8);
        this.textColorButton.setBackgroundResource(R.drawable.ic_text_color_selector);
        this.textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ColorDialogBuilder.with(CutOutTextActivity.this).setTitle("Select Text Color").initialColor(-1).wheelType(ColorWheelView.WheelType.CIRCLE).density(12).setOnColorSelectedListener(new ColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                    }
                }).setPositiveButton("Done", new ColorClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int color, Integer[] colors) {
                        CutOutTextActivity.this.selectedColor = color;
                        CutOutTextActivity.this.previewText.setTextColor(Color.parseColor(String.format("#%08x", CutOutTextActivity.this.selectedColor)));
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).build().show();
            }
        });
        // Later additions draw above earlier ones, so this order sets the stacking of the buttons,
        // the background, the edit box and the text frame.
        rootLayout.addView(this.shadowColorButton);
        rootLayout.addView(this.gravityButton);
        rootLayout.addView(this.textColorButton);
        rootLayout.addView(this.doneButton);
        rootLayout.addView(this.backgroundImage);
        rootLayout.addView(this.editLayout);
        // The frame is already a child from the XML layout, and addView throws for a view that
        // still has a parent, so removing it first lets it be re-added last, on top of everything.
        rootLayout.removeView(this.textFrame);
        rootLayout.addView(this.textFrame);
        this.stickers = new ArrayList<>();
        TextEditDialog editDialog = new TextEditDialog(this);
        this.textEditDialog = editDialog;
        editDialog.setOnTextEditedListener(new TextEditDialog.OnTextEditedListener() {
            // The listener casts the edited view, so any view passed to this dialog must be a
            // TextStickerView.
            @Override
            public void onTextEdited(View view, String text) {
                ((TextStickerView) view).setText(text);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // System.gc only requests a collection, and the VM may ignore it.
        System.gc();
    }

    public String getPathFromUri(Uri uri) {
        // Media-store URIs carry the file path in the DATA column. A null cursor falls back to
        // uri.getPath(). getColumnIndexOrThrow throws when the provider lacks the column.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        // Only the first row is read; a URI for a single image gives one row.
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        cursor.close();
        return path;
    }
}
