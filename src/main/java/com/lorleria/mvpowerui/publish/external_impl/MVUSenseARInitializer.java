/*
 * Host-held state of the sticker engine: the current AuthState, the renderer, and retry. Changes
 * are announced through MVUPreviewActivityHelper.notifySenseARInitStateChanged as Auth or Render.
 */
package com.lorleria.mvpowerui.publish.external_impl;

import com.sensetime.sensear.SenseArMaterialRender;

/**
 * Licence check and authorisation of the sticker engine; stickers are offered only on Success.
 */
public interface MVUSenseARInitializer {
    enum AuthState {
        None, Doing, Success, Failed, FailedNoNetwork
    }

    enum StateChangeType {
        Auth, Render
    }

    AuthState getAuthState();

    SenseArMaterialRender getSenseArMaterialRender();

    void retry();
}
