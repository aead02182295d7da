// Stand-in for the YouTube Android Player API (not served by any registry): a view whose initialize() hands over a player that keeps the loaded video id.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Reports success on the main looper, as the real service answers later. */
    public void initialize(String apiKey, final YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationSuccess(this, new Player(), false));
    }

    public static class Player implements YouTubePlayer {
        public String videoId;

        public void loadVideo(String videoId) {
            this.videoId = videoId;
        }
    }
}
