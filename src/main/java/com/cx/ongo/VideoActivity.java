/*
 * Plays the video named by the Video_Path extra: a path from which Validator extracts a YouTube id
 * goes to the YouTube player, and any other path is parsed as a URI and played in the VideoView.
 * The YouTube player initialises asynchronously and loads videoId in its success callback.
 */
package com.cx.ongo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.VideoView;

import com.cx.ongo.utils.Utils;
import com.cx.ongo.utils.Validator;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ongo.ravi_infotech.R;

public class VideoActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {
	private Context mContext;
	private String video_path;
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	private String videoId;
	private YouTubePlayerView youtubePlayerView;
	public YouTubePlayer youtubePlayer;
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		mContext = this;
		youtubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayerview);
		video_path = (String) getIntent().getSerializableExtra("Video_Path");
		mVideoView = (VideoView) findViewById(R.id.mVideoView);

		try {
			if (Utils.isNetworkAvailable(mContext)) {

				// The id is extracted twice, once to choose the player and again to store it, and
				// only one of the two views is left visible.
				if (Validator.youtubeIdValidate(video_path) != null ) {
					youtubePlayerView.initialize(API_KEY, this);
					youtubePlayerView.setVisibility(View.VISIBLE);
					mVideoView.setVisibility(View.GONE);
					videoId = Validator.youtubeIdValidate(video_path);

				} else {

					youtubePlayerView.setVisibility(View.GONE);
					mVideoView.setVisibility(View.VISIBLE);

					Uri uri = Uri.parse(video_path);
					mVideoView.setVideoURI(uri);
					mVideoView.requestFocus();
					mVideoView.start();
				}
			} else {
				// Without a network neither view is set up; any exception during setup is
				// swallowed with no message shown.
				Utils.toast("Internet not available",mContext);
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider,
			YouTubeInitializationResult youtubeinitializationresult) {

		Utils.toast("Failure to initialize",mContext);

	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer youtubeplayer, boolean wasRestored) {
		try {
			youtubePlayer = youtubeplayer;
			if (Utils.isNetworkAvailable(mContext)) {
				// wasRestored is true when the player was restored. The video is loaded only on a
				// fresh start, so a restored player keeps its position.
				if(!wasRestored){
					youtubeplayer.loadVideo(videoId);
				}
			} else {
				Utils.toast("Internet not available",mContext);
			}

		} catch (Exception e) {

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The activity finishes on home, and the event still goes on to super.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}

}
