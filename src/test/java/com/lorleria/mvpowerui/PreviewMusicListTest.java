package com.lorleria.mvpowerui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.preview.PreviewState;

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
        Track current = new Track("9");
        state.setCurrentMusic(current);
        state.setItems(Arrays.<MusicItem>asList(new Track("1"), new Track("2")));

        List<MusicItem> list = state.getMusicList();
        assertEquals(Arrays.asList("0", "1", "2", "9"), ids(list));
        assertTrue(state.isCurrentMusic(list.get(3)));

        // A newly picked track replaces the last entry; an id already listed is refused.
        assertTrue(state.addMusic(new Track("5")));
        assertEquals(Arrays.asList("0", "1", "2", "5"), ids(state.getMusicList()));
        assertFalse(state.addMusic(new Track("1")));
    }

    private static List<String> ids(List<MusicItem> items) {
        String[] ids = new String[items.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = items.get(i).getId();
        }
        return Arrays.asList(ids);
    }

    private static class Track extends MusicItem {
        private final String id;

        Track(String id) {
            super(1);
            this.id = id;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public int getNameRes() {
            return 0;
        }

        @Override
        public int getIconRes() {
            return 0;
        }

        @Override
        public String getName() {
            return id;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public boolean isDownloaded() {
            return true;
        }

        @Override
        public int getMaxDuration() {
            return 15000;
        }

        @Override
        public boolean isCostar() {
            return false;
        }
    }
}
