/*
 * A Dialog that keeps one OnTextEditedListener, replaced on each set call; onTextEdited takes the
 * edited view and its new text.
 */
package textsticker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * The dialog that edits a text sticker's text and hands it to its OnTextEditedListener.
 */
public class TextEditDialog extends Dialog {

    public interface OnTextEditedListener {
        void onTextEdited(View view, String text);
    }

    /**
     * Null until setOnTextEditedListener is called.
     */
    private OnTextEditedListener onTextEditedListener;

    public TextEditDialog(Context context) {
        super(context);
    }

    public void setOnTextEditedListener(OnTextEditedListener onTextEditedListener) {
        this.onTextEditedListener = onTextEditedListener;
    }
}
