/*
 * Mutable connection settings handed to the mars library through IMarsServiceProfile: host, ports,
 * backup IPs, login flag, token and the current task. Setters fill it and the interface getters
 * read it back; nothing is validated or copied, so arrays passed in stay shared with the caller.
 */
package com.valvivio.im.mars;

import com.yixia.mars.IMarsServiceProfile;

import java.util.Arrays;

public class MarsServiceProfile implements IMarsServiceProfile {

    private String host = "";
    private String[] backupIps = {};
    private int[] ports;
    private boolean loggedIn;
    private String imToken = "";
    private com.yixia.mars.IMarsTask task;

    @Override
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Never returns null: when no ports were set it stores and returns {0}, so later reads, and
     * toString, see that same array.
     */
    @Override
    public int[] getPorts() {
        if (ports == null) {
            ports = new int[]{0};
        }
        return ports;
    }

    public void setPorts(int[] ports) {
        this.ports = ports;
    }

    @Override
    public String[] getBackupIps() {
        return backupIps;
    }

    @Override
    public com.yixia.mars.IMarsTask getMarsTask() {
        return task;
    }

    public void setTask(com.yixia.mars.IMarsTask task) {
        this.task = task;
    }

    @Override
    public boolean hasLogin() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    public void setBackupIps(String[] backupIps) {
        this.backupIps = backupIps;
    }

    /**
     * Arrays.toString prints "null" for ports that were never set and never read through getPorts.
     */
    @Override
    public String toString() {
        return "YZBMarsServiceProfile{" +
                "host='" + host + '\'' +
                ", port=" + Arrays.toString(ports) +
                ", backupIp=" + Arrays.toString(backupIps) +
                ", iMarsTask=" + task +
                ", hasLogin=" + loggedIn +
                ", imToken='" + imToken + '\'' +
                '}';
    }
}
