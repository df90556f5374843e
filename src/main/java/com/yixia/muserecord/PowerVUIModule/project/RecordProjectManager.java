/*
 * Keeps the saved projects and the one recording in progress, stores them in KeyPairStorage as
 * Gson JSON, and decides which media files are deleted. Saved projects are held newest first in
 * projectList and by id in projectMap; the recording in progress is currentProject, stored under a
 * fixed key. Recording submissions go through saveRecordInfo, which either updates a saved project
 * or starts a new current recording; updateProject later writes edits into a saved project and
 * ends the recording. Construction loads everything and starts file deletion for discarded
 * projects on a background thread. Results are posted back through a Handler, so the manager must
 * be built on a thread with a Looper.
 */
package com.yixia.muserecord.PowerVUIModule.project;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.lorleria.mvpowerlibrary.wrapper.MVEException;
import com.lorleria.mvpowerlibrary.wrapper.MVEGlobalFactory;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfoFileHandler;
import com.lorleria.mvpowerlibrary.wrapper.MVEWorkModel;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactory;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;
import com.lorleria.mvpowerui.publish.MVUPreviewSubmitInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUProjectSupport;
import com.yixia.libs.android.utils.FileUtils2;
import com.yixia.muserecord.PowerVUIModule.PowerVUISupportCenter;
import com.yixia.muserecord.PowerVUIModule.storage.KeyPair;
import com.yixia.muserecord.PowerVUIModule.storage.KeyPairStorage;
import com.yixia.muserecord.PowerVUIModule.music.MusicInfoImpl;
import com.yixia.muserecord.PowerVUIModule.music.MusicSupportImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频工程数据管理器
 *
 */
public class RecordProjectManager implements MVUProjectSupport
{
    /**
     * Ordered newest first because addProject inserts at index 0, and kept in step with
     * projectMap.
     */
    private List<RecordProjectInfo> projectList;
    private Map<String, RecordProjectInfo> projectMap;
    /**
     * The recording in progress; it is not in projectList or projectMap unless updateProject
     * promotes it.
     */
    private RecordProjectInfo currentProject;
    private MVEEditFactoryXKX editFactory;
    /**
     * Storage key for the current recording, which keeps it apart from saved projects stored under
     * their own ids.
     */
    private static String recordingProjectKey = "recordingProjectId";

    public RecordProjectManager()
    {
        // Created before loadProjects, because the cleanup it starts rebuilds edit projects
        // through this factory.
        editFactory = (MVEEditFactoryXKX) MVEGlobalFactory.createEditFactory(MVEEditFactory.FactoryType.XKX);
        loadProjects();
    }

    /**
     * 根据projectId查找工程数据，包括当前录制中的工程
     * @param projectId 工程ID
     * @return 如果找不到，则返回null
     */
    public RecordProjectInfo findProject(@NonNull String projectId)
    {
        return lookupProject(projectId, true);
    }

    /**
     * 根据projectId查找工程数据
     * @param projectId 工程ID
     * @param processingFile 是否包括当前录制中的工程
     * @return 如果找不到，则返回null
     */
    public RecordProjectInfo lookupProject(@NonNull String projectId, boolean processingFile)
    {
        if (projectId != null)
        {
            // When the ids match, the current recording wins over a saved project; otherwise only
            // the map is searched.
            if (processingFile && currentProject != null && currentProject.getProjectId().equals(projectId))
            {
                return currentProject;
            }
            else
            {
                return projectMap.get(projectId);
            }
        }
        // A null id finds nothing.
        return null;
    }

    /**
     * 完成录制，返回工程ID
     * @param submitInfo 视频提交信息
     * @return 如果projectId不存在，则返回新的projectId
     */
    @Override
    public String completeRecord(@NonNull MVUPreviewSubmitInfo submitInfo)
    {
        return saveRecordInfo(submitInfo, true);
    }

    /**
     * 录制段数据改变时，更新视频工程数据
     * @param submitInfo 视频提交信息
     */
    @Override
    public void submitAfterRecordSegmentChanged(@NonNull MVUPreviewSubmitInfo submitInfo)
    {
        saveRecordInfo(submitInfo, false);
    }

    /**
     * 废弃当前录制数据
     */
    @Override
    public void discardCurRecordInfo()
    {
        // Passing null makes updateCurrentProject hand the outgoing recording's files to the file
        // handler with no new info, then remove the stored recording.
        updateCurrentProject(null, null);
    }

    /**
     * 导入视频文件
     * @param recordVideoInfo 录制视频信息
     * @param workModel 工作模式
     * @return 成功返回工程ID，否则返回null
     */
    @Override
    public String createImportProject(@NonNull MVERecordVideoInfo recordVideoInfo, @NonNull MVEWorkModel workModel)
    {
        String projectId = null;
        try
        {
            // A millisecond timestamp becomes the new project's id.
            projectId = String.valueOf(System.currentTimeMillis());
            // Like every new project, it starts with needsCleanup set, so the next loadProjects
            // discards it unless updateProject has saved an edit for it.
            RecordProjectInfo projectInfo = new RecordProjectInfo(projectId, null, null, 0, null, null);
            MVEEditProjectXKX editProject = editFactory.createProject(workModel, recordVideoInfo, true, null);
            String editProjectData = editProject.getProjectData();
            projectInfo.setEditProjectData(editProjectData);
            // The first-frame thumbnail is stored as a temporary audio path, so it is never
            // deleted as the project's audio.
            projectInfo.setAudioPath(recordVideoInfo.getFirstFrameThumbPath(), true);
            addProject(projectInfo);
            saveProject(projectInfo);
        }
        catch (MVEException ignored)
        {
            ignored.printStackTrace();
            // On an engine failure the caller gets null; the project is added only if creating the
            // edit project succeeded.
            projectId = null;
        }
        return projectId;
    }

    /**
     * 更新编辑工程缓存
     * @param projectId 工程ID
     * @param editProject 编辑工程
     * @param audioDstPath 音频文件目标路径
     * @param overlayDstPath 覆盖图文件目标路径
     * @param musicId 音乐Id
     * @param filterId 滤镜Id
     * @param themeId 主题Id
     * @param themeMuteAudio 主题是否静音
     */
    public void updateProject(@NonNull String projectId,
                              @NonNull MVEEditProjectXKX editProject,
                              @Nullable String audioDstPath,
                              @Nullable String overlayDstPath,
                              @Nullable String musicId,
                              long filterId,
                              long themeId,
                              boolean themeMuteAudio)
    {
        boolean isSegment = false;
        // Saved projects are checked first, and the current recording only if no saved project has
        // this id.
        RecordProjectInfo projectInfo = lookupProject(projectId, false);
        if (projectInfo == null)
        {
            // 当前录制工程：有父工程时更新父工程，否则将其本身加入工程列表
            projectInfo = lookupProject(projectId, true);
            if (projectInfo != null)
            {
                // The current recording with no saved parent is itself promoted to a saved project
                // below.
                isSegment = true;
                String parentId = projectInfo.getParentProjectId();
                if (parentId != null)
                {
                    RecordProjectInfo parentInfo = lookupProject(parentId, false);
                    if (parentInfo != null)
                    {
                        // When the recording continues a saved project, the edits go into that
                        // parent, and the recording is then dropped through updateCurrentProject.
                        projectInfo = parentInfo;
                        isSegment = false;
                    }
                }
            }
            if (projectInfo == null)
            {
                return;
            }
        }
        ProjectFileReader projectFileReader = new ProjectFileReader(editFactory);
        // Read before the edit data is overwritten, so the handler can later compare the old files
        // with the new ones.
        MVERecordVideoInfo oldRecordVideoInfo = projectFileReader.createRecordVideoInfo(projectInfo);
        MVERecordVideoInfoFileHandler recordVideoInfoFileHandler = new MVERecordVideoInfoFileHandler(oldRecordVideoInfo);

        // 更新工程信息
        projectInfo.setEditProjectData(editProject.getProjectData());
        MusicInfoImpl editMusic = loadMusic(musicId);
        projectInfo.setEditMusic(editMusic);
        projectInfo.setFilterId(filterId);
        projectInfo.setThemeId(themeId, themeMuteAudio);
        // Marks the project as kept, so loadProjects will not discard it.
        projectInfo.setNeedsCleanup(false);

        // Worked cases: if the old audio is "a" (not temporary) and the new one is "b", then "a"
        // is deleted. If the new one is also "a", nothing is deleted. If the old one is temporary,
        // nothing is deleted. The new path is always stored as not temporary.
        String fileToDelete = null;
        if (!projectInfo.isAudioPathTemp()) {
            fileToDelete = projectInfo.getAudioPath();
        }
        if (!projectInfo.setAudioPath(audioDstPath, false)) {
            fileToDelete = null;
        }

        // The old overlay is deleted only when the path actually changes; overlays have no
        // temporary flag.
        String overlayFileToDelete = projectInfo.getOverlayPath();
        if (!projectInfo.setOverlayPath(overlayDstPath)) {
            overlayFileToDelete = null;
        }
        // Saved under the project's own id before the current recording changes, so storage
        // already holds the edit.
        saveProject(projectInfo);

        if (isSegment)
        {
            // The promoted recording joins the front of the list and the map.
            addProject(projectInfo);
            // Cleared directly, not through updateCurrentProject, which would pass the promoted
            // project's files to the file handler as those of an outgoing recording.
            // persistProject removes the stored current project for null.
            currentProject = null;
            persistProject(true, currentProject);
        }
        else
        {
            // Ends whatever recording is in progress; its files are compared with the parent's
            // files, and its stored entry is removed.
            updateCurrentProject(null, null);
        }

        if (recordVideoInfoFileHandler != null)
        {
            // The handler compares the pre-edit video info with the edited one; old audio and
            // overlay files are deleted only after every stored record has been updated.
            MVERecordVideoInfo newRecordVideoInfo = editProject.getRecordVideoInfo();
            recordVideoInfoFileHandler.updateRecordVideoInfo(newRecordVideoInfo);
            if (fileToDelete != null) {
                FileUtils2.deleteFile(fileToDelete);
            }
            if (overlayFileToDelete != null) {
                FileUtils2.deleteFile(overlayFileToDelete);
            }
        }
    }

    /**
     * 保存录制信息
     * @param submitInfo 提交信息
     * @param startRecord 是否为完成录制
     * @return 工程ID，失败返回null
     */
    private String saveRecordInfo(MVUPreviewSubmitInfo submitInfo, boolean startRecord)
    {
        String projectId = null;
        RecordProjectInfo addInfo = null;
        MVERecordVideoInfo recordVideoInfo = null;
        RecordProjectInfo existedInfo = null;
        RecordProjectInfo parentProjectInfo = null;
        RecordProjectInfo currentRecordInfo = null;

        if (submitInfo == null) {
            return null;
        }

        try {
            recordVideoInfo = submitInfo.getRecordVideoInfo();
            if (recordVideoInfo == null) {
                return null;
            }
            // A submission without video segments stores nothing and returns null.
            if (!recordVideoInfo.hasVideoSegments())
            {
                return null;
            }

            boolean needsUpdate = true;
            String inputProjectId = submitInfo.getProjectId();
            String musicId = submitInfo.getMusicId();
            if (inputProjectId != null)
            {
                // If the id names a saved project, it becomes the target; inputProjectId is
                // cleared so that a new recording started from it gets a fresh id.
                existedInfo = lookupProject(inputProjectId, false);
                if (existedInfo != null)
                {
                    projectId = existedInfo.getProjectId();
                    inputProjectId = null;
                }
                else
                {
                    // If the id names the current recording, projectId becomes its parent
                    // (possibly null), and inputProjectId is kept so the recording keeps its id.
                    parentProjectInfo = lookupProject(inputProjectId, true);
                    if (parentProjectInfo != null)
                    {
                        projectId = parentProjectInfo.getParentProjectId();
                    }
                }
            }

            MusicInfoImpl musicInfo = null;
            if (musicId != null)
            {
                musicInfo = loadMusic(musicId);
            }

            MVEEditProjectXKX editProject = editFactory.createProject(submitInfo.getWorkModel(), submitInfo.getRecordVideoInfo(), false, submitInfo.getFilter());
            // Null when projectId is null or no longer saved, which sends control to the
            // new-recording branch.
            addInfo = lookupProject(projectId, false);
            String editProjectData = editProject.getProjectData();
            // 完成录制且工程已存在时，更新该工程
            if (startRecord && addInfo != null)
            {
                ProjectFileReader projectFileReader = new ProjectFileReader(editFactory);
                MVERecordVideoInfo oldRecordVideoInfo = projectFileReader.createRecordVideoInfo(addInfo);
                MVERecordVideoInfoFileHandler recordVideoInfoFileHandler = new MVERecordVideoInfoFileHandler(oldRecordVideoInfo);
                // If the video info is unchanged, the edit data, music and speed are kept, but the
                // audio and overlay paths are still reset below.
                if (recordVideoInfoFileHandler != null
                        && !recordVideoInfoFileHandler.isRecordVideoInfoChanged(recordVideoInfo))
                {
                    needsUpdate = false;
                }

                if (needsUpdate)
                {
                    addInfo.setEditProjectData(editProjectData);
                    // The edit music is reset because the edit data it belonged to has been
                    // replaced.
                    addInfo.setEditMusic(null);
                    addInfo.setRecordSpeed(submitInfo.getRecordSpeed());
                }

                // 设置音频路径
                String oldAudioPath = null;
                if (!addInfo.isAudioPathTemp())
                {
                    oldAudioPath = addInfo.getAudioPath();
                }
                // The thumbnail replaces the audio as a temporary path; the previous audio is
                // deleted only if it was owned and the path changed.
                if (!addInfo.setAudioPath(recordVideoInfo.getFirstFrameThumbPath(), true)) {
                    oldAudioPath = null;
                }

                // 设置覆盖图路径
                String oldOverlayPath = addInfo.getOverlayPath();
                if (!addInfo.setOverlayPath(null)) {
                    oldOverlayPath = null;
                }

                saveProject(addInfo);
                // Ends the recording in progress now that its content is saved in the project.
                updateCurrentProject(null, null);

                if (recordVideoInfoFileHandler != null)
                {
                    recordVideoInfoFileHandler.updateRecordVideoInfo(recordVideoInfo);
                }
                if (oldAudioPath != null) {
                    FileUtils2.deleteFile(oldAudioPath);
                }
                if (oldOverlayPath != null) {
                    FileUtils2.deleteFile(oldOverlayPath);
                }
            }
            else
            {
                if (inputProjectId == null)
                {
                    // A fresh timestamp id; submitInfo is copied so that everything passed on
                    // below carries the new id.
                    inputProjectId = String.valueOf(System.currentTimeMillis());
                    submitInfo = submitInfo.copyByReplaceProjectId(inputProjectId);
                }
                // The parent id is the saved project the recording belongs to, or null for a brand
                // new one.
                currentRecordInfo = new RecordProjectInfo(inputProjectId, projectId, musicId, submitInfo.getFilterId(), submitInfo.getCreateInfo(), musicInfo);
                currentRecordInfo.setEditProjectData(editProjectData);
                currentRecordInfo.setRecordSpeed(submitInfo.getRecordSpeed());
                // Stored under the recording key; updateCurrentProject then reconciles the
                // previous recording's files against this submission.
                persistProject(true, currentRecordInfo);
                updateCurrentProject(currentRecordInfo, submitInfo.getRecordVideoInfo());
                // The caller gets the recording's own id, not the parent's.
                projectId = inputProjectId;
            }
        }
        catch (MVEException ignored)
        {
            ignored.printStackTrace();
            // Any engine failure returns null, even if part of the state was already updated.
            projectId = null;
        }
        return projectId;
    }

    private void addProject(RecordProjectInfo projectInfo)
    {
        if (projectInfo != null)
        {
            projectList.add(0, projectInfo);
            projectMap.put(projectInfo.getProjectId(), projectInfo);
        }
    }

    private RecordProjectInfo findProjectInMap(@NonNull String projectId)
    {
        // A null id, as for recordings without a parent, returns null.
        return projectId == null ? null : projectMap.get(projectId);
    }

    private MusicInfoImpl loadMusic(@NonNull String musicId)
    {
        MusicSupportImpl musicSupport = PowerVUISupportCenter.getInstance().findMusicSupport();
        return musicSupport.findMusicById(musicId);
    }

    private void updateCurrentProject(RecordProjectInfo projectInfo, MVERecordVideoInfo recordVideoInfo)
    {
        // The outgoing recording's files go to the file handler together with the new video info
        // and the parent's file paths.
        if (currentProject != null)
        {
            ProjectFileReader projectFileReader = new ProjectFileReader(editFactory);
            RecordProjectInfo parentProject = findProjectInMap(currentProject.getParentProjectId());
            List<String> parentFilePaths = parentProject != null ? projectFileReader.collectFilePaths(parentProject) : null;
            MVERecordVideoInfo currentRecordVideoInfo = projectFileReader.createRecordVideoInfo(currentProject);
            MVERecordVideoInfoFileHandler recordVideoInfoFileHandler = new MVERecordVideoInfoFileHandler(currentRecordVideoInfo);
            // When no video info is given, it is rebuilt from projectInfo; if both are null, the
            // handler receives null.
            recordVideoInfoFileHandler.updateRecordVideoInfo(recordVideoInfo == null ? projectFileReader.createRecordVideoInfo(projectInfo) : recordVideoInfo, parentFilePaths);
        }

        // No-op when no recording is in progress and none is started. A null projectInfo clears
        // the recording, and persistProject removes the stored one.
        if (currentProject != null || projectInfo != null)
        {
            currentProject = projectInfo;
            persistProject(true, currentProject);
        }
    }

    private void loadProjects()
    {
        // Runs only once, because projectList is null only before the first load.
        if (projectList == null)
        {
            List<RecordProjectInfo> localProjectList = new ArrayList<>();
            Map<String, RecordProjectInfo> localProjectMap = new HashMap<>();
            List<KeyPair> keyPairs = KeyPairStorage.loadAll();
            if (keyPairs != null)
            {
                Gson gson = new Gson();
                for (KeyPair keyPair : keyPairs)
                {
                    RecordProjectInfo projectInfo = gson.fromJson(keyPair.getSecret(), RecordProjectInfo.class);
                    // The entry under the recording key becomes currentProject; every other entry
                    // becomes a saved project in storage order.
                    if (keyPair.getKey().equals(recordingProjectKey))
                    {
                        currentProject = projectInfo;
                    }
                    else
                    {
                        localProjectList.add(projectInfo);
                        localProjectMap.put(projectInfo.getProjectId(), projectInfo);
                    }
                    // Music is re-cached for the current recording as well as for saved projects.
                    restoreMusic(projectInfo);
                }
            }
            projectList = localProjectList;
            projectMap = localProjectMap;
            // Runs after both collections are assigned, because cleanup removes entries from them.
            cleanupDiscardedProjects();
        }
    }

    private void saveProject(RecordProjectInfo projectInfo)
    {
        persistProject(false, projectInfo);
    }

    private void persistProject(boolean persistsCurrentProject, RecordProjectInfo projectInfo)
    {
        String key = null;
        // true stores under recordingProjectKey (a null projectInfo removes it), false under the
        // project's own id (a null projectInfo stores nothing).
        if (persistsCurrentProject)
        {
            key = recordingProjectKey;
            if (projectInfo == null)
            {
                KeyPairStorage.remove(key);
                return;
            }
        }
        else
        {
            if (projectInfo != null)
            {
                key = projectInfo.getProjectId();
            }
        }
        if (key != null)
        {
            Gson gson = new Gson();
            String secret = gson.toJson(projectInfo);
            KeyPairStorage.save(new KeyPair(key, secret));
        }
    }

    private void restoreMusic(RecordProjectInfo projectInfo)
    {
        MusicSupportImpl musicSupport = PowerVUISupportCenter.getInstance().findMusicSupport();
        MusicInfoImpl musicInfo = projectInfo.getRecordMusic();
        if (musicInfo != null)
        {
            musicSupport.cacheMusic(musicInfo.getVoiceModel());
        }

        musicInfo = projectInfo.getEditMusic();
        // Both music slots are re-cached, because either one may be referenced by the restored
        // project.
        if (musicInfo != null)
        {
            musicSupport.cacheMusic(musicInfo.getVoiceModel());
        }
    }

    private List<RecordProjectInfo> getNeedsCleanupProjects()
    {
        List<RecordProjectInfo> removeProjects = new ArrayList<>();
        for (RecordProjectInfo recordProjectInfo : projectList)
        {
            // Only projects still marked for cleanup are collected; the current recording is never
            // in projectList.
            if (recordProjectInfo.isNeedsCleanup())
            {
                removeProjects.add(recordProjectInfo);
            }
        }
        return removeProjects;
    }

    private void cleanupDiscardedProjects()
    {
        // Entries leave memory synchronously, while their files are deleted on a background
        // thread; the completion call then runs on the constructing thread.
        final List<RecordProjectInfo> discardedProjects = getNeedsCleanupProjects();
        for (RecordProjectInfo discardedProject : discardedProjects)
        {
            String projectId = discardedProject.getProjectId();
            projectList.remove(discardedProject);
            projectMap.remove(projectId);
        }

        // Bound to the Looper of the thread running the constructor, which is where
        // onProjectsCleared is posted.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (RecordProjectInfo discardedProject : discardedProjects)
                {
                    deleteProjectFiles(discardedProject);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProjectsCleared(discardedProjects);
                    }
                });
            }
        }).start();
    }

    private void deleteProjectFiles(RecordProjectInfo discardedProject)
    {
        MVERecordVideoInfo recordVideoInfo;
        try
        {
            // If rebuilding the edit project throws, the overlay and audio files of this project
            // are left in place too.
            MVEEditProjectXKX projectXKX = editFactory.createProject(discardedProject.getMVEEditProjectData());
            recordVideoInfo = projectXKX.getRecordVideoInfo();
            (new MVERecordVideoInfoFileHandler(recordVideoInfo)).clearCurRecordVideoInfo();
            String overlayPath = discardedProject.getOverlayPath();
            if (overlayPath != null) {
                FileUtils2.deleteFile(overlayPath);
            }
            String audioPath = discardedProject.getAudioPath();
            // Temporary audio is not owned by the project, so it is kept.
            if (audioPath != null && !discardedProject.isAudioPathTemp()) {
                FileUtils2.deleteFile(audioPath);
            }
        }
        catch (MVEException ignored)
        {
            ignored.printStackTrace();
        }
    }

    private void onProjectsCleared(List<RecordProjectInfo> discardedProjects)
    {

    }

    @Override
    public MVUProjectInfo getProjectInfoById(@NonNull String projectId) {
        // Includes the current recording, the same as findProject.
        return findProject(projectId);
    }
}
