/*
 * Holds one process-wide SenseAR render, which loadModel creates from a model directory on a
 * background AsyncTask. Until that task finishes, getRender returns null or the earlier render. A
 * release requested before creation finishes is stored in pendingRelease and carried out in
 * onPostExecute, so the render from that load is released at once.
 */
package com.lorleria.effect.sensetime;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.sensetime.sensear.SenseArMaterialRender;

public class RenderManager {
    private static RenderManager instance;
    private Context context;
    private boolean pendingRelease = false;
    private SenseArMaterialRender render;

    /**
     * Creates the instance on the first call; the class lock keeps two threads from both creating
     * one.
     */
    public static RenderManager getInstance() {
        if (instance == null) {
            synchronized (RenderManager.class) {
                if (instance == null) {
                    instance = new RenderManager();
                }
            }
        }
        return instance;
    }

    public void loadModel(String modelDirPath, Context context) {
        this.context = context;
        // Clears any pending release from before, so the render from this load is kept.
        pendingRelease = false;
        new InitTask().execute(modelDirPath);
    }

    public SenseArMaterialRender getRender() {
        return render;
    }

    public void release() {
        if (render != null) {
            render.release();
            render = null;
            pendingRelease = false;
        } else {
            // With no render yet, the flag makes the running load release its result as soon as it
            // finishes.
            pendingRelease = true;
        }
    }

    private class InitTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                long startTime = System.currentTimeMillis();
                // Any exception is only printed and leaves render unchanged, so after a failed
                // first load getRender stays null.
                render = SenseArMaterialRender.instanceWithModelPath(context, 3, params[0]);
                Log.d("init", "SenseArMaterialRender cost: " + (System.currentTimeMillis() - startTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (pendingRelease) {
                if (render != null) {
                    render.release();
                    render = null;
                }
                pendingRelease = false;
            }
        }
    }
}
