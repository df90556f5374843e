/*
 * Checks how PreviewState builds its music list from tracks made from VoiceModel ids: the state
 * gets a current track and two listed items, then getMusicList is read back as ids, before and
 * after addMusic.
 */
package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewState;
import com.yixia.muserecord.PowerVUIModule.music.MusicInfoImpl;
import com.yixia.xiaokaxiu.model.VoiceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The record screen's music list: the original sound leads, the chosen track stays listed, and a
 * picked track takes the last place.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewMusicListTest {

    @Test
    public void listKeepsOriginalSoundFirstAndTheCurrentTrack() {
        PreviewState state = new PreviewState(null);
        MusicItem current = track("9");
        state.setCurrentMusic(current);
        state.setItems(Arrays.<MusicItem>asList(track("1"), track("2")));

        List<MusicItem> list = state.getMusicList();
        // Id 0, the original sound, comes first; the current track 9 is not among the items, so it
        // is added last.
        assertEquals(Arrays.asList("0", "1", "2", "9"), ids(list));
        assertTrue(state.isCurrentMusic(list.get(3)));

        // A newly picked track replaces the last entry; an id already listed is refused.
        assertTrue(state.addMusic(track("5")));
        assertEquals(Arrays.asList("0", "1", "2", "5"), ids(state.getMusicList()));
        // False for id 1, which the items already hold.
        assertFalse(state.addMusic(track("1")));
    }

    private static List<String> ids(List<MusicItem> items) {
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        return Arrays.asList(ids);
    }

    /** A music-library track as the record screen lists it. */
    private static MusicItem track(String id) {
        VoiceModel voice = new VoiceModel();
        // Ids must be numeric for parseLong; getId gives back the same digits as text, which ids()
        // compares.
        voice.voiceid = Long.parseLong(id);
        return new MusicRecordInfo(new MusicInfoImpl(voice));
    }
}
