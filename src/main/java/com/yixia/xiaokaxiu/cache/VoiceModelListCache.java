/*
 * Keeps lists of VoiceModel items as JSON strings in preferences and maintains one fixed-key list
 * of recently used voices on top of them. Loading parses synchronously with an empty-list
 * fallback, and saving writes on a background thread. Each recent-used helper starts a thread that
 * loads the list under KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST, edits it in memory and saves it
 * back, and that save starts yet another thread.
 */
package com.yixia.xiaokaxiu.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.xiaokaxiu.model.VoiceModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: { 音频列表缓存 }
 */
public class VoiceModelListCache {
    /**
     * 加载音频model列表
     * @param key preference key
     * @return 音频model列表
     */
    public static List<VoiceModel> loadVoiceModels(String key) {
        // An empty list is the fallback for a missing entry or a parse error, so the recent-used
        // helpers get a list they can edit directly.
        List<VoiceModel> musicCollectModelLists = new ArrayList<>();
        String collectData = PreferenceManager2.getInstance().getString(key, "");
        Gson gson = new Gson();
        if (StringUtils.isNotEmpty(collectData)) {
            try {
                Type type = new TypeToken<List<VoiceModel>>() {
                }.getType();
                musicCollectModelLists = gson.fromJson(collectData, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return musicCollectModelLists;
    }

    /**
     * 存储音频model列表
     * @param voiceModels 音乐model列表
     * @param key preference key
     */
    public static void saveVoiceModels(final List<VoiceModel> voiceModels, final String key) {
        if (null != voiceModels) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        String datas = gson.toJson(voiceModels);
                        PreferenceManager2.getInstance().putString(key, datas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 存储最近使用音频model
     * @param voiceModel 新的音频model
     */
    public static void addRecentUsedVoice(final VoiceModel voiceModel) {
        // The whole read, edit and save sequence runs off the caller's thread, and matching relies
        // on VoiceModel.equals.
        if (voiceModel != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        int i;
                        List<VoiceModel> voiceModels = loadVoiceModels("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
                        if (voiceModels != null) {
                            int collectMusicSize = voiceModels.size();
                            // An empty stored list just gets the voice appended as its only item.
                            if (collectMusicSize != 0) {
                                for (i = 0; i < collectMusicSize; i++) {
                                    // Each index is checked in turn. On a match the old entry is
                                    // removed and the given instance is inserted at the front. If
                                    // the last index is reached with no match, the voice is
                                    // prepended, first dropping the last item when the list holds
                                    // exactly 100. Example: with 100 items and the voice absent,
                                    // item 99 is removed and the voice is inserted at 0, so the
                                    // size stays 100.
                                    if (voiceModel.equals(voiceModels.get(i))) {
                                        voiceModels.remove(voiceModels.get(i));
                                        voiceModels.add(0, voiceModel);
                                        break;
                                    } else if (i == collectMusicSize - 1) {
                                        if (collectMusicSize == 100) {
                                            voiceModels.remove(collectMusicSize - 1);
                                        }
                                        voiceModels.add(0, voiceModel);
                                    }
                                }
                            } else {
                                voiceModels.add(voiceModel);
                            }
                            saveVoiceModels(voiceModels, "KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 更新最近使用音频model收藏状态
     * @param voiceModel 音乐model
     */
    public static void updateRecentUsedVoiceCollect(final VoiceModel voiceModel) {
        if (voiceModel != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Finds the stored entry equal to the given voice by indexOf, copies only
                        // its collect flag from the given model and saves the whole list back.
                        // With no match or an empty list nothing is written.
                        List<VoiceModel> voiceModels = loadVoiceModels("KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
                        if (voiceModels != null) {
                            int recentUsedVoiceSize = voiceModels.size();
                            for (int i = 0; i < recentUsedVoiceSize; i++) {
                                int W_index = voiceModels.indexOf(voiceModel);
                                if (W_index >= 0) {
                                    if (null != voiceModels.get(W_index)) {
                                        voiceModels.get(W_index).setIsCollect(voiceModel.getIsCollect());
                                        saveVoiceModels(voiceModels, "KEY_XIAOKAXIU_RECENT_USED_VOICE_MODEL_LIST");
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Callback with two hooks: one takes a position and the changed VoiceModel, the other takes an
     * added VoiceModel.
     */
    public interface VoiceModelListener {
        void onVoiceModelChanged(int position, VoiceModel voiceModel);

        void onVoiceModelAdded(VoiceModel voiceModel);
    }
}
