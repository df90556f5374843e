/*
 * Filled by VoiceEngine.joinChannel; leaveChannel clears only channelId.
 */
package com.yixia.voice;

/** The voice channel joined last, and the member id it was joined as. */
public class VoiceSession {
    public String channelId;
    public int uid;
}
