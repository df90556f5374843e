/*
 * Checked and message-only; the config and request builders throw it on missing input or an
 * unmakeable folder.
 */
package com.lorleria.downloadlibrary;

/**
 * A download request or configuration that cannot be made.
 */
public class DownloadException extends Exception {
    public DownloadException(String message) {
        super(message);
    }
}
