/*
 * Wraps a CardGameTaskManager handed in by the owner and forwards the room's resume and leave
 * moments to it.
 */
package tv.garvoza.play.shop;

import tv.garvoza.cardgame.livetask.CardGameTaskManager;

/**
 * The tasks of a live room, run by its CardGameTaskManager: back in the room the badge is
 * refreshed quietly; on leaving, the task panel is let go.
 */
public class TaskController {
    private final CardGameTaskManager taskManager;

    public TaskController(CardGameTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public void resume() {
        taskManager.requestTask(true);
    }

    public void release() {
        // The tasks are reset before the panel is dismissed, and both calls go to the same shared
        // manager.
        taskManager.resetTask();
        taskManager.dismissTaskPannel();
    }
}
