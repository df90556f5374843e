/*
 * Implemented by the host to give the IM link its address, ports, backup IPs, sign-in task, login
 * state and token.
 */
package com.yixia.mars;

/**
 * Where and how the IM long link connects.
 */
public interface IMarsServiceProfile {

    String getHost();

    int[] getPorts();

    String[] getBackupIps();

    /** The task that signs the link in once it is connected. */
    IMarsTask getMarsTask();

    boolean hasLogin();

    String getImToken();
}
