/*
 * Previews one media item passed in under "media" and, for videos, lets the user play it or
 * confirm it as the choice. Images get neither a play nor a done button, so only a video can be
 * sent back. Done returns the same item with RESULT_OK, which QuestionHelpMediaListActivity
 * handles under request code 301.
 */
package com.jalsavan.commission.view.mine.help;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalsavan.commission.R;
import com.jalsavan.commission.entity.QuestionHelpMedia;
import com.jalsavan.commission.utils.WebPageLauncher;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;

import java.io.File;

/**
 * Description：问题帮助图片和视频预览Activity<br/>
 */

public class QuestionHelpMediaShowActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView doneButton;
    private ImageView photoView;
    private ImageView playButton;
    private QuestionHelpMedia media;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_media_show;
    }

    @Override
    protected void initView() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.common_theme_black),
                ContextCompat.getColor(this, R.color.white), true);
        setTitleBar("图片和视频", true);

        doneButton = (TextView) findViewById(R.id.txt_right);
        doneButton.setText("完成");
        photoView = (ImageView) findViewById(R.id.img_photo);
        playButton = (ImageView) findViewById(R.id.img_play);
    }

    @Override
    protected void initListener() {
        playButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The caller must supply a QuestionHelpMedia under "media"; the type checks below read it
        // straight away.
        media = (QuestionHelpMedia) getIntent().getSerializableExtra("media");
        if (media.getType() == 0) {// 图片
            // Replaces the generic title set in initView with one that matches the item type.
            setTitleBar("图片", true);
            doneButton.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
        } else {// 视频
            setTitleBar("视频", true);
            doneButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }

        // Both images and videos are shown from their thumb path; for videos this is the path
        // found in the thumbnails table.
        Glide.with(this).load(media.getThumbPath()).into(photoView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play:// 播放视频
                // Hands a File built from the video's path to WebPageLauncher.openFile.
                WebPageLauncher.openFile(this, new File(media.getPath()));
                break;
            case R.id.txt_right:// 选择完成
                Intent intent = new Intent();
                intent.putExtra("media", media);
                setResult(RESULT_OK, intent);
                this.finish();
                break;
        }
    }
}
