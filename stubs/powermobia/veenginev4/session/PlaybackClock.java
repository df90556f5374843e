// Part of the stand-in for the video engine (powermobia.veenginev4): nothing is decoded, so a playing session is a
// clock that moves its position with the wall clock (times the tempo) and reports it to the session's listener
// from its own thread, as the engine does: 2 = running, 3 = paused, 4 = stopped (also at the end).
package powermobia.veenginev4.session;

import powermobia.veenginev4.basicstruct.MProcessData;

class PlaybackClock {
    private static final int TICK_MS = 40;

    private final ISessionStatusListener listener;
    private volatile int position;
    private volatile int duration;
    private volatile float tempo = 1f;
    private volatile int status = 1;
    private Thread thread;

    PlaybackClock(ISessionStatusListener listener) {
        this.listener = listener;
    }

    synchronized void setDuration(int durationMS) {
        duration = durationMS;
    }

    int getDuration() {
        return duration;
    }

    int getPosition() {
        return position;
    }

    int getStatus() {
        return status;
    }

    void setTempo(float tempo) {
        this.tempo = tempo <= 0 ? 1f : tempo;
    }

    synchronized void seekTo(int positionMS) {
        position = Math.max(0, Math.min(positionMS, duration));
    }

    synchronized void start() {
        if (status == 2) {
            return;
        }
        status = 2;
        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                long last = System.currentTimeMillis();
                while (thread == Thread.currentThread()) {
                    try {
                        Thread.sleep(TICK_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    boolean end;
                    synchronized (PlaybackClock.this) {
                        if (thread != Thread.currentThread()) {
                            return;
                        }
                        long now = System.currentTimeMillis();
                        position = (int) Math.min(duration, position + (now - last) * tempo);
                        last = now;
                        end = position >= duration;
                    }
                    report(2);
                    if (end) {
                        synchronized (PlaybackClock.this) {
                            if (thread != Thread.currentThread()) {
                                return;
                            }
                            thread = null;
                            status = 4;
                        }
                        report(4);
                        return;
                    }
                }
            }
        }, "standin-playback");
        thread = t;
        t.start();
    }

    void pause() {
        synchronized (this) {
            if (status != 2) {
                return;
            }
            thread = null;
            status = 3;
        }
        report(3);
    }

    void stop() {
        synchronized (this) {
            thread = null;
            status = 4;
        }
        report(4);
    }

    /** Ends the clock without a report, as when a session is torn down. */
    synchronized void release() {
        thread = null;
        status = 4;
    }

    void report(int reportStatus) {
        if (listener == null) {
            return;
        }
        MProcessData data = new MProcessData();
        data.mStatus = reportStatus;
        data.mCurTime = position;
        data.mDuration = duration;
        listener.onSessionStatus(data);
    }
}
