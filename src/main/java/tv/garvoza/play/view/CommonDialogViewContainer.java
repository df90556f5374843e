/*
 * Adds nothing to DialogContainerLayout; it only gives the info view's dialog layer its own type,
 * with the code and XML constructors.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dialog layer of the live room's info view (PlayInfoView): a DialogContainerLayout.
 */
public class CommonDialogViewContainer extends DialogContainerLayout {

    public CommonDialogViewContainer(Context context) {
        super(context);
    }

    public CommonDialogViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
