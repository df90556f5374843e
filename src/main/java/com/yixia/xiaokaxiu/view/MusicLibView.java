/*
 * Binds one VoiceModel into a row inflated into itself and shows its title, cover, play state and
 * selection. Playback comes from the base class: a row tap runs toggleVoice, which changes the
 * model's state and calls back showVoiceState and onPlayStarted here. Selection is owned by the
 * list. The row only reads the shared map in setModel and reports check box taps through the
 * listener, never writing the map itself. So setSelectedList must come before setModel, and the
 * listener must update the map for a rebind to keep the tick.
 */
package com.yixia.xiaokaxiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.musiclib.R;
import com.yixia.xiaokaxiu.log.LogEventTracker;
import com.yixia.xiaokaxiu.model.VoiceModel;
import com.yixia.xiaokaxiu.view.musiclib.BaseMusicLibView;

import java.util.HashMap;

/**
 * A music library row: cover, title, play state, a check box for lists that select, and a line
 * under it. Tapping the row plays or stops its music (see {@link BaseMusicLibView}).
 */
public class MusicLibView extends BaseMusicLibView {

    public interface OnCheckBoxClickListener {
        void onCheckChanged(int index, boolean isChecked);
    }

    private SimpleDraweeView cover;
    private TextView title;
    private TextView state;
    private CheckBox checkBox;
    private View line;

    private int fromType;
    private String from;
    private boolean lastItem;
    private boolean lineHidden;
    private OnCheckBoxClickListener checkBoxListener;
    private HashMap<Integer, Boolean> selectedList;

    /** listType: the kind of list the row is in. */
    public MusicLibView(Context context, int listType) {
        super(context);
        init(context);
    }

    public MusicLibView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // With attachToRoot true the inflated views become children of this row, so findViewById
        // on the row finds them.
        LayoutInflater.from(context).inflate(R.layout.view_music_lib, this, true);
        cover = (SimpleDraweeView) findViewById(R.id.music_lib_view_cover);
        title = (TextView) findViewById(R.id.music_lib_view_title);
        state = (TextView) findViewById(R.id.music_lib_view_state);
        checkBox = (CheckBox) findViewById(R.id.music_lib_view_check);
        line = findViewById(R.id.music_lib_view_line);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVoice();
            }
        });
        checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBoxListener != null) {
                    // A CheckBox has already toggled itself when its click listener runs, so
                    // isChecked is the new state; position is the one given to the last setModel.
                    checkBoxListener.onCheckChanged(position, checkBox.isChecked());
                }
            }
        });
    }

    public void setModel(VoiceModel model, int position) {
        this.model = model;
        this.position = position;
        // A null model still clears the title and, through showVoiceState, shows the play label.
        title.setText(model != null ? model.getTitle() : "");
        if (model != null && model.getCover() != null) {
            cover.setImageURI(model.getCover());
        }
        Boolean selected = selectedList != null ? selectedList.get(position) : null;
        // A row with no entry, or a null entry, in the map shows unchecked.
        checkBox.setChecked(selected != null && selected);
        showVoiceState();
    }

    @Override
    protected void showVoiceState() {
        // Only playing and downloading get their own label; idle and any other value show the play
        // label.
        int s = model == null ? STATE_IDLE : model.getVoiceState();
        state.setText(s == STATE_PLAYING ? R.string.music_lib_view_stop
                : s == STATE_DOWNLOADING ? R.string.music_lib_view_loading : R.string.music_lib_view_play);
    }

    @Override
    protected void onPlayStarted() {
        // Reached only from the download callback after play succeeded and while this row still
        // holds that voice, so model is non-null here. fromType and from must be set beforehand to
        // reach the log.
        LogEventTracker.logMusicClickPlay(String.valueOf(fromType), "", model.getVoiceId(), from);
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The last row shows no line under it. */
    public void setLastItem(boolean lastItem) {
        this.lastItem = lastItem;
        showLine();
    }

    public void setLineHidden(boolean lineHidden) {
        this.lineHidden = lineHidden;
        showLine();
    }

    /**
     * Either flag hides the line, so both setters share this one rule.
     */
    private void showLine() {
        line.setVisibility(lastItem || lineHidden ? GONE : VISIBLE);
    }

    public void setItemColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnClickCheckBoxListener(OnCheckBoxClickListener listener) {
        this.checkBoxListener = listener;
    }

    /** The list's selection, by row index; the check box shows it. */
    public void setSelectedList(HashMap<Integer, Boolean> selectedList) {
        this.selectedList = selectedList;
    }

    public void showCheckBox() {
        checkBox.setVisibility(VISIBLE);
    }

    public void hideCheckBox() {
        checkBox.setVisibility(GONE);
    }
}
