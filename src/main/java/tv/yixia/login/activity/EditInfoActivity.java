/*
 * Prefills one EditText from the intent extras and returns its trimmed text to the caller through
 * setResult with RESULT_OK. The title is shown both in the bar and in its own TextView. A
 * maxLength of 0 or less leaves the input unlimited.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import tv.garvoza.base.base.BaseActivity;
import tv.yixia.login.R;

/**
 * Edits one text of the profile: the extras give the title, the maximum length, the hint and the
 * value to start from; "done" returns the typed text as the "value" extra.
 */
public class EditInfoActivity extends BaseActivity {
    private TextView titleView;
    private EditText valueEdit;

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void findView() {
        titleView = (TextView) findViewById(R.id.edit_info_title);
        valueEdit = (EditText) findViewById(R.id.edit_info_value);
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void initView() {
        titleView.setText(getIntent().getStringExtra("title"));
        valueEdit.setHint(getIntent().getStringExtra("hint"));
        int maxLength = getIntent().getIntExtra("maxLength", 0);
        if (maxLength > 0) {
            // The length filter replaces any filters the EditText already had. It is set before
            // the starting value, so a longer value is cut to maxLength.
            valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        String value = getIntent().getStringExtra("value");
        if (value != null) {
            valueEdit.setText(value);
            // The cursor goes after the prefilled text, so typing continues at its end.
            valueEdit.setSelection(valueEdit.getText().length());
        }
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_info_done) {
            Intent data = new Intent();
            // Leading and trailing spaces are removed; clicks on any other view are ignored.
            data.putExtra("value", valueEdit.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
