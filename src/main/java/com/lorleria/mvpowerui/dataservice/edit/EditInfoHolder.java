/*
 * Holds the per-screen editing state for one project: the edit project built from the stored
 * project data, a snapshot of that data used to detect changes, fixed lists of time effects and
 * filters, bitmap caches keyed by size, and the theme lists and selections that EditInfoLoader
 * fills. The constructor does all setup in a fixed order, and any exception in it is only printed.
 * Fields set after the failing step stay null, so later calls that rely on them can throw. The
 * other methods are plain reads and writes of this shared state with no ordering of their own.
 */
package com.lorleria.mvpowerui.dataservice.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lorleria.mvpowerlibrary.common.StringUtils2;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVETimeEffect;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.cache.ServiceHub;
import com.lorleria.mvpowerui.dataservice.cache.SupportLocator;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.dataservice.info.FilterEffectItem;
import com.lorleria.mvpowerui.dataservice.info.FilterSceneMap;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoWrapper;
import com.lorleria.mvpowerui.dataservice.info.MusicItem;
import com.lorleria.mvpowerui.dataservice.info.NamedInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TimeEffectInfo;
import com.lorleria.mvpowerui.dataservice.info.TimeEffectItem;
import com.lorleria.mvpowerui.publish.external_impl.MVUEditActivityCreateInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class EditInfoHolder {
    /**
     * Order matters: context must be assigned before initTimeEffects and initFilters, which read
     * strings through it, and initTimeEffects must run before scaleTimeEffects, which walks the
     * list it builds.
     */
    public EditInfoHolder(MVUEditActivityCreateInfo info, Context context) {
        mCreateInfo = info;
        this.context = context;
        try {
            // Snapshot of the serialized project as loaded; isModified compares the live project
            // against this string.
            originalProjectData = getProjectInfo().getMVEEditProjectData();
            editProject = ServiceHub.getInstance().getEditFactory().createProject(originalProjectData);
            initTimeEffects();
            scaleTimeEffects(editProject.getRecordVideoInfo().getRecordedDurationMS());
            initFilters();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private Context context; 
    /**
     * Looks the project up again on every call rather than caching it; it yields whatever the
     * support returns for a null id when there is no create info.
     */
    public MVUProjectInfo getProjectInfo() {
        return getProjectSupport().getProjectInfoById(getProjectId());
    }

    public boolean isModified() {
        // Returns false when the project could not be created. Otherwise it is true as soon as the
        // project's current data string differs from the one captured at construction.
        return editProject != null && !StringUtils2.stringEquals(editProject.getProjectData(), originalProjectData);
    }

    public boolean isFromImport() {
        // Unlike isImportedProject, this reads editProject with no null check.
        return editProject.isFromImport();
    }

    public boolean hasEditInfo() {
        return editProject == null ? false : editProject.hasEditInfo();
    }

    public MVEEditProjectXKX getEditProject() {
        return editProject;
    }

    public MVEWorkModel getSourceWorkModel() {
        MVEEditProjectXKX project = getEditProject();
        return project != null ? project.getSourceWorkModel() : null;
    }

    public boolean isSourceModelTypeOne(){
        MVEWorkModel model = getSourceWorkModel();
        // Returns false when there is no edit project or no source model.
        return model != null && model.getModelType() == 1;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public Map<Integer, Bitmap> getPrimaryBitmaps(int width, int height) {
        // Returns the stored map only when both width and height equal those it was stored with;
        // any other size, or no cache, gives null.
        return getCachedBitmaps(width, height, primaryBitmapCache);
    }

    public void setPrimaryBitmaps(int width, int height, Map<Integer, Bitmap> bitmaps) {
        // Replaces any earlier cache, so only one size is kept at a time.
        primaryBitmapCache = new BitmapCache(width, height, bitmaps);
    }

    public Map<Integer, Bitmap> getSecondaryBitmaps(int width, int height) {
        return getCachedBitmaps(width, height, secondaryBitmapCache);
    }

    public void setSecondaryBitmaps(int width, int height, Map<Integer, Bitmap> bitmaps) {
        secondaryBitmapCache = new BitmapCache(width, height, bitmaps);
    }

    public void clearSecondaryBitmaps() {
        // After this, getSecondaryBitmaps returns null for every size until setSecondaryBitmaps is
        // called again.
        secondaryBitmapCache = null;
    }

    public List<NamedInfoBase> getFilterItems() {
        // Callers cannot add or remove entries, though the entries themselves stay mutable. This
        // needs initFilters to have run, because wrapping a null list throws.
        return Collections.unmodifiableList(filterItems);
    }
    public List<NamedInfoBase> getTimeEffectItems() {
        return Collections.unmodifiableList(timeEffects);
    }
    /**
     * Sets the default index of each scalable effect from the recorded length, rounding toward
     * zero. For 6000 ms, Shake gets 3000 and SlowMotion gets 4000, while Normal is left unchanged.
     */
    public void scaleTimeEffects(int duration){
        for(NamedInfoBase info : timeEffects){
            if(info instanceof TimeEffectInfo) {
                switch(((TimeEffectInfo) info).getEffectType()) {
                    case Shake:
                        ((TimeEffectInfo) info).setIndex((int)(duration / 2.0f));
                        break;
                    case SlowMotion:
                        ((TimeEffectInfo) info).setIndex((int)(duration / 1.5f));
                        break;
                }
            }
        }
    }
    public int getTimeEffectValue(MVETimeEffect.Type type){
        TimeEffectInfo info = findTimeEffect(type);
        // Returns 0 when no entry has that type, which also happens when the time effect list was
        // never filled.
        return info != null ? info.getIndex() : 0;
    }

    public void setTimeEffectValue(MVETimeEffect.Type type, int value) {
        TimeEffectInfo info = findTimeEffect(type);
        // Silently ignored when the type has no entry.
        if(info != null) info.setIndex(value);
    }
    public String getProjectId() {
        return mCreateInfo != null ? mCreateInfo.getProjectId() : null;
    }
    public int getActivitySource(){
        return mCreateInfo != null ? mCreateInfo.getActivitySourceFrom() : 0;
    }

    public boolean isImportedProject() {
        MVEEditProjectXKX project = getEditProject();
        // Null-safe form of isFromImport: false when there is no edit project.
        return project != null ? project.isFromImport() : false;
    }

    public MusicItem getSelectedInfo() {
        return this.selectedInfo;
    }

    public void setSelectedInfo(MusicItem info) {
        this.selectedInfo = info;
    }

    public boolean isSameAsSelectedInfo(MusicItem info) {
        // A null argument never matches. Otherwise the ids are compared through StringUtils2, even
        // when nothing is selected and the selected id is null.
        if(info == null) return false;
        String selected = this.selectedInfo == null ? null : this.selectedInfo.getId();
        return StringUtils2.stringEquals(info.getId(), selected);
    }

    /**
     * Linear scan that returns the first entry of the given type, or null when there is none.
     */
    private TimeEffectInfo findTimeEffect(MVETimeEffect.Type type) {
        for(NamedInfoBase info : timeEffects) {
            if(info instanceof TimeEffectInfo) {
                if(((TimeEffectInfo) info).getEffectType() == type) {
                    return (TimeEffectInfo) info;
                }
            }
        }
        return null;
    }

    private void initTimeEffects(){
        List<NamedInfoBase> items = new ArrayList<NamedInfoBase>();
        // Icons are passed as URI strings with the res scheme whose path is the drawable's
        // resource id. Only the Normal entry is created with the final flag set to true.
        items.add(new TimeEffectInfo(MVETimeEffect.Type.Normal, new TimeEffectItem("b1", context.getString(R.string.edit_time_no),  new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.edit_timeeffect_none_wp)).build().toString(),true)));
        items.add(new TimeEffectInfo(MVETimeEffect.Type.Shake, new TimeEffectItem("b2", context.getString(R.string.edit_time_repeat), new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.edit_timerepeat_icon_wp)).build().toString(), false)));
        items.add(new TimeEffectInfo(MVETimeEffect.Type.SlowMotion, new TimeEffectItem("b3", context.getString(R.string.edit_time_slow), new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.edit_timeslow_icon_wp)).build().toString(), false)));
        timeEffects = items;
    }
    private void initFilters(){
        List<NamedInfoBase> items = new ArrayList<NamedInfoBase>();
        // Each wrapper pairs an integer key with an item whose scene is read from
        // FilterSceneMap.SCENES under the same key, so key and lookup must change together. The
        // list order is the order getFilterItems returns.
        items.add(new ItemInfoWrapper(2, new FilterEffectItem("a1", context.getString(R.string.edit_filter_shake), "", FilterSceneMap.SCENES.get(2), R.drawable.shape_sefilter_shake, R.drawable.edit_dynamic_icon_wp)));
        items.add(new ItemInfoWrapper(9, new FilterEffectItem("a2", context.getString(R.string.edit_filter_fastswitch), "", FilterSceneMap.SCENES.get(9), R.drawable.shape_sefilter_fastswitch, R.drawable.edit_fastswitch_icon_wp)));
        items.add(new ItemInfoWrapper(5, new FilterEffectItem("a3", context.getString(R.string.edit_filter_split), "", FilterSceneMap.SCENES.get(5), R.drawable.shape_sefilter_split_screen, R.drawable.edit_splitting_icon_wp)));
        items.add(new ItemInfoWrapper(10, new FilterEffectItem("a4", context.getString(R.string.edit_filter_blurry), "", FilterSceneMap.SCENES.get(10), R.drawable.shape_sefilter_blurry, R.drawable.edit_blurry_icon_wp)));

        items.add(new ItemInfoWrapper(1, new FilterEffectItem("a5", context.getString(R.string.edit_filter_soul_out), "", FilterSceneMap.SCENES.get(1), R.drawable.shape_sefilter_soul_obe, R.drawable.edit_soul_obe_icon_wp)));
        items.add(new ItemInfoWrapper(11, new FilterEffectItem("a6", context.getString(R.string.edit_filter_nightclubcafe), "", FilterSceneMap.SCENES.get(11), R.drawable.shape_sefilter_nightclubcafe, R.drawable.edit_nightclubcafe_icon_wp)));
        items.add(new ItemInfoWrapper(4, new FilterEffectItem("a7", context.getString(R.string.edit_filter_soul_swing), "", FilterSceneMap.SCENES.get(4), R.drawable.shape_sefilter_swing, R.drawable.edit_swing_icon_wp)));
        items.add(new ItemInfoWrapper(12, new FilterEffectItem("a8", context.getString(R.string.edit_filter_changecolor), "", FilterSceneMap.SCENES.get(12), R.drawable.shape_sefilter_changecolor, R.drawable.edit_changecolor_icon_wp)));

        items.add(new ItemInfoWrapper(8, new FilterEffectItem("a9", context.getString(R.string.edit_filter_coolrotation), "", FilterSceneMap.SCENES.get(8), R.drawable.shape_sefilter_coolratation, R.drawable.edit_cool_rotation_icon_wp)));
        items.add(new ItemInfoWrapper(13, new FilterEffectItem("a10", context.getString(R.string.edit_filter_fisheye), "", FilterSceneMap.SCENES.get(13), R.drawable.shape_sefilter_fisheye, R.drawable.edit_fisheye_icon_wp)));
        items.add(new ItemInfoWrapper(7, new FilterEffectItem("a11", context.getString(R.string.edit_filter_mirror), "", FilterSceneMap.SCENES.get(7), R.drawable.shape_sefilter_mirror, R.drawable.edit_mirror_icon_wp)));
        items.add(new ItemInfoWrapper(6, new FilterEffectItem("a12", context.getString(R.string.edit_filter_blcakwhite), "", FilterSceneMap.SCENES.get(6), R.drawable.shape_sefilter_black_white, R.drawable.edit_black_white_icon_wp)));
        filterItems = items;
    }

    private List<NamedInfoBase> filterItems;
    private List<NamedInfoBase> timeEffects;
    private MusicItem selectedInfo;

    private MVUEditActivityCreateInfo mCreateInfo;
    private int currentIndex = 0;
    private MVEEditProjectXKX editProject;
    private String originalProjectData;
    /**
     * Two independent size-tagged caches; each holds bitmaps for a single width and height.
     */
    private BitmapCache primaryBitmapCache;
    private BitmapCache secondaryBitmapCache;

    private MVUProjectSupport getProjectSupport() {
        return SupportLocator.getProjectSupport();
    }

    private static Map<Integer, Bitmap> getCachedBitmaps(int width, int height, BitmapCache cache) {
        // Returns null for a missing cache as well as for a size mismatch, so callers can't tell
        // the two apart.
        return (cache != null && cache.matchesSize(width, height)) ? cache.getBitmaps() : null;
    }

    /**
     * Immutable pairing of a bitmap map with the size it was produced for.
     */
    private static class BitmapCache {
        public BitmapCache(int width, int height, Map<Integer, Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            this.width = width;
            this.height = height;
        }

        public Map<Integer, Bitmap> getBitmaps() {
            return bitmaps;
        }

        private Map<Integer, Bitmap> bitmaps;
        private int width;
        private int height;

        public boolean matchesSize(int width, int height) {
            return this.width == width && this.height == height;
        }
    }

    /**
     * Filled by EditInfoLoader when filter themes are loaded; null until the first successful
     * result.
     */
    private List<EffectInfoBase> filterThemeList;
    private List<EffectInfoBase> themeEffectList;
    private EffectInfoBase selectedTheme;


    public void setFilterThemeList(List<EffectInfoBase> filterThemeList) {
        this.filterThemeList = filterThemeList;
    }

    public List<EffectInfoBase> getFilterThemeList() {
        return filterThemeList;
    }

    public int getFilterThemeCount() {
        // Returns 0 while the list is unset. EditInfoLoader reads this to decide between a first
        // result and an update.
        return filterThemeList == null ? 0 : filterThemeList.size();
    }

    public void setThemeEffectList(List<EffectInfoBase> themeEffectList) {
        this.themeEffectList = themeEffectList;
    }

    public List<EffectInfoBase> getThemeEffectList() {
        return this.themeEffectList;
    }

    public int getThemeEffectCount() {
        // Same role as getFilterThemeCount, but for theme effects.
        return themeEffectList == null ? 0 : themeEffectList.size();
    }

    public void setSelectedTheme(EffectInfoBase theme) {
        this.selectedTheme = theme;
    }

    public boolean isSelectedTheme(EffectInfoBase theme) {
        if (theme != null) {
            // Compares ids. With no selection the selected id is taken as 0, so only a theme whose
            // id equals 0 matches then, and a null theme never matches.
            return (this.selectedTheme == null ? 0 : this.selectedTheme.getId()) == theme.getId();
        } else
            return false;
    }

}
