/*
 * Runs an export as a chain of save tasks: the video save, then a thumbnail grab from the saved
 * file when a thumbnail setting is given. The listener gets one combined progress and a single
 * final result. start builds the chain and executes the first task, and each task reports back
 * through onProgress and onResult. A success result advances the chain and starts the next task,
 * while a failure or the end of the chain ends in onSaveResult with the finished task types.
 */
package com.lorleria.mvpowerlibrary.edit.save;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lorleria.mvpowerlibrary.edit.StoryboardBuilder;
import com.lorleria.mvpowerlibrary.engine.SessionManager;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEAnimateThumbExtractSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEEditSaveSession;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVESaveSetting;
import com.lorleria.mvpowerlibrary.wrapper.edit.MVEThumbSaveSetting;

import java.util.ArrayList;
import java.util.List;

public class EditSaveSession implements SaveTask.SaveTaskListener, MVEEditSaveSession {
    private Context context;
    private SessionManager exporter;
    private StoryboardBuilder editor;
    private String outputPath;
    private MVESaveSetting saveSetting;
    private MVEThumbSaveSetting thumbSetting;
    private MVEAnimateThumbExtractSetting animateThumbSetting;
    private Listener listener;
    private SaveChain chain;

    public EditSaveSession(SessionManager exporter,
            Context context,
            StoryboardBuilder editor,
            @NonNull String outputPath,
            @NonNull MVESaveSetting saveSetting,
            @Nullable MVEThumbSaveSetting thumbSetting,
            @Nullable MVEAnimateThumbExtractSetting animateThumbSetting,
            @NonNull Listener listener) {
        this.exporter = exporter;
        this.context = context;
        this.editor = editor;
        this.outputPath = outputPath;
        this.saveSetting = saveSetting;
        this.thumbSetting = thumbSetting;
        this.animateThumbSetting = animateThumbSetting;
        this.listener = listener;
    }

    @Override
    public boolean start() {
        // A session starts at most once; later calls return false because the chain already
        // exists.
        return chain == null && startChain();
    }

    @Override
    public void cancel() {
        // Aborts only the task now running and leaves the chain in place.
        SaveTask task = getCurrentTask();
        if (task != null) {
            task.abort();
        }
    }

    private SaveTask getCurrentTask() {
        return chain == null ? null : chain.getCurrentTask();
    }

    @Override
    public void onProgress(@IntRange(from = 0, to = 100) int progress) {
        if (chain != null && listener != null) {
            listener.onSaveProgress(chain.getProgress(progress));
        }
    }

    @Override
    public void onResult(Result result) {
        postResult(result);
    }

    private void postResult(final Result outcome) {
        // The Handler binds to the calling thread's Looper, so onResult must arrive on a thread
        // that has one. A success waits 5 ms before continuing, and other results are handled at
        // once.
        int delay = outcome == Result.Success ? 5 : 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chain != null) {
                    boolean next = false;
                    Result result = outcome;
                    if (result == Result.Success) {
                        // Advancing records the finished task's type and returns the next task. It
                        // returns null after the last task, which makes the overall result
                        // Success.
                        SaveTask task = chain.advance();
                        // 执行下一步
                        if (task != null) {
                            // A next task that fails to start turns the result into Failed without
                            // running it.
                            if (task.execute()) {
                                next = true;
                            } else {
                                result = Result.Failed;
                            }
                        } else {
                            result = Result.Success;
                        }
                    }
                    // The listener is told only when no further task was started. A non-success
                    // result skips advancing, so its task's type bit stays unset.
                    if (!next && listener != null) {
                        listener.onSaveResult(result, chain.getTaskTypes());
                    }
                }
            }
        }, delay);
    }

    private boolean startChain() {
        SaveTask task;
        if (chain == null) {
            List<ChainItem> items = new ArrayList<>();
            // 各任务在总进度中所占的比重
            task = new SaveTaskImpl(exporter, context, editor, outputPath, saveSetting, this);
            // With both tasks the weights total 95, so the video task spans 0-94 percent overall
            // and the thumbnail task the rest.
            items.add(new ChainItem(task, 90));
            if (thumbSetting != null) {
                SaveTask thumbTask = new ThumbSaveTask(outputPath, thumbSetting, this);
                items.add(new ChainItem(thumbTask, 5));
            }
            chain = new SaveChain(items);
        } else {
            task = chain.advance();
        }
        // Returns false, with the chain already stored, if the first task fails to start.
        return task != null && task.execute();
    }

    private static class SaveChain {
        private List<ChainItem> items;
        /**
         * Sum of all item weights, used as the divisor for overall progress.
         */
        private int totalDuration;
        private int currentIndex;
        /**
         * Sum of the weights of the tasks already completed.
         */
        private int elapsed;
        // 1: 视频, 2: 缩略图
        private int taskTypes = 0;

        public SaveChain(List<ChainItem> items) {
            this.items = items;
            for (ChainItem item : items) {
                totalDuration += item.getDuration();
            }
        }

        public ChainItem getCurrentItem() {
            return getItemCount() > currentIndex ? items.get(currentIndex) : null;
        }

        public SaveTask getCurrentTask() {
            ChainItem item = getCurrentItem();
            return item != null ? item.getTask() : null;
        }

        public int getTaskTypes() {
            return taskTypes;
        }

        public SaveTask advance() {
            if (isFinished()) {
                return null;
            }
            ChainItem item = getCurrentItem();
            elapsed += item.getDuration();
            SaveTask task = item.getTask();
            // Bits are set only for tasks that reported success, since advance runs only on a
            // Success result.
            if (task instanceof SaveTaskImpl) {
                taskTypes |= 1;
            } else if (task instanceof ThumbSaveTask) {
                taskTypes |= 2;
            }
            ++currentIndex;
            return getCurrentTask();
        }

        /**
         * Adds the current task's share of its own 0-100 progress to the completed weight, scaled
         * to the total. Example with both tasks: the video task at 50 gives 90*50/95 = 47, and the
         * thumbnail task at 100 gives (500 + 9000)/95 = 100. An empty chain reports 0.
         */
        public int getProgress(int progress) {
            int realProgress = totalDuration == 0 ? 0
                    : Math.min((getCurrentDuration() * progress + elapsed * 100) / totalDuration,
                            100);
            return realProgress;
        }

        private int getItemCount() {
            return items != null ? items.size() : 0;
        }

        private int getCurrentDuration() {
            ChainItem item = getCurrentItem();
            return item != null ? item.getDuration() : 0;
        }

        private boolean isFinished() {
            return getItemCount() <= currentIndex;
        }
    }

    /**
     * Pairs a task with its weight in the overall progress.
     */
    private static class ChainItem {
        private SaveTask task;
        private int duration;

        public ChainItem(SaveTask task, int duration) {
            this.task = task;
            this.duration = duration;
        }

        public SaveTask getTask() {
            return task;
        }

        public int getDuration() {
            return duration;
        }
    }
}
