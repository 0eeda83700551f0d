/*
 * Plays the video whose address comes in the intent extra "url" in a VideoView with standard media
 * controls, starting playback as soon as the screen is created.
 */
package com.zenvafen.backend.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenvafen.backend.R;
import com.zenvafen.backend.base.BaseActivity;

public class MsgVideoActivity extends BaseActivity {

    private TextView mTitle;
    private String uri = "";
    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_video);
        initView();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("教学视频");
        // getStringExtra returns null when the extra is absent, and that null replaces the empty
        // default before it is parsed.
        uri = getIntent().getStringExtra("url");
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setVideoURI(Uri.parse(uri));
        // The controller and the VideoView are linked both ways: the controller drives the view as
        // its player, and the view shows the controller.
        MediaController mediaController = new MediaController(this);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.start();
    }

    public void finishAc(View view) {
        finish();
        overridePendingTransition(R.anim.finish_left_in, R.anim.finish_left_out);
    }

}
