/*
 * Turns the music support's load callback into a call on MusicPreviewController.handleLoadResult.
 * Success wraps the returned array in a holder, and failure passes Failed with a null holder.
 */
package com.lorleria.mvpowerui.dataservice.preview;

import com.lorleria.mvpowerui.dataservice.info.InfoRequestResult;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicInfo;
import com.lorleria.mvpowerui.publish.external_impl.MVUMusicSupport;

class MusicLoadListener implements MVUMusicSupport.LoadListener {

    final MusicPreviewController controller;

    MusicLoadListener(MusicPreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void onLoadResult(boolean success, MVUMusicInfo[] musicList) {
        InfoRequestResult result = InfoRequestResult.Failed;
        MusicPreviewController.MusicInfoHolder holder = null;
        if (success) {
            result = InfoRequestResult.Success;
            holder = new MusicPreviewController.MusicInfoHolder(musicList);
        }
        // Called directly on the callback's thread, not posted through the controller's Handler.
        controller.handleLoadResult(result, holder);
    }

}
