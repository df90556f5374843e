/*
 * Shows a task's notice text in a transparent popup that drops down centred under an anchor view.
 * The constructor inflates the layout, caches its child views and measures the content once, so
 * the measured width and height are ready before showBelow computes its offset; setTask only fills
 * in the description text.
 */
package tv.garvoza.cardgame.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.garvoza.play.R;
import tv.garvoza.play.bean.CardGameTaskBean;

public class CardGameTaskPopupWindow extends PopupWindow {

    private View contentView;
    private TextView descText;
    private ProgressBar progressBar;
    private TextView progressText;
    private ImageView tagImage;

    private CardGameTaskBean taskBean;

    public CardGameTaskPopupWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.view_card_game_task_popwindow, null);
        setContentView(contentView);
        descText = (TextView) contentView.findViewById(R.id.tv_des);
        progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        progressText = (TextView) contentView.findViewById(R.id.tv_progess);
        tagImage = (ImageView) contentView.findViewById(R.id.tag);
        // The transparent drawable lets the popup draw nothing outside the inflated layout, and
        // gives the window a background so the outside-touch setting below can dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try {
            // Unspecified specs let the content take its natural size; the result feeds setHeight
            // below and the horizontal offset in showBelow.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            contentView.measure(widthSpec, heightSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(contentView.getMeasuredHeight());
        setOutsideTouchable(true);
    }

    public void showBelow(View parent) {
        // Centres the popup on the anchor: with a content width of 200 and an anchor width of 100,
        // xoff is -100 + 50 = -50.
        int xoff = -contentView.getMeasuredWidth() / 2 + parent.getWidth() / 2;
        showAsDropDown(parent, xoff, 0);
    }

    public void setTask(CardGameTaskBean bean) {
        taskBean = bean;
        descText.setText(bean.getNoticeStr());
    }



}
