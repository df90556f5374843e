/*
 * An EditText that adds no behaviour; its three constructors only pass through, so it can be
 * created in code or inflated from XML, with or without a default style.
 */
package tv.yixia.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The input field of the login and bind screens.
 */
public class EditTextPro extends EditText {

    public EditTextPro(Context context) {
        super(context);
    }

    public EditTextPro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
