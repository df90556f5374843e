/*
 * Common abstract base for mars tasks; adds no members to IMarsTask.
 */
package com.valvivio.im.packet;

public abstract class BaseMarsPacket implements com.yixia.mars.IMarsTask {
}
