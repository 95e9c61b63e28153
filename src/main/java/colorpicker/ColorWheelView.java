/*
 * Draws a square wheel of colour dots and reports the dot that a finger lifts on. onSizeChanged
 * computes every dot's position and colour into parallel arrays, onDraw paints them, and
 * onTouchEvent searches them on release. Because the arrays are built only in onSizeChanged, a
 * density change takes effect at the next size change.
 */
package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of colour dots: hue goes round the circle, and the density rings go from white at the
 * centre to full colour at the rim. A tap picks the dot under it.
 */
public class ColorWheelView extends View {

    public enum WheelType {
        CIRCLE
    }

    private int density = 10;
    private int selectedColor = Color.WHITE;
    private ColorSelectedListener colorSelectedListener;
    private float[] dotX = new float[0];
    private float[] dotY = new float[0];
    private int[] dotColor = new int[0];
    private float dotRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorWheelView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        // At least 2, because each ring's saturation is divided by density - 1, and a density of 1
        // would give 0 / 0.
        this.density = Math.max(2, density);
    }

    public void setInitialColor(int color) {
        selectedColor = color;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(ColorSelectedListener colorSelectedListener) {
        this.colorSelectedListener = colorSelectedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the width spec; the height spec is ignored.
        int size = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A 400 px view with density 10 gives spacing 20 px, dots of radius 10, and an outer ring
        // 180 px from the centre.
        float spacing = Math.min(w, h) / 2f / density;
        dotRadius = spacing / 2;
        // Ring 0 has one dot and ring r has 6r, so density 10 gives 1 + 6 x (1 + ... + 9) = 271
        // dots.
        int count = 1;
        for (int ring = 1; ring < density; ring++) {
            count += ring * 6;
        }
        dotX = new float[count];
        dotY = new float[count];
        dotColor = new int[count];
        int i = 0;
        for (int ring = 0; ring < density; ring++) {
            int dots = Math.max(1, ring * 6);
            for (int d = 0; d < dots; d++) {
                double angle = 2 * Math.PI * d / dots;
                dotX[i] = w / 2f + (float) (ring * spacing * Math.cos(angle));
                dotY[i] = h / 2f + (float) (ring * spacing * Math.sin(angle));
                // Hue walks round the ring and saturation grows with the ring number. With density
                // 10, ring 3 has 18 dots 20 degrees apart at saturation 1/3, and ring 0 is white.
                dotColor[i++] = Color.HSVToColor(new float[]{360f * d / dots, ring / (density - 1f), 1f});
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dotColor.length; i++) {
            paint.setColor(dotColor[i]);
            // Only a dot equal to selectedColor is enlarged, so an initial colour that is not on
            // the wheel enlarges none.
            canvas.drawCircle(dotX[i], dotY[i], dotColor[i] == selectedColor ? dotRadius * 1.3f : dotRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (int i = 0; i < dotColor.length; i++) {
                if (Math.hypot(event.getX() - dotX[i], event.getY() - dotY[i]) <= dotRadius) {
                    selectedColor = dotColor[i];
                    if (colorSelectedListener != null) {
                        colorSelectedListener.onColorSelected(selectedColor);
                    }
                    invalidate();
                }
            }
        }
        // Returning true for ACTION_DOWN is what lets the view receive the ACTION_UP that picks a
        // dot.
        return true;
    }
}
