/*
 * Plays the "url" extra in a VideoView with the stock MediaController. The loading view is hidden
 * once the video is prepared. Loading starts 500 ms after onCreate, from a Handler on the main
 * thread, which makes the loading view and the VideoView visible, sets the Uri and calls start.
 */
package com.zf.mediaplay;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 基于VideoView简单在线视频播放器
 *
 */
public class VideoPlayActivity extends Activity {
    private VideoView videoView;
    private LinearLayout loadingLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play);

        //初始化控件
        initVideoView();
        //加载视频
        loadVideo();
    }

    private void initVideoView() {
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);

        videoView = (VideoView) findViewById(R.id.videoView);

        // The MediaController supplies the play, pause and seek controls; this activity has no
        // buttons of its own.
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading view as soon as the VideoView has prepared the stream.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void loadVideo() {
        //获取参数
        final String url = this.getIntent().getStringExtra("url");
        // The Handler is made on the main thread, so the delayed Runnable touches views on that
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //加载显示
                loadingLayout.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoURI(Uri.parse(url));
                videoView.start();
            }
        }, 500);
    }

}
