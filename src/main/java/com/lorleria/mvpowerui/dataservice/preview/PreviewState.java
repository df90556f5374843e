/*
 * Holds the mutable state of one preview screen: the project being recorded, music and filter
 * choices, sticker categories and their item lists, costar layouts and playback speed. It is
 * seeded from an MVUPreviewActivityCreateInfo; the nested ProjectHolder resolves project info and
 * caches edit projects built from it, and the per-category ItemBucket map stores sticker items.
 * Music entries live in a LinkedHashMap rebuilt by setItems, so entry order is meaningful for
 * getDefaultMusic and removeLastMusic. FilterPresenter and RecordController read and update this
 * object through the preview host; a filter id left in filterId is applied and cleared to 0 once a
 * filter list arrives.
 */
package com.lorleria.mvpowerui.dataservice.preview;

import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.info.CostarItemInfo;
import com.lorleria.mvpowerui.dataservice.info.DownloadableItemInfo;
import com.lorleria.mvpowerui.dataservice.info.FilterInfoBase;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.LocalStickerCategoryInfo;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.MusicRecordInfo;
import com.lorleria.mvpowerui.dataservice.info.NoStickerInfo;
import com.lorleria.mvpowerui.dataservice.info.SoloRecordInfo;
import com.lorleria.mvpowerui.dataservice.info.StickerCategoryInfoBase;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUPreviewActivityCreateInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreviewState {

    /**
     * Holds one category's item list; a null list leaves the bucket empty, and null is never
     * stored over an existing list.
     */
    private static class ItemBucket {
        private List<ItemInfoBase> items;

        public List<ItemInfoBase> getItems() {
            return items;
        }

        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setItems(List<ItemInfoBase> items) {
            if (items != null)
                this.items = items;
        }

        /**
         * Places the item after the leading default items: for [default, default, A] it goes to
         * index 2, and when every item is default it is appended. An empty bucket is left
         * unchanged.
         */
        public void insertItem(DownloadableItemInfo item) {
            if (item == null)
                return;
            int count = getItemCount();
            if (count == 0)
                return;
            int i = 0;
            for (; i < count; i++) {
                ItemInfoBase info = items.get(i);
                if (!info.isDefault())
                    break;
            }
            items.add(i, item);
        }
    }

    /**
     * Keeps two project ids, both set from the create info: the primary id fixed at construction
     * and an override id that completeRecording replaces with the newly created project. It caches
     * one edit project for each.
     */
    private static class ProjectHolder {

        private String primaryProjectId, overrideProjectId;
        private MVEEditProjectXKX primaryEdit, secondaryEdit;

        public ProjectHolder(String id) {
            primaryProjectId = id;
            overrideProjectId = id;
        }

        /**
         * Returns the override id, while getProjectInfo resolves through the primary id.
         */
        public String getProjectId() {
            return resolveProjectId(false);
        }

        public MVUProjectInfo getProjectInfo() {
            return resolveProjectInfo(true);
        }

        /**
         * Passes true, so this returns the edit project cached for the primary id.
         */
        public MVEEditProjectXKX getEditProject() {
            return resolveEditProject(true);
        }

        /**
         * Passes false, so record info comes from the override id's project only while the primary
         * id is null, which is the case after a new project is created from scratch.
         */
        public MVERecordVideoInfo getRecordInfo() {
            return resolveRecordInfo(false);
        }

        /**
         * Clearing both caches makes the next resolve rebuild its edit project from the current
         * ids, which is what lets a new override id take effect.
         */
        public void reset() {
            primaryEdit = null;
            secondaryEdit = null;
        }

        public void setOverrideProjectId(String id) {
            overrideProjectId = id;
        }

        private boolean hasProjectId() {
            return primaryProjectId == null;
        }

        private MVUProjectSupport getProjectSupport() {
            return SupportLocator.getProjectSupport();
        }

        private String resolveProjectId(boolean fromPrimary) {
            return fromPrimary ? primaryProjectId : overrideProjectId;
        }

        private MVUProjectInfo resolveProjectInfo(boolean fromPrimary) {
            String projectId = resolveProjectId(fromPrimary);
            return projectId != null
                    ? getProjectSupport().getProjectInfoById(projectId) : null;
        }

        private MVEEditProjectXKX resolveEditProject(boolean fromPrimary) {
            // The secondary project is only used while no primary project id was given
            if (fromPrimary || !hasProjectId())
                fromPrimary = true;
            else
                fromPrimary = false;
            MVEEditProjectXKX project = fromPrimary ? primaryEdit : secondaryEdit;
            // When no project info resolves or createProject throws, null is cached, so the next
            // call tries again.
            if (project == null) {
                MVUProjectInfo projectInfo = resolveProjectInfo(fromPrimary);
                if (projectInfo != null) {
                    try {
                        project = ServiceHub.getInstance().getEditFactory().createProject(projectInfo.getMVEEditProjectData());
                    } catch (MVEException ex) {
                        ex.printStackTrace();
                    }
                }
                if (fromPrimary)
                    primaryEdit = project;
                else
                    secondaryEdit = project;
            }
            return project;
        }

        public MVERecordVideoInfo resolveRecordInfo(boolean fromPrimary) {
            MVEEditProjectXKX project = resolveEditProject(fromPrimary);
            if (project == null)
                return null;
            return project.getRecordVideoInfo();
        }
    }

    /**
     * Never null: the constructor always creates the holder, even when the create info is missing.
     */
    private ProjectHolder projectHolder;
    private MVUPreviewActivityCreateInfo createInfo;
    private boolean audioMuted, recordEnabled, filterEnabled;
    private String musicId;
    /**
     * Id of a filter waiting to be applied; 0 means none.
     */
    private long filterId;
    /**
     * Keyed by sticker category id; a bucket exists only after putItems has stored a list for that
     * category.
     */
    private Map<String, ItemBucket> itemBuckets = new HashMap<String, ItemBucket>();
    /**
     * Starts as a NoStickerInfo, so the current effect is non-null until a caller sets null.
     */
    private ItemInfoBase currentEffect = new NoStickerInfo();
    /**
     * Null until setItems is first called, so addMusic rejects every item before then.
     */
    private LinkedHashMap<String, MusicItem> effectMap;
    private MusicItem currentMusic;
    private List<CostarItemInfo> costarItems;
    private List<FilterInfoBase> filterList;
    private FilterInfoBase currentFilter, pendingFilter;
    private List<StickerCategoryInfoBase> stickerCategories;
    private StickerCategoryInfoBase currentSticker;
    private String pendingStickerId;
    private String pendingStickerCategoryId;
    /**
     * Limited by setPlaybackSpeed to five values; 1 is normal speed.
     */
    private float playbackSpeed = 1;

    public PreviewState(MVUPreviewActivityCreateInfo createInfo) {
        super();
        this.createInfo = createInfo;
        if (createInfo != null)
            setMusicId(createInfo.getMusicId());
        // The holder must be built before getProjectInfo, which delegates to it.
        String projectId = createInfo != null ? createInfo.getProjectId() : null;
        projectHolder = new ProjectHolder(projectId);
        MVUProjectInfo projectInfo = getProjectInfo();
        // A filter id from an existing project takes precedence; the create info's id is used only
        // when the project gives 0.
        if (projectInfo != null)
            filterId = projectInfo.getFilterId();
        if (filterId == 0 && createInfo != null)
            filterId = createInfo.getFilterId();
        initCostarItems();
    }

    /**
     * Filled by initCostarItems in the constructor, so this list and its count are never null.
     */
    public List<CostarItemInfo> getCostarItems() {
        return costarItems;
    }

    public int getCostarItemCount() {
        return costarItems.size();
    }

    public MVUPreviewActivityCreateInfo getCreateInfo() {
        return createInfo;
    }

    public MVUProjectInfo getProjectInfo() {
        return projectHolder.getProjectInfo();
    }

    public MVEEditProjectXKX getEditProject() {
        return projectHolder.getEditProject();
    }

    public void reset() {
        projectHolder.reset();
    }

    public String getProjectId() {
        return projectHolder.getProjectId();
    }

    public void setOverrideProjectId(String id) {
        projectHolder.setOverrideProjectId(id);
    }

    public MVERecordVideoInfo getRecordInfo() {
        return projectHolder.getRecordInfo();
    }

    public boolean isAudioMuted() {
        return audioMuted;
    }

    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
    }

    public boolean isFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean enabled) {
        filterEnabled = enabled;
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public void setRecordEnabled(boolean enabled) {
        recordEnabled = enabled;
    }

    public MusicItem getCurrentMusic() {
        return currentMusic;
    }

    public void setCurrentMusic(MusicItem music) {
        currentMusic = music;
    }

    // Rebuilds the music map; a current music missing from the list is kept at the end
    public void setItems(List<MusicItem> items) {
        // Outside one-music mode the map starts with a SoloRecordInfo entry. Where the current
        // music's id shows up in the new list, the existing current instance takes that slot;
        // otherwise it is appended. Example: current m5 and items [m1, m2] give [solo, m1, m2,
        // m5]. A duplicate id keeps its first position but takes the later value.
        MusicItem currentMusic = getCurrentMusic(), musicItem;
        boolean found = false, removed;
        LinkedHashMap<String, MusicItem> new_effectMap = new LinkedHashMap<String, MusicItem>();
        if (!isOneMusicMode()) {
            musicItem = new SoloRecordInfo();
            new_effectMap.put(musicItem.getId(), musicItem);
        }
        for (MusicItem i : items) {
            if (!found && currentMusic != null) {
                found = i.getId().equals(currentMusic.getId());
                if (found) {
                    new_effectMap.put(currentMusic.getId(), currentMusic);
                    continue;
                }
            }
            new_effectMap.put(i.getId(), i);
        }
        removed = !found && currentMusic != null;
        if (removed) {
            removeLastMusic();
        }
        if (!found && currentMusic != null)
            new_effectMap.put(currentMusic.getId(), currentMusic);
        effectMap = new_effectMap;
    }

    /**
     * Keeps the map size steady by dropping the last entry before appending: [solo, m1, m2] plus
     * m3 becomes [solo, m1, m3]. Returns false for null, for an id already present, or before
     * setItems has built the map.
     */
    public boolean addMusic(MusicItem musicItem) {
        if (musicItem != null && effectMap != null && effectMap.get(musicItem.getId()) == null) {
            removeLastMusic();
            effectMap.put(musicItem.getId(), musicItem);
            return true;
        }
        return false;
    }

    public List<MusicItem> getMusicList() {
        // Returns a new list in map order, so callers may change it without touching the map.
        return effectMap == null ? null : new ArrayList<MusicItem>(effectMap.values());
    }

    public int getMusicCount() {
        return effectMap == null ? 0 : effectMap.size();
    }

    /**
     * Tries, in order: a new SoloRecordInfo when no music is loaded, the current music, the create
     * info's music looked up in the resource cache, then a map entry.
     */
    public MusicItem getDefaultMusic() {
        MusicItem musicItem;
        if (getMusicCount() == 0)
            musicItem = new SoloRecordInfo();
        else {
            musicItem = getCurrentMusic();
            if (musicItem == null)
                musicItem = loadMusicInfo(getMusicId());
            if (musicItem == null) {
                // Prefers the second entry, falling back to the only one
                int i = 0;
                for (MusicItem m : effectMap.values()) {
                    musicItem = m;
                    if (i++ > 0) {
                        break;
                    }
                }
            }
        }
        return musicItem;
    }

    public MusicRecordInfo loadMusicInfo(String musicId) {
        MVUMusicInfo musicInfo = null;
        // A null or empty id returns null without querying the resource cache.
        if (!StringUtils2.isNullOrEmpty(musicId)) {
            musicInfo = ServiceHub.getInstance().getResourceCache().getMusicInfo(musicId);
        }
        return musicInfo != null ? new MusicRecordInfo(musicInfo) : null;
    }

    /**
     * A null argument is never current; otherwise ids are compared with StringUtils2.stringEquals.
     */
    public boolean isCurrentMusic(MusicItem music) {
        if (music == null)
            return false;
        String curId = currentMusic == null ? null : currentMusic.getId();
        return StringUtils2.stringEquals(music.getId(), curId);
    }

    public void setFilterList(List<FilterInfoBase> filters) {
        filterList = filters;
    }

    public List<FilterInfoBase> getFilterList() {
        return filterList;
    }

    public int getFilterCount() {
        return filterList == null ? 0 : filterList.size();
    }

    public FilterInfoBase getCurrentFilter() {
        return currentFilter;
    }

    public void setCurrentFilter(FilterInfoBase filter) {
        currentFilter = filter;
    }

    public FilterInfoBase getPendingFilter() {
        return pendingFilter;
    }

    public void setPendingFilter(FilterInfoBase filter) {
        pendingFilter = filter;
    }

    public boolean isCurrentFilter(FilterInfoBase filter) {
        if (filter == null)
            return false;
        // Ids are compared as numbers; this is false when either the argument or the current
        // filter is null.
        Long curId = currentFilter == null ? null : Long.valueOf(currentFilter.getId());
        return curId != null && curId.longValue() == filter.getId();
    }

    public void setStickerCategories(List<StickerCategoryInfoBase> stickers) {
        if (stickers != null)
            stickerCategories = stickers;
    }

    public List<StickerCategoryInfoBase> getStickerCategories() {
        return stickerCategories;
    }

    public int getStickerCategoryCount() {
        return stickerCategories == null ? 0 : stickerCategories.size();
    }

    public StickerCategoryInfoBase getCurrentSticker() {
        return currentSticker;
    }

    public void setCurrentSticker(StickerCategoryInfoBase sticker) {
        currentSticker = sticker;
    }

    /**
     * Ignores a null list or category id; an existing bucket is reused and its list replaced.
     */
    public void putItems(String categoryId, List<ItemInfoBase> items) {
        if (items == null || categoryId == null)
            return;
        ItemBucket bucket = findBucket(categoryId);
        if (bucket == null)
            bucket = new ItemBucket();
        bucket.setItems(items);
        itemBuckets.put(categoryId, bucket);
    }

    /**
     * Downloaded items go only into the local sticker category, and only after that category's
     * list was stored with putItems.
     */
    public void insertItem(DownloadableItemInfo item) {
        if (item == null)
            return;
        ItemBucket bucket = findBucket(LocalStickerCategoryInfo.getLocalId());
        if (bucket != null) {
            bucket.insertItem(item);
        }
    }

    public List<ItemInfoBase> getItems(String categoryId) {
        ItemBucket bucket = findBucket(categoryId);
        return bucket != null ? bucket.getItems() : null;
    }

    public int countItems(String categoryId) {
        ItemBucket bucket = findBucket(categoryId);
        return bucket != null ? bucket.getItemCount() : 0;
    }

    public ItemInfoBase getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(ItemInfoBase effect) {
        this.currentEffect = effect;
    }

    public boolean isCurrentEffect(ItemInfoBase effect) {
        if (effect == null)
            return false;
        String curId = currentEffect == null ? null : currentEffect.getId();
        return StringUtils2.stringEquals(curId, effect.getId());
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        // An empty id is stored as null, so callers test only for null.
        this.musicId = StringUtils2.isNullOrEmpty(musicId) ? null : musicId;
    }

    public long getFilterId() {
        return filterId;
    }

    public void setFilterId(long filterId) {
        this.filterId = filterId;
    }

    public String getPendingStickerId() {
        return pendingStickerId;
    }

    public void setPendingStickerId(String stickerId) {
        this.pendingStickerId = stickerId;
    }

    public String getPendingStickerCategoryId() {
        return pendingStickerCategoryId;
    }

    public void setPendingStickerCategoryId(String categoryId) {
        this.pendingStickerCategoryId = categoryId;
    }

    /**
     * Picks the first Hot category, else the first one that is not selectable, else the first of
     * all; returns null for a null or empty list.
     */
    public StickerCategoryInfoBase getDefaultSticker() {
        if (stickerCategories == null)
            return null;
        StickerCategoryInfoBase category = null;
        for (StickerCategoryInfoBase item : stickerCategories)
            if (item.getType() == StickerCategoryInfoBase.Type.Hot) {
                category = item;
                break;
            }
        if (category == null)
            for (StickerCategoryInfoBase item : stickerCategories)
                if (!item.isSelectable()) {
                    category = item;
                    break;
                }
        if (category == null)
            for (StickerCategoryInfoBase item : stickerCategories) {
                category = item;
                break;
            }
        return category;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float speed) {
        // Exact float equality accepts only these five values: 0.5f equals 1/2f and is kept, while
        // 0.33f differs from 1/3f and is ignored, leaving the previous speed.
        if (speed == 1 / 3f || speed == 1 / 2f || speed == 1 || speed == 2 || speed == 3)
            playbackSpeed = speed;
    }

    public boolean isOneMusicMode() {
        // True whenever the primary project id resolves to a project, regardless of the create
        // info flag.
        return getProjectInfo() != null || (createInfo != null && createInfo.isOneMusicMode());
    }

    public String resolveMusicId() {
        MVUProjectInfo proj = getProjectInfo();
        // With no project, reaching createInfo here means isOneMusicMode came from createInfo's
        // flag, so createInfo is non-null.
        return proj != null ? proj.getMusicId() :
                isOneMusicMode() ? createInfo.getMusicId() : null;
    }

    private void initCostarItems() {
        // Builds three fixed layouts from bundled scene assets, with the HIDE layout first.
        List<CostarItemInfo> costarItems = new ArrayList<CostarItemInfo>();
        CostarItemInfo nullItem = new CostarItemInfo(1, "无", "", "asset://costarmodel/costarscene_HIDE.xml", 9, 16, CostarItemInfo.CostarType.HIDE_MV);
        costarItems.add(nullItem);
        CostarItemInfo picItem = new CostarItemInfo(1, "画中画", "", "asset://costarmodel/costarscene_LB.xml", 9, 16, CostarItemInfo.CostarType.LEFTBOTTOM_MV);
        costarItems.add(picItem);
        CostarItemInfo sideItem = new CostarItemInfo(1, "分屏", "", "asset://costarmodel/costarscene_LR.xml", 18, 16, CostarItemInfo.CostarType.LEFTRIGHT_MV);
        costarItems.add(sideItem);
        this.costarItems = costarItems;
    }

    private void removeLastMusic() {
        if (effectMap != null && effectMap.size() > 0) {
            // Copies the keys to find the most recently inserted one, since LinkedHashMap keeps
            // insertion order but gives no direct access to its last key.
            String[] keys = effectMap.keySet().toArray(new String[0]);
            effectMap.remove(keys[keys.length - 1]);
        }
    }

    private ItemBucket findBucket(String categoryId) {
        return categoryId == null ? null : itemBuckets.get(categoryId);
    }
}
