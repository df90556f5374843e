/*
 * Delivers the result of switching an edit session's music: on success it applies the music and
 * starts playback, then it tells the host's switch listener. postSwitchResult moves this work onto
 * the handler's thread. A result whose info is not the holder's selected info is dropped.
 */
package com.lorleria.mvpowerui.dataservice.edit;

import android.os.Handler;

import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSession;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;

public class EditSessionSwitcher {

    private EditSession.SessionHost sessionHost;
    /**
     * Created with no arguments, so it posts to the Looper of the thread that constructs this
     * switcher.
     */
    private Handler handler = new Handler();

    public EditSessionSwitcher(EditSession.SessionHost editSessionHost) {
        this.sessionHost = editSessionHost;
    }

    public void postSwitchResult(final EditSession.SwitchResult result, final MusicItem info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                EditSessionSwitcher.this.handleSwitchResult(result, info);
            }
        });
    }

    public void handleSwitchResult(EditSession.SwitchResult result, MusicItem info) {
        EditInfoHolder holder = sessionHost.getEditInfoHolder();
        EditSession session = sessionHost.getEditSession();

        // A result for info that is not the currently selected one is ignored entirely, and the
        // listener is not called.
        if (holder != null && session != null && holder.isSameAsSelectedInfo(info)) {
            if (result == EditSession.SwitchResult.Success && info != null) {
                if (info.isApplicable()) {
                    session.applyMusic(info);
                }
                int volume = session.getAudioTrackVolume(MVEEditSession.AudioTrackType.MixMusic);
                // A mix-music volume of 0 is raised to 50; any other volume is kept.
                if (volume == 0) {
                    session.setAudioTrackVolume(MVEEditSession.AudioTrackType.MixMusic, 50);
                }
                // Playback restarts from the beginning.
                session.seekTo(0);
                session.setPlaying(true);
            }
            EditSession.SwitchListener l = sessionHost.getSwitchListener();
            if (l != null) {
                l.onSwitchResult(EditSession.SwitchType.Music, result);
            }
        }
    }
}
