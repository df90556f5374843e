/*
 * A FrameLayout that counts as idle exactly when it has no children, and that adds a dialog
 * overlay only if the overlay has no parent yet.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer of a live room that holds its in-window dialogs (BaseDialogView); idle while it holds none.
 */
public class DialogContainerLayout extends FrameLayout {

    public DialogContainerLayout(Context context) {
        super(context);
    }

    public DialogContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isIdle() {
        // Hidden children count too, so an overlay that was dismissed but never removed keeps the
        // layer busy.
        return getChildCount() == 0;
    }

    public void showDialog(BaseDialogView dialog) {
        // A view that already has a parent, whether this layer or another, is left where it is;
        // adding it again would throw.
        if (dialog.getParent() == null) {
            addView(dialog);
        }
    }
}
