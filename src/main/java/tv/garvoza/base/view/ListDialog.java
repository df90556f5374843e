/*
 * Its Builder adds nothing to ActionSheetDialog.Builder, so it builds and behaves exactly like
 * that sheet.
 */
package tv.garvoza.base.view;

import android.content.Context;

/**
 * A list of choices; the same sheet as ActionSheetDialog.
 */
public class ListDialog {

    public interface OnItemClickListener extends ActionSheetDialog.OnItemClickListener {
    }

    public static class Builder extends ActionSheetDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
