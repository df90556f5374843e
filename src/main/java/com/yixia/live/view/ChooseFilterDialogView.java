/*
 * Builds the whole dialog in code: a white panel anchored to the bottom, a label and a row of
 * options for each filter, then cancel and confirm buttons. Clicking an option writes it into the
 * shared filterBean and calls refresh, which recolours every option so that only the bean's
 * current choice is highlighted. Confirm hands out that same bean object, so later clicks change
 * what the receiver holds.
 */
package com.yixia.live.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.bean.ChooseFilterBean;
import com.yixia.live.enums.FilterAgeType;
import com.yixia.live.enums.FilterSexType;

import tv.garvoza.live.R;
import tv.garvoza.play.view.BaseDialogView;

/**
 * The find-match filter: one choice of sex and one of age, starting from the saved filter.
 * Cancel reports onClose; confirm reports the chosen filter through onConfirm.
 */
public class ChooseFilterDialogView extends BaseDialogView {

    public interface CloseCallback {
        void onClose();

        void onConfirm(ChooseFilterBean chooseFilterBean);
    }

    /**
     * Starts with whatever values ChooseFilterBean sets; if no type is set, no option in that row
     * is highlighted at first.
     */
    private final ChooseFilterBean filterBean = new ChooseFilterBean();
    /**
     * Indexed by enum ordinal, so each array lines up with values() order and needs no lookup.
     */
    private final TextView[] sexViews = new TextView[FilterSexType.values().length];
    private final TextView[] ageViews = new TextView[FilterAgeType.values().length];
    private CloseCallback closeCallback;

    public ChooseFilterDialogView(Context context) {
        super(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(32, 32, 32, 32);
        panel.addView(label(R.string.live_filter_sex));
        LinearLayout sexRow = new LinearLayout(context);
        // Options appear in declaration order: BOY, GIRL, ELSE.
        for (final FilterSexType type : FilterSexType.values()) {
            TextView option = option(type.getDes());
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterBean.setSexType(type);
                    refresh();
                }
            });
            sexViews[type.ordinal()] = option;
            sexRow.addView(option);
        }
        panel.addView(sexRow);
        panel.addView(label(R.string.live_filter_age));
        LinearLayout ageRow = new LinearLayout(context);
        for (final FilterAgeType type : FilterAgeType.values()) {
            TextView option = option(type.getDes());
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterBean.setAgeType(type);
                    refresh();
                }
            });
            ageViews[type.ordinal()] = option;
            ageRow.addView(option);
        }
        panel.addView(ageRow);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.RIGHT);
        TextView cancel = option(context.getString(R.string.MemberInfoA_cancel));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only reports; the bean keeps any choices already made.
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });
        buttons.addView(cancel);
        TextView confirm = option(context.getString(R.string.live_confirm));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, both buttons do nothing and the dialog stays open.
                if (closeCallback != null) {
                    closeCallback.onConfirm(filterBean);
                }
            }
        });
        buttons.addView(confirm);
        panel.addView(buttons);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Colours the options once before any click.
        refresh();
    }

    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    private TextView label(int text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.DKGRAY);
        label.setPadding(0, 16, 0, 8);
        return label;
    }

    private TextView option(String text) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setPadding(24, 16, 24, 16);
        return option;
    }

    private void refresh() {
        for (FilterSexType type : FilterSexType.values()) {
            // Comparing by reference is enough, because each enum constant exists only once.
            select(sexViews[type.ordinal()], type == filterBean.getSexType());
        }
        for (FilterAgeType type : FilterAgeType.values()) {
            select(ageViews[type.ordinal()], type == filterBean.getAgeType());
        }
    }

    private void select(TextView view, boolean selected) {
        // The selected option is orange with white text; the others are light grey with dark grey
        // text.
        view.setBackgroundColor(selected ? Color.rgb(0xFF, 0x8A, 0x00) : Color.rgb(0xEE, 0xEE, 0xEE));
        view.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }
}
