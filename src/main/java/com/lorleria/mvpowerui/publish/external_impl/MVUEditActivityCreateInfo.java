/*
 * Read by MVUEditActivityHelper, which puts both values into EditActivity's intent.
 */
package com.lorleria.mvpowerui.publish.external_impl;

/**
 * What the edit screen is opened with: the project to edit and where it came from.
 */
public interface MVUEditActivityCreateInfo {
    String getProjectId();

    int getActivitySourceFrom();
}
