/*
 * A full-size, clickable FrameLayout that subclasses fill with content. show and dismiss only
 * switch visibility; removing the overlay from its container is left to the DialogListener, which
 * is called after dismiss returns.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * An in-window dialog: a full-size overlay the owner adds to one of its containers. show() makes it
 * visible; dismiss() hides it and then tells the listener, which removes it from the container.
 */
public class BaseDialogView extends FrameLayout {

    /** Told when the overlay goes away; owners override the one they need. */
    public interface DialogListener {
        default void onDismiss() {
        }

        default void onClose() {
        }
    }

    private DialogListener dialogListener;

    public BaseDialogView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Because the overlay is clickable, it takes touches so they do not reach the views
        // beneath it.
        setClickable(true);
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** The listener is told once the overlay is gone: after the dismiss() call has returned. */
    public void dismiss() {
        setVisibility(GONE);
        // The listener is copied into a local now, so a listener set later does not receive this
        // dismissal.
        final DialogListener listener = dialogListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // onDismiss always runs before onClose. With no listener, the hidden overlay
                    // stays a child of its container.
                    listener.onDismiss();
                    listener.onClose();
                }
            });
        }
    }
}
