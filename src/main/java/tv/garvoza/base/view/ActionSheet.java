/*
 * Its Builder is ActionSheetDialog.Builder with addItems and setListener, which return this type.
 * Call them before the inherited setters in a chain, because those return the parent builder type.
 */
package tv.garvoza.base.view;

import android.content.Context;

/**
 * A sheet of choices; the same sheet as ActionSheetDialog, built with addItems and setListener.
 */
public class ActionSheet {

    public interface OnItemClickListener extends ActionSheetDialog.OnItemClickListener {
    }

    public static class Builder extends ActionSheetDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder addItems(CharSequence... items) {
            setItems(items);
            return this;
        }

        public Builder setListener(OnItemClickListener listener) {
            setOnItemClickListener(listener);
            return this;
        }
    }
}
