/*
 * Rebuilds the recorded-video description from a project's stored edit data, and gathers the file
 * paths that the project owns. createRecordVideoInfo turns the stored data into an edit project
 * through the factory given at construction and reads its video info. collectFilePaths adds that
 * info's files, then the audio path if it is not marked temporary, then the overlay path. Parse
 * failures are printed and give null, so callers must handle a null result.
 */
package com.yixia.muserecord.PowerVUIModule.project;

import com.lorleria.mvpowerlibrary.wrapper.MVERecordVideoInfo;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditFactoryXKX;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditProjectXKX;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频工程文件读取器
 *
 */
public class ProjectFileReader
{
    /**
     * May be null; createRecordVideoInfo then returns null, and collectFilePaths returns only the
     * audio and overlay paths.
     */
    private MVEEditFactoryXKX factory;

    public ProjectFileReader(MVEEditFactoryXKX factory)
    {
        this.factory = factory;
    }

    /**
     * 收集所有文件路径
     * @param info 视频工程数据
     * @return 路径列表，如果info为null则返回null
     */
    public List<String> collectFilePaths(RecordProjectInfo info)
    {
        List<String> paths = null;
        if (info != null)
        {
            paths = new ArrayList<>();
            // A null here, from a null factory or a parse failure, skips only the video files; the
            // audio and overlay paths are still collected.
            MVERecordVideoInfo recordVideoInfo = createRecordVideoInfo(info);
            if (recordVideoInfo != null)
            {
                List<String> path1 = recordVideoInfo.getAllFilePaths();
                if (path1 != null)
                {
                    paths.addAll(path1);
                }
            }

            // A temporary audio path, such as the first-frame thumbnail the manager stores after
            // recording, is not owned by the project, so it is left out.
            if (!info.isAudioPathTemp())
            { // 非临时文件路径
                String path2 = info.getAudioPath();
                if (path2 != null)
                {
                    paths.add(path2);
                }
            }

            String path3 = info.getOverlayPath();
            if (path3 != null)
            {
                paths.add(path3);
            }
        }
        return paths;
    }

    /**
     * 创建MVERecordVideoInfo对象
     * @param info 视频工程数据
     * @return 如果info或factory为null，则返回null
     */
    public MVERecordVideoInfo createRecordVideoInfo(RecordProjectInfo info) {
        MVERecordVideoInfo ret = null;
        if (factory != null && info != null)
        {
            // Any exception from the factory or the edit project is caught here, so a corrupt
            // project yields null instead of failing the caller.
            try
            {
                String editProjectData = info.getMVEEditProjectData();
                MVEEditProjectXKX editProject = factory.createProject(editProjectData);
                ret = editProject.getRecordVideoInfo();
            }
            catch (Exception ignored)
            {
                ignored.printStackTrace();
            }
        }
        return ret;
    }
}
