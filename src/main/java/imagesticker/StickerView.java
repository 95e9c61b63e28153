/*
 * Keeps the picture's placement in one matrix that getBitmapBounds fills in once the view has a
 * width, and that dragging then shifts. onDraw and onTouchEvent both work from the mapped bounds,
 * so the handles follow the picture as it moves. Touches go to the OperationListener: delete and
 * the second handle only while in edit, and selection anywhere inside the picture.
 */
package imagesticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the canvas. It is first centred, scaled down to fit when it is larger than
 * the view. While in edit it shows a frame with a delete handle at its top left and a second
 * handle at its top right. A touch outside the picture is not taken, so the views below get it.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onBringToFront(StickerView stickerView);

        void onSelect(StickerView stickerView);
    }

    static final float HANDLE_RADIUS = 16;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Reset by setImageBitmap, so a new picture is centred again.
     */
    private boolean placed;
    private boolean inEdit;
    private boolean dragging;
    private float lastX, lastY;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        handlePaint.setColor(Color.BLUE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** The picture's bounds on this view, placing it first if it has not been placed yet. */
    RectF getBitmapBounds() {
        // Before the first layout the width is 0, so the picture is not placed yet and the bounds
        // come from the matrix as it stands.
        if (!placed && getWidth() > 0) {
            // The picture is never scaled up. A 100 x 100 picture in a 320 x 320 view keeps scale
            // 1 and spans (110, 110) to (210, 210). A 640 x 320 picture gets scale 0.5 and spans
            // (0, 80) to (320, 240).
            float scale = Math.min(1f, Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight()));
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            placed = true;
        }
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        RectF bounds = getBitmapBounds();
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            canvas.drawRect(bounds, framePaint);
            canvas.drawCircle(bounds.left, bounds.top, HANDLE_RADIUS, deletePaint);
            canvas.drawCircle(bounds.right, bounds.top, HANDLE_RADIUS, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = getBitmapBounds();
                // Handles are tested before the bounds, so a press on a corner handle never starts
                // a drag. operationListener must be set before the first touch.
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= HANDLE_RADIUS) {
                    operationListener.onDelete();
                } else if (inEdit && Math.hypot(x - bounds.right, y - bounds.top) <= HANDLE_RADIUS) {
                    operationListener.onBringToFront(this);
                } else if (bounds.contains(x, y)) {
                    operationListener.onSelect(this);
                    dragging = true;
                } else {
                    // Declining the down event lets the parent offer it to the views beneath, and
                    // this view then gets nothing more of that gesture.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Moves by the step since the previous event, which is why lastX and lastY are
                    // updated on every event, the down event included.
                    matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                break;
            default:
                // Any other action, such as the finger lifting, a cancel or a second finger, ends
                // the drag.
                dragging = false;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
