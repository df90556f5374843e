/*
 * Wraps one MediaPlayer whose output goes to a Surface made from this view's texture. openVideo
 * runs whenever the URI or the surface arrives, and it builds a player only once both are set. The
 * prepared flag guards every call into the player. startWhenPrepared and seekWhenPrepared carry
 * requests across preparation, and also across the surface being destroyed and made again, which
 * rebuilds the player.
 */
package com.yixia.fungamevideoslibrary.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * A video player drawn on a TextureView (so it can be clipped to a rounded outline), with the
 * calls of android.widget.VideoView. The player is prepared once both the URI and the surface are
 * there; start and seek requests made before that are kept and applied when it is prepared.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private Uri uri;
    private Surface surface;
    private MediaPlayer player;
    private boolean prepared;
    /**
     * Stays true after start until pause or release, so a rebuilt player starts again on its own.
     */
    private boolean startWhenPrepared;
    /**
     * Pending position in ms. 0 means none, so seekTo(0) before preparation just means playback
     * from the start.
     */
    private int seekWhenPrepared;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        // A new video starts from the beginning, not at a position kept for the old one.
        seekWhenPrepared = 0;
        openVideo();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public void start() {
        if (prepared) {
            player.start();
        }
        // Set even when already playing, so a player rebuilt after the surface returns resumes.
        startWhenPrepared = true;
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
        startWhenPrepared = false;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public int getDuration() {
        // The -1 and 0 answers before preparation keep callers away from a player that is missing
        // or not ready.
        return prepared ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    /**
     * Stops and frees the player; a later setVideoURI opens a new one.
     */
    public void release() {
        releasePlayer();
        startWhenPrepared = false;
    }

    private void releasePlayer() {
        if (player != null) {
            // Calls reset before release; prepared is then cleared so no later call touches the
            // freed player.
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void openVideo() {
        if (uri == null || surface == null) {
            return;
        }
        // Each open drops the previous player, so only one exists at a time.
        releasePlayer();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before seekTo so the seek goes to the player and clears the pending value.
                // The order is seek, then start, then the listener.
                prepared = true;
                if (seekWhenPrepared > 0) {
                    seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    mp.start();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Cleared so later calls skip the failed player. When the result is false,
                // MediaPlayer goes on to call the completion listener.
                prepared = false;
                return errorListener != null && errorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), uri);
            player.setSurface(surface);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (prepared) {
            // Keeps the position, for example 12,000 ms, so the player rebuilt on the next surface
            // seeks back there.
            seekWhenPrepared = getCurrentPosition();
        }
        releasePlayer();
        surface = null;
        // Returning true lets the view release the texture itself once this returns.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
