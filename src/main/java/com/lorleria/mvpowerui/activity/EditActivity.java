/*
 * Runs the edit screen for one project: onCreate opens an EditSession on the surface, builds the
 * list adapters and starts playback, and the bottom tabs swap which adapter the single
 * RecyclerView shows. The session reports list loads and theme switches back through the
 * SwitchListener methods, which fill the theme and filter adapters. The cover panel is a fragment
 * added into its container; confirming it stores the chosen time in coverTimeMS, which save later
 * uses. Saving pauses playback, writes an mp4 and a jpg with one shared base name, and on success
 * publishes them on both event buses and finishes. Every method after onCreate assumes session
 * exists, except the lifecycle guards.
 */
package com.lorleria.mvpowerui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.lorleria.mvpowerlibrary.common.MediaUtils;
import com.lorleria.mvpowerlibrary.wrapper.MVEEnCodeInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEPlayer;
import com.lorleria.mvpowerlibrary.wrapper.MVESize;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.adapter.EditEffectAdapter;
import com.lorleria.mvpowerui.adapter.FilterAdapter;
import com.lorleria.mvpowerui.adapter.ThemeAdapter;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.edit.EditSession;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.dataservice.info.NamedInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TimeEffectInfo;
import com.lorleria.mvpowerui.event.bus.RxEventBus;
import com.lorleria.mvpowerui.fragment.ChangeCoverFragment;
import com.lorleria.mvpowerui.image.ToastHelper;
import com.lorleria.mvpowerui.mvuimpl.EditActivityCreateInfo;
import com.lorleria.mvpowerui.publish.MVUConfigure;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.support.report.EditEventReporter;
import com.yixia.publish.model.NewPublishVideoParameter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen over one recorded project: plays it, applies a music theme, a filter theme or
 * a time effect, picks the cover and saves the video, which it hands on to publishing.
 */
public class EditActivity extends FragmentActivity implements EditSession.SwitchListener, MVEPlayer.Listener,
        ChangeCoverFragment.CoverChangeListener {
    /**
     * Intent extras read in onCreate; both go into the EditActivityCreateInfo and back to the jump
     * support when leaving.
     */
    public static final String EXTRA_PROJECT_ID = "mvu_edit_project_id";
    public static final String EXTRA_JUMP_TYPE = "mvu_edit_jump_type";
    /** mVideoType of a music video in the publish parameter. */
    private static final int VIDEO_TYPE_MUSIC = 9;

    private EditSession session;
    private RecyclerView list;
    private ThemeAdapter themeAdapter;
    private FilterAdapter filterAdapter;
    private EditEffectAdapter effectAdapter;
    private ChangeCoverFragment coverFragment;
    private ProgressBar saveProgress;
    /**
     * Milliseconds into the video for the cover frame; stays 0 until onChangeSureClick sets it.
     */
    private int coverTimeMS;
    private String projectId;
    /**
     * Passed back to the jump support on back so it can choose the screen to return to; defaults
     * to 0 when the extra is absent.
     */
    private int jumpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        jumpType = getIntent().getIntExtra(EXTRA_JUMP_TYPE, 0);
        setContentView(R.layout.activity_mvu_edit);
        try {
            // The configuration has to exist before the session is built, and save reads it again
            // later through MVUConfigure.getInstance.
            PreviewActivity.ensureConfigure(this);
            session = new EditSession(this, new EditActivityCreateInfo(projectId, jumpType),
                    (SurfaceView) findViewById(R.id.mvu_edit_surface), this, this);
        } catch (MVEException e) {
            e.printStackTrace();
            ToastHelper.getInstance().showToast(this, e.getMessage());
            // Finishing here leaves session null; the return keeps the rest of onCreate from using
            // it, and the lifecycle methods check it for null.
            finish();
            return;
        }
        saveProgress = (ProgressBar) findViewById(R.id.mvu_edit_save_progress);
        list = (RecyclerView) findViewById(R.id.mvu_edit_list);
        bindButtons();
        createAdapters();
        ((RadioGroup) findViewById(R.id.mvu_edit_tabs)).check(R.id.mvu_edit_tab_theme);
        // Starts downloading any music, filter or theme files the draft has lost; no callback is
        // given and the returned process is dropped.
        session.repairIfDamaged(null);
        // Results arrive later in onInfoResult and onInfoUpdated, which fill the theme and filter
        // adapters.
        session.loadInfo();
        session.seekTo(0);
        session.setPlaying(true);
    }

    private void bindButtons() {
        findViewById(R.id.mvu_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.mvu_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.mvu_edit_cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCover();
            }
        });
        ((RadioGroup) findViewById(R.id.mvu_edit_tabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
    }

    private void createAdapters() {
        themeAdapter = new ThemeAdapter(this);
        themeAdapter.setEditSession(session);
        themeAdapter.setItemClickListener(new ThemeAdapter.ThemeItemClickListener() {
            @Override
            public void onItemClick(View view, EffectInfoBase theme) {
                session.applyTheme(theme);
            }
        });
        // Starts empty; the list is replaced once the theme list load succeeds.
        themeAdapter.setThemes(new ArrayList<EffectInfoBase>());

        GridLayoutManager filterLayout = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        filterAdapter = new FilterAdapter(this, filterLayout, list);
        filterAdapter.setEditSession(session);

        effectAdapter = new EditEffectAdapter(this);
        // The time effects are copied once here, so later changes to the holder's list don't reach
        // this adapter.
        List<NamedInfoBase> effects = new ArrayList<>(session.getInfoHolder().getTimeEffectItems());
        effectAdapter.setItems(effects);
        effectAdapter.setClickListener(new EditEffectAdapter.EffectClickListener() {
            @Override
            public boolean onItemTouch(NamedInfoBase item, View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so click handling still runs.
                return false;
            }

            @Override
            public void onItemClick(String name) {
                // Items are matched by name and there is no break, so every time effect with that
                // name is applied in list order.
                for (NamedInfoBase info : session.getInfoHolder().getTimeEffectItems()) {
                    if (info instanceof TimeEffectInfo && info.getName().equals(name)) {
                        session.changeTimeEffect(((TimeEffectInfo) info).getEffectType());
                    }
                }
            }
        });
    }

    /**
     * A new layout manager is made on each switch; any id other than filter or effect, including
     * the theme tab, shows the themes.
     */
    private void showTab(int tabId) {
        if (tabId == R.id.mvu_edit_tab_filter) {
            list.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
            list.setAdapter(filterAdapter);
        } else if (tabId == R.id.mvu_edit_tab_effect) {
            list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(effectAdapter);
        } else {
            list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(themeAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (session != null) {
            session.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (session != null) {
            session.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // session is null when onCreate finished early, and onDestroy still runs in that case.
        if (session != null) {
            session.release();
        }
        super.onDestroy();
    }

    /**
     * Back returns to the record screen of the same project when the editor was opened from it.
     */
    @Override
    public void onBackPressed() {
        // While the cover panel is open, back only closes it and playback resumes.
        if (coverFragment != null) {
            onChangeCancelClick();
            return;
        }
        Intent intent = SupportLocator.getActivityJumpSupport().createIntentForBackFromEdit(this, projectId, jumpType);
        if (intent != null) {
            // With CLEAR_TOP an existing record screen in the task is brought forward and the
            // screens above it are closed; with no intent the editor just finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }

    // ---- EditSession.SwitchListener

    @Override
    public void onSwitchResult(EditSession.SwitchType type, EditSession.SwitchResult result) {
        // Only failed theme switches are shown; failed music switches pass silently.
        if (result != EditSession.SwitchResult.Success && type == EditSession.SwitchType.Theme) {
            ToastHelper.getInstance().showToast(this, getString(R.string.edit_down_theme_failed));
        }
    }

    @Override
    public void onInfoResult(EditSession.InfoType type, InfoRequestResult result) {
        if (result == InfoRequestResult.Success) {
            onInfoUpdated(type);
        } else if (result == InfoRequestResult.NetworkInvalid) {
            ToastHelper.getInstance().showToast(this, getString(R.string.network_error));
        }
    }

    @Override
    public void onInfoUpdated(EditSession.InfoType type) {
        // Any type other than ThemeEffectList is taken to be the filter-theme list.
        if (type == EditSession.InfoType.ThemeEffectList) {
            themeAdapter.setThemes(session.getInfoHolder().getThemeEffectList());
        } else {
            List<FilterInfoBase> filters = new ArrayList<>();
            for (EffectInfoBase theme : session.getInfoHolder().getFilterThemeList()) {
                // Assumes every entry in the filter-theme list is a FilterThemeInfo; the filter
                // adapter receives the filter inside each one.
                filters.add(((com.lorleria.mvpowerui.dataservice.info.FilterThemeInfo) theme).getFilterInfo());
            }
            filterAdapter.setFilters(filters);
        }
    }

    // ---- MVEPlayer.Listener

    @Override
    public void onPlayStatusChanged() {
    }

    @Override
    public void onPlayProgress(int timeMS, int percent) {
    }

    // ---- cover

    private void showCover() {
        // Playback is paused while covers are picked and resumed by hideCover.
        session.setPlaying(false);
        coverFragment = new ChangeCoverFragment();
        coverFragment.setListener(this);
        findViewById(R.id.mvu_edit_cover_container).setVisibility(View.VISIBLE);
        // commitNow attaches the fragment at once, so the session and thumb load below reach a
        // fragment that is already added.
        getSupportFragmentManager().beginTransaction().add(R.id.mvu_edit_cover_container, coverFragment).commitNow();
        coverFragment.setEditSession(session);
        coverFragment.loadThumbs(null);
    }

    @Override
    public void onChangeCancelClick() {
        hideCover();
    }

    @Override
    public void onChangeSureClick(int progress) {
        // The progress value is stored as the cover time in milliseconds and used by the next
        // save.
        coverTimeMS = progress;
        hideCover();
    }

    private void hideCover() {
        // Guarded so that a second call does nothing to the fragment but still hides the container
        // and resumes playback.
        if (coverFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(coverFragment).commitNow();
            coverFragment = null;
        }
        findViewById(R.id.mvu_edit_cover_container).setVisibility(View.GONE);
        session.setPlaying(true);
    }

    // ---- save

    /**
     * Writes the video and its cover into the save folder, then hands them to publishing and
     * closes the record screens.
     */
    private void save() {
        final MVUConfigure configure;
        try {
            // getInstance throws when the configuration was never built; the save is then dropped
            // without a message.
            configure = MVUConfigure.getInstance();
        } catch (MVEException e) {
            e.printStackTrace();
            return;
        }
        session.setPlaying(false);
        EditEventReporter.reportAudioTracks(session);
        EditEventReporter.reportEffectParams(session);
        final MVESize size = configure.getOutputFrameSize();
        // One timestamp names both files, so a save writes, for example, 12345.mp4 and 12345.jpg
        // side by side in the save folder.
        String name = String.valueOf(System.currentTimeMillis());
        final String videoPath = MediaUtils.joinPath(configure.getSaveFolderPath(), name + ".mp4");
        final String coverPath = MediaUtils.joinPath(configure.getSaveFolderPath(), name + ".jpg");
        // Creates the save folder if it is missing before the engine writes into it.
        new java.io.File(configure.getSaveFolderPath()).mkdirs();
        MVESaveSetting setting = new MVESaveSetting(size.getWidth(), size.getHeight(), new MVEEnCodeInfo(4000000, 30, 1), null);
        saveProgress.setVisibility(View.VISIBLE);
        // Read before the save starts so publish reports the length of the edited project.
        final int durationMS = session.getDuration();
        MVEEditSaveSession saveSession = session.save(videoPath, coverPath, setting, coverTimeMS, new MVEEditSaveSession.Listener() {
            @Override
            public void onSaveProgress(int progress) {
                saveProgress.setProgress(progress);
            }

            @Override
            public void onSaveResult(MVEEditSaveSession.Result result, int taskTypes) {
                saveProgress.setVisibility(View.GONE);
                if (result == MVEEditSaveSession.Result.Success) {
                    publish(videoPath, coverPath, size, durationMS);
                } else {
                    // A failed save only hides the progress bar and restarts playback; the user is
                    // not told.
                    session.setPlaying(true);
                }
            }
        });
        // A null session means the engine created no save, so the progress bar and playback are
        // restored right away.
        if (saveSession == null) {
            saveProgress.setVisibility(View.GONE);
            session.setPlaying(true);
        }
    }

    private void publish(String videoPath, String coverPath, MVESize size, int durationMS) {
        NewPublishVideoParameter parameter = new NewPublishVideoParameter();
        parameter.mOutputVideoPath = videoPath;
        parameter.mOutputVideoCoverPath = coverPath;
        parameter.WIDTH_RES = size.getWidth();
        parameter.HEIGHT_RES = size.getHeight();
        parameter.videoLength = durationMS;
        parameter.mVideoType = VIDEO_TYPE_MUSIC;
        MVUProjectInfo project = session.getProjectInfo();
        // A project without music info leaves the music fields of the parameter unset.
        MVUMusicInfo music = project == null ? null : project.getMusicInfo();
        if (music != null) {
            parameter.musicid = music.getMusicId();
            parameter.musicTitle = music.getMusicTitle();
        }
        ToastHelper.getInstance().showToast(this, getString(R.string.mvu_saved));
        // The same parameter goes to both buses; PreviewActivity listens on RxEventBus through
        // finishOnEvent.
        EventBus.getDefault().post(parameter);
        // The record screen closes on the same event.
        RxEventBus.getInstance().post(parameter);
        finish();
    }
}
