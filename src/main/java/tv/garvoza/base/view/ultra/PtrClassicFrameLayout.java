/*
 * Installs a padded TextView as the pull header and rewrites its text from two PtrFrameLayout
 * hooks. It shows base_ptr_release once the pull passes the threshold, base_ptr_refreshing while
 * refreshing, and base_ptr_pull otherwise. When a refresh ends, the text goes back to the pull
 * prompt.
 */
package tv.garvoza.base.view.ultra;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import tv.garvoza.live.R;

/**
 * PtrFrameLayout with a text header that tells the pull's state.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    private final TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // Example: 16 dp at density 2 pads the text by 32 px above and below.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        headerText.setPadding(0, padding, 0, padding);
        headerText.setText(R.string.base_ptr_pull);
        setHeaderView(headerText);
    }

    @Override
    protected void onPullChanged(boolean pastThreshold) {
        headerText.setText(pastThreshold ? R.string.base_ptr_release : R.string.base_ptr_pull);
    }

    @Override
    protected void onRefreshStateChanged(boolean refreshing) {
        headerText.setText(refreshing ? R.string.base_ptr_refreshing : R.string.base_ptr_pull);
    }
}
