/*
 * ColorWheelView calls onColorSelected with the tapped dot's colour when the finger lifts.
 */
package colorpicker;

public interface ColorSelectedListener {
    void onColorSelected(int color);
}
