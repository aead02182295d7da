// Stand-in for the YouTube Android Player API (not served by any registry): the failure reason type; the stand-in view never fails.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
