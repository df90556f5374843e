/*
 * Passes the platform horizontal progress style as the default style attribute, so both
 * constructors give a bar rather than a spinner.
 */
package tv.garvoza.cardgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The bar that shows how far the card game has loaded (a horizontal progress bar, 0-100).
 */
public class CardGameProgressBar extends ProgressBar {

    public CardGameProgressBar(Context context) {
        this(context, null);
    }

    public CardGameProgressBar(Context context, AttributeSet attrs) {
        // Because the style is passed as defStyleAttr, attributes from a layout can still override
        // it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
