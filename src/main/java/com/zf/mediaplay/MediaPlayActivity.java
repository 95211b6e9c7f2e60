/*
 * Full-screen player for the "url" extra: a MediaPlayer renders into a SurfaceView, with a custom
 * control bar that hides itself 6 seconds after showing. onCreate finds views, wires listeners,
 * reads the screen size and creates the player. onResume registers a surface callback whose
 * surfaceCreated resets the player, sets the source and prepares it asynchronously. onPrepared
 * seeks to any saved position, starts playback, shows the controls and starts one background
 * thread that posts progress through uiHandler each second. onPause saves the position; onDestroy
 * stops that thread and releases the player under the activity lock the thread also holds.
 */
package com.zf.mediaplay;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class MediaPlayActivity extends Activity {

    /**
     * Message codes handled by uiHandler: hide the control bar, or push a new progress value.
     */
    private static final int MSG_HIDE = -1;
    private static final int MSG_UPDATE_PROGRESS = 0;

    private String url;

    private MediaPlayer mediaPlayer;

    /**
     * Playback position in ms, saved in onPause or restored from the bundle; onPrepared seeks to
     * it only when it is above 0.
     */
    private int seekPosition;

    //预设值
    private volatile boolean progressRunning = false; //进度更新线程是否运行
    /**
     * showControls only acts while this is false and sets it true when it shows the bar. onResume
     * sets it true before the surface exists so taps show nothing until onPrepared clears it.
     */
    private boolean controlsVisibilityPending = true; //控制栏可见的等待标记
    private boolean controlsVisible = false; //控制栏是否可见
    /**
     * Set true as soon as the callback is registered in onResume, not when the surface is actually
     * created, and false in surfaceDestroyed; it decides whether onResume can just resume
     * playback.
     */
    private boolean surfaceReady = false; //surfaceView是否准备就绪

    /**
     * Length in ms; it is also the seek bar maximum, so bar progress is in ms.
     */
    private int duration;

    /**
     * Screen size in pixels, read once in onCreate and compared with the video size in
     * fitVideoToScreen.
     */
    private int screenWidth;
    private int screenHeight;
    private int videoWidth;
    private int videoHeight;

    //UI控件
    private TextView nowTimeText;
    private TextView totalTimeText;
    private LinearLayout controlsLayout; //控制栏
    private SeekBar seekBar;
    private Button playButton;
    private SurfaceHolder surfaceHolder;

    //UI容器
    private FrameLayout videoContainer;
    private SurfaceView surfaceView;
    /**
     * Made visible when the surface is created and hidden again in onPrepared.
     */
    private LinearLayout loadingLayout;

    //延时任务
    private HideControlsTask hideTask;

    /**
     * Built during activity construction on the main thread, so it uses the main looper; messages
     * from ProgressUpdater's thread are handled where views may be touched.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    // Clearing both flags lets the next tap or showControls call display the bar
                    // again.
                    controlsVisibilityPending = false;
                    controlsLayout.setVisibility(View.GONE);

                    controlsVisible = false;
                    break;
                case MSG_UPDATE_PROGRESS:
                    // arg1 carries the position in ms and obj the same position already formatted.
                    seekBar.setProgress(msg.arg1);
                    nowTimeText.setText((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_media_play);

        //初始化索引控件
        initViews();
        //设置监听器
        setupListeners();
        //读取参数
        readIntentAndScreenSize();
    }

    /**
     * 获取所需布局项的索引
     */
    private void initViews() {
        nowTimeText = (TextView) findViewById(R.id.txt_now_time);
        totalTimeText = (TextView) findViewById(R.id.txt_total_time);

        controlsLayout = (LinearLayout) findViewById(R.id.lLayout_play_control);
        // The bar stays hidden until onPrepared or a tap shows it.
        controlsLayout.setVisibility(View.GONE);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        playButton = (Button) findViewById(R.id.btn_play);

        videoContainer = (FrameLayout) findViewById(R.id.fLayout);

        surfaceView = (SurfaceView) findViewById(R.id.surv);
        loadingLayout = (LinearLayout) findViewById(R.id.lLayout_loading);
    }
    /**
     * 设置监听器
     */
    private void setupListeners() {
        // A tap toggles the bar; hiding it also cancels the pending auto-hide so a later show
        // starts a fresh 6 s timer.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (controlsVisible) {
                    controlsVisibilityPending = false;
                    uiHandler.removeCallbacks(hideTask); //取消延时隐藏
                    controlsLayout.setVisibility(View.GONE);
                    controlsVisible = false;
                } else {
                    showControls();
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        });

        //进度条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for the setProgress calls from MSG_UPDATE_PROGRESS
                // alike.
                MediaPlayActivity.this.nowTimeText.setText(MediaPlayActivity.this.formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels the auto-hide while dragging; with the flag cleared, showControls on
                // release shows the bar again and restarts the timer.
                MediaPlayActivity.this.controlsVisibilityPending = false;
                MediaPlayActivity.this.uiHandler.removeCallbacks(MediaPlayActivity.this.hideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Progress is in ms because the bar's maximum is the duration.
                MediaPlayActivity.this.mediaPlayer.seekTo(progress);

                MediaPlayActivity.this.startPlayback();
                MediaPlayActivity.this.showControls();
            }
        });
    }

    private void readIntentAndScreenSize() {
        url = this.getIntent().getStringExtra("url");

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        //获取屏幕分辨率，宽*高
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        //初始化播放器
        initPlayer();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // new出一个播放器
        mediaPlayer = new MediaPlayer();
        //设置异步监听器
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("COMMON_LOG-->", "mediaPlayer.onPrepared");

                // Video and screen sizes are both in pixels, as fitVideoToScreen expects.
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
                Log.i("COMMON_LOG-->", "videoWidth:" + videoWidth);
                Log.i("COMMON_LOG-->", "videoHeight:" + videoHeight);

                duration = mediaPlayer.getDuration();
                // One bar step per millisecond of playback.
                seekBar.setMax(duration);
                totalTimeText.setText(formatTime(duration));

                //从上次的保存位置开始播放
                if (seekPosition > 0) {
                    // Restores the position captured in onPause or onRestoreInstanceState after
                    // the surface was recreated.
                    mediaPlayer.seekTo(seekPosition);
                }

                startPlayback();

                loadingLayout.setVisibility(View.GONE);

                //显示控制栏
                controlsVisibilityPending = false;
                // The flag is cleared first because onResume left it true, which would make
                // showControls do nothing.
                showControls();

                //启动线程，更新进度条
                if (!progressRunning) {
                    // The flag stays true until onDestroy, so later onPrepared calls after the
                    // surface is recreated don't start a second updater thread.
                    progressRunning = true;
                    new Thread(new ProgressUpdater()).start();
                }
            }
        });
        //设置完成监听
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i("COMMON_LOG-->", "mediaPlayer.onCompletion");
                // The updater only posts while playing, so the final time is set here;
                // pausePlayback then switches the button back to the play icon.
                nowTimeText.setText(formatTime(duration));
                pausePlayback();
            }
        });
        //设置错误监听
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("COMMON_LOG-->", "mediaPlayer.onError");
                // Returning false means the error is not handled here, so MediaPlayer goes on to
                // call the completion listener.
                return false;
            }
        });

    }

    /**
     * 恢复播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("COMMON_LOG-->", "PlayVideoActivity.onResume");

        //判断surface是否已存在
        if (surfaceReady) {
            // The surface still exists, so playback resumes from where onPause paused it.
            Log.i("COMMON_LOG-->", "surfaceHolder已存在");
            //利用当前的surfaceHolder直接播放
            startPlayback();
        } else {
            Log.i("COMMON_LOG-->", "surfaceHolder不存在");
            //重置相关参数
            controlsVisibilityPending = true;
            controlsVisible = false;
            if (hideTask != null) {
                uiHandler.removeCallbacks(hideTask); //取消延时隐藏
            }
            controlsLayout.setVisibility(View.GONE);

            //重新获取surfaceHolder
            surfaceHolder = surfaceView.getHolder();

            // Keeps the screen awake while this surface is shown.
            surfaceHolder.setKeepScreenOn(true);
            //设置Surface类型
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            //Surface回调
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                // reset returns the player to idle, so setDataSource is legal even after an
                // earlier prepare. If setting the source fails, the trace is printed and the
                // loading view stays up with no prepare. prepareAsync later triggers onPrepared.
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.i("COMMON_LOG-->", "surfaceHolder.surfaceCreated");
                    loadingLayout.setVisibility(View.VISIBLE);

                    mediaPlayer.reset();

                    try {
                        mediaPlayer.setDataSource(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    mediaPlayer.setDisplay(surfaceHolder); //设置平台Surface
                    mediaPlayer.prepareAsync();//异步准备资源
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.i("COMMON_LOG-->", "surfaceHolder.surfaceChanged");
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.i("COMMON_LOG-->", "surfaceHolder.surfaceDestroyed");
                    // The callback removes itself so the one added by the next onResume is the
                    // only one registered; surfaceReady false makes that onResume rebuild the
                    // surface setup.
                    holder.removeCallback(this);
                    surfaceReady = false;
                }
            });
            surfaceReady = true;
        }
    }

    /**
     * 暂停播放
     */
    @Override
    protected void onPause() {
        if (mediaPlayer != null) {
            // Saved so onPrepared can seek back after the surface is recreated.
            seekPosition = mediaPlayer.getCurrentPosition();//记录进度并暂停
            pausePlayback();
        }
        super.onPause();
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        Log.i("COMMON_LOG-->", "PlayVideoActivity.onDestroy");
        // The flag is cleared first so the updater loop ends. The synchronized block shares the
        // updater's lock, so release never runs while the thread is reading the player. Setting
        // the field to null makes any later updater check fail.
        progressRunning = false;
        synchronized (this) {
            if (this.mediaPlayer != null) {
                stopPlayback();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 保存和恢复播放位置
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("COMMON_LOG-->", "PlayVideoActivity.onSaveInstanceState");
        if (mediaPlayer != null) {
            // Saved under "position" and read back in onRestoreInstanceState, which runs before
            // onResume.
            outState.putInt("position", mediaPlayer.getCurrentPosition());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("COMMON_LOG-->", "PlayVideoActivity.onRestoreInstanceState");
        seekPosition = savedInstanceState.getInt("position");
    }

    /**
     * 以下方法控制播放状态并切换按钮背景
     */
    private void startPlayback() {
        // Each state change also swaps the play button background between the play and pause
        // icons.
        mediaPlayer.start();
        playButton.setBackgroundResource(R.drawable.btn_video_pause);
    }

    private void pausePlayback() {
        mediaPlayer.pause();
        playButton.setBackgroundResource(R.drawable.btn_video_play);
    }

    private void stopPlayback() {
        mediaPlayer.stop();
        playButton.setBackgroundResource(R.drawable.btn_video_play);
    }

    /**
     * Shrinks by the larger ratio or enlarges by the smaller one, keeping the aspect ratio and
     * centring the view. Example: 2560x1080 on a 1280x720 screen gives ratios 2 and 1.5, so it
     * shrinks by 2 to 1280x540. 320x240 gives 4 and 3, so it enlarges by 3 to 960x720. If one side
     * equals the screen and the other is smaller, neither branch runs.
     */
    private void fitVideoToScreen() {
        //如果video的宽或者高超出了当前屏幕的宽或者高，则要进行缩放
        if (videoHeight > screenHeight || videoWidth > screenWidth) {
            Log.i("COMMON_LOG-->", "video宽或高大于播放背景，需求缩小surfaceView尺寸");
            float wRatio = (float) videoWidth / (float) screenWidth;
            float hRatio = (float) videoHeight / (float) screenHeight;

            //选择大的一个进行缩放
            float ratio = Math.max(wRatio, hRatio);
            int sWidth = (int) Math.ceil((float) videoWidth / ratio);
            int sHeight = (int) Math.ceil((float) videoHeight / ratio);
            Log.i("COMMON_LOG-->", "缩小后宽：" + sWidth);
            Log.i("COMMON_LOG-->", "缩小后高：" + sHeight);

            //设置video影片以上面计算的比率进行缩放
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(sWidth, sHeight, Gravity.CENTER));
        } else if (videoHeight < screenHeight && videoWidth < screenWidth) {
            Log.i("COMMON_LOG-->", "video宽和高都小于播放背景，需求放大surfaceView尺寸");
            float wRatio = (float) screenWidth / (float) videoWidth;
            float hRatio = (float) screenHeight / (float) videoHeight;

            //选择小的一个进行缩放
            float ratio = Math.min(wRatio, hRatio);
            int sWidth = (int) Math.ceil((float) videoWidth * ratio);
            int sHeight = (int) Math.ceil((float) videoHeight * ratio);

            //设置video影片以上面计算的比率进行缩放
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(sWidth, sHeight, Gravity.CENTER));
        }
    }

    /**
     * hideTask is created lazily on the first call. The pending flag stops repeated calls from
     * posting more than one hide while the bar is already shown.
     */
    private void showControls() {
        if (hideTask == null) hideTask = new HideControlsTask();
        if (!controlsVisibilityPending) {
            controlsVisibilityPending = true;
            controlsVisible = true;
            controlsLayout.setVisibility(View.VISIBLE);
            uiHandler.postDelayed(hideTask, 6000);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, zero-padded to two digits each.
     * Example: 3725000 ms gives hour 1, 125000 ms left gives minute 2, 5000 ms left gives second
     * 5, so "01:02:05". Hours of 10 or more take their natural width.
     */
    private String formatTime(int time) {
        int hour;
        int minute;
        int second;

        hour = time / 3600000;
        minute = (time - hour * 3600000) / 60000;
        second = (time - hour * 3600000 - minute * 60000) / 1000;

        String hh = hour + "";
        String mm = minute + "";
        String ss = second + "";

        if (hour < 10) {
            hh = "0" + hour;
        }

        if (minute < 10) {
            mm = "0" + minute;
        }

        if (second < 10) {
            ss = "0" + second;
        }

        return hh + ":" + mm + ":" + ss;
    }

    /**
     * hide message
     */
    private class HideControlsTask implements Runnable {
        @Override
        public void run() {
            // Hiding goes through MSG_HIDE so the handler updates both flags along with the view.
            uiHandler.sendEmptyMessage(MSG_HIDE);
        }
    }

    /**
     * Polls once per second while progressRunning is set, holding the activity lock only while it
     * reads the player. It posts the position only when a player exists and is playing. The sleep
     * happens outside the lock, so onDestroy waits at most for one read.
     */
    private class ProgressUpdater implements Runnable {
        @Override
        public void run() {
            while (progressRunning) {
                synchronized (MediaPlayActivity.this) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int current = mediaPlayer.getCurrentPosition();

                        Message msg = uiHandler.obtainMessage(MSG_UPDATE_PROGRESS);
                        msg.obj = formatTime(current);
                        msg.arg1 = current;

                        uiHandler.sendMessage(msg);
                    }
                }
                SystemClock.sleep(1000);
            }
        }
    }

}
