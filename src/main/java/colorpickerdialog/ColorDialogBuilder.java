/*
 * Wraps an AlertDialog.Builder and a ColorWheelView, both created in with. The setters forward to
 * one or the other, and build sets the wheel as the dialog's view. Call build last, because it
 * creates the dialog from the builder's state at that moment.
 */
package colorpickerdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import colorpicker.ColorSelectedListener;
import colorpicker.ColorWheelView;

/**
 * Builds the dialog that holds a colour wheel. The positive button hands the picked colour, or
 * the initial one if none was picked, to its ColorClickListener.
 */
public class ColorDialogBuilder {

    private final AlertDialog.Builder builder;
    private final ColorWheelView colorWheelView;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorWheelView = new ColorWheelView(context);
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder initialColor(int color) {
        colorWheelView.setInitialColor(color);
        return this;
    }

    /** CIRCLE is the only wheel there is. */
    public ColorDialogBuilder wheelType(ColorWheelView.WheelType wheelType) {
        return this;
    }

    /**
     * Call this before the dialog is laid out, because the wheel builds its dots from density only
     * when its size changes.
     */
    public ColorDialogBuilder density(int density) {
        colorWheelView.setDensity(density);
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectedListener listener) {
        colorWheelView.setOnColorSelectedListener(listener);
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, final ColorClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Read when the button is pressed, not when it is set up, so taps made after build
                // still count.
                int color = colorWheelView.getSelectedColor();
                // allColors always holds just this one colour.
                listener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        builder.setView(colorWheelView);
        return builder.create();
    }
}
