/*
 * Plays the video at the URL in the intent's "url" extra, starting playback when the activity is
 * created.
 */
package com.dravetor.gpresults;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the stream whose URL comes in the "url" extra.
 */
public class TV extends MyAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tv);
        super.onCreate(savedInstanceState);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        // Uri.parse throws on a null string, so the starting intent must carry "url".
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();
    }
}
