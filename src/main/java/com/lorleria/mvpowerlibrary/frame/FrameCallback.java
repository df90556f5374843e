/*
 * Receives frame data as a buffer with its timestamp, and frame indices as gopno and frameno.
 */
package com.lorleria.mvpowerlibrary.frame;

import java.nio.ByteBuffer;

public interface FrameCallback {
	/**
	 * 帧数据回调函数
	 */
	public void onFrameBuffer(ByteBuffer data, long pts);

	/**
	 * 帧序号回调函数
	 */
	public void onFrameIndex(int gopno, long frameno);
}
