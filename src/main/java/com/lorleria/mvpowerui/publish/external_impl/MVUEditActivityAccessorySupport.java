package com.lorleria.mvpowerui.publish.external_impl;

/**
 * Extras the host app adds to the edit screen. The editor calls none of its members yet.
 */
public interface MVUEditActivityAccessorySupport {
}
