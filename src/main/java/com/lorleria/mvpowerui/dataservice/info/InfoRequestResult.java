/*
 * Three outcomes of a list load; PreviewSession records Success as loaded and both other values as
 * failed.
 */
package com.lorleria.mvpowerui.dataservice.info;

/**
 * Outcome of a list request (filters, themes, music, stickers).
 */
public enum InfoRequestResult {
    Success, Failed, NetworkInvalid
}
