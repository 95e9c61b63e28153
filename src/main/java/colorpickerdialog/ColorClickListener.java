/*
 * Called by ColorDialogBuilder's positive button; allColors then holds only selectedColor.
 */
package colorpickerdialog;

import android.content.DialogInterface;

public interface ColorClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
