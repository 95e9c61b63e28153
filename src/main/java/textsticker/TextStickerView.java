/*
 * A TextView whose only addition is setInEdit, which switches its background between white at
 * alpha 64 of 255 and fully transparent.
 */
package textsticker;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A sticker that shows text. While in edit it has a light frame behind it.
 */
public class TextStickerView extends TextView {

    public TextStickerView(Context context) {
        super(context);
    }

    public void setInEdit(boolean inEdit) {
        setBackgroundColor(inEdit ? Color.argb(64, 255, 255, 255) : Color.TRANSPARENT);
    }
}
