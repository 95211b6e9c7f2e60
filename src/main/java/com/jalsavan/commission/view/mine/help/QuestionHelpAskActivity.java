/*
 * Lets the user write a titled question with a description and attach either photos or one video
 * picked from another screen, then submits it. Attachments live in mediaList, which backs a
 * four-column grid and ends with a type -1 "plus" tile while more photos may be added.
 * Long-pressing an item arms the drag callback, which reorders mediaList in place. Submitting runs
 * a fixed chain of calls: fetch the upload host, fetch an upload token, upload each file one after
 * another, then post the question with the resulting URLs. One loading dialog spans the whole
 * chain, and cancelling it stops both HTTP requests and uploads.
 */
package com.jalsavan.commission.view.mine.help;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsavan.commission.R;
import com.jalsavan.commission.cusview.recyclerview.OnItemClickListener;
import com.jalsavan.commission.cusview.recyclerview.OnItemLongClickListener;
import com.jalsavan.commission.endpoints.ApiUrls;
import com.jalsavan.commission.entity.QuestionHelpMedia;
import com.jalsavan.commission.entity.QuestionHelpMedialUploadParam;
import com.jalsavan.commission.entity.ResultInfo;
import com.jalsavan.commission.utils.FileUtils;
import com.jalsavan.commission.utils.HttpUtils;
import com.jalsavan.commission.utils.JsonUtils;
import com.jalsavan.commission.utils.LogUtils;
import com.jalsavan.commission.utils.NetworkUtils;
import com.jalsavan.commission.utils.NumberUtils;
import com.jalsavan.commission.utils.ToastUtils;
import com.jalsavan.commission.utils.ValidateUtils;
import com.jalsavan.commission.view.adapter.AskMediaAdapter;
import com.jalsavan.commission.view.dialog.LoadingDialog;
import com.jalsavan.commission.view.base.BaseAppCompatActivity;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 问答求助－提问
 */
public class QuestionHelpAskActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView rightTextView;
    private EditText descEdit;
    private TextView descNumText;
    private TextView submitButton;

    private RelativeLayout delTitleLayout;
    private EditText titleEdit;

    private RecyclerView recyclerView;
    private AskMediaAdapter adapter;
    /**
     * Backing list for the grid. Entries of type -1 are the plus placeholder, 0 are photos, and
     * any other type is handled as video by the delete and result handlers.
     */
    private List<QuestionHelpMedia> mediaList;

    /**
     * Created lazily in showLoading; every later callback in the submit chain dismisses or
     * relabels it, so the chain must start through requestQiniuHost, whose onStart creates it.
     */
    private LoadingDialog loadingDialog;
    private UploadManager uploadManager;
    /**
     * Read by the UpCancellationSignal of every upload in progress; set true when the loading
     * dialog is cancelled, and reset in uploadFiles so an earlier cancel does not abort a new
     * submission.
     */
    private boolean cancelUpload = false;

    /**
     * Set by the long-click listener and read by DragCallback.isLongPressDragEnabled, so a drag
     * starts only after a long press on a real item in a list of at least three entries.
     */
    private boolean canDrag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_question_help_ask;
    }

    @Override
    protected void initView() {
        setTitleBar("我要提问",true);

        rightTextView = (TextView) findViewById(R.id.txt_right);
        rightTextView.setText("历史提问");

        descEdit = (EditText) findViewById(R.id.edit_desc);
        descNumText = (TextView) findViewById(R.id.txt_desc_num);
        submitButton = (TextView) findViewById(R.id.txt_submit);

        delTitleLayout = (RelativeLayout) findViewById(R.id.rLayout_del_title);
        delTitleLayout.setVisibility(View.GONE);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        // The title accepts at most 15 characters, and any inserted chunk containing a character
        // outside specialCharFilter's allowed set is dropped whole.
        titleEdit.setFilters(new InputFilter[]{specialCharFilter, new InputFilter.LengthFilter(15)});

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_pic);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Nested scrolling is off so the grid scrolls with its parent instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        rightTextView.setOnClickListener(this);
        delTitleLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        descEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw length, spaces included, while submission checks the trimmed
                // length; for example "  abc  " shows 7/500 but counts as 3.
                descNumText.setText(s.length() + "/500");
            }
        });

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear-title button is visible only while the title has text; clicking it
                // empties the field, which hides the button again through this watcher.
                if (s.length() > 0) {
                    delTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    delTitleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initOther() {
        setupAdapter();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_right:
                startActivity(new Intent(QuestionHelpAskActivity.this, QuestionHelpAskHistoryListActivity.class));
                break;

            case R.id.rLayout_del_title:
                titleEdit.setText("");
                break;

            case R.id.txt_submit:
                // Checks run in order and stop at the first failure: title and description both
                // non-blank, trimmed description at least 15 characters, then at least one
                // attachment.
                if (!ValidateUtils.isBlank(titleEdit.getText().toString().trim())
                        && !ValidateUtils.isBlank(descEdit.getText().toString().trim())) {
                    if (descEdit.getText().toString().trim().length() < 15) {
                        ToastUtils.show(QuestionHelpAskActivity.this, "详情描述不少于15字");
                        return;
                    }

                    // The placeholder is kept at the end of the list, so finding it at index 0
                    // means nothing has been attached yet.
                    if (ValidateUtils.isListEmpty(mediaList) || mediaList.get(0).getType() == -1) {
                        ToastUtils.show(QuestionHelpAskActivity.this, "请上传相关的图片或视频");
                        return;
                    }

                    // The keyboard is hidden before the loading dialog appears.
                    NetworkUtils.hideSoftInput(this, getCurrentFocus());

                    requestQiniuHost();
                } else {
                    ToastUtils.show(QuestionHelpAskActivity.this, "请填写标题和详情描述");
                }
                break;

            default:
                break;
        }
    }

    private void setupAdapter() {
        mediaList = new ArrayList<>();
        // The grid starts with only the plus placeholder.
        mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
        adapter = new AskMediaAdapter(this, mediaList);
        recyclerView.setAdapter(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);

        //item长按监听事件
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Three entries is the smallest list with two real items to swap, for example
                // photo, photo, plus; with one photo and the plus there is nothing to reorder.
                if (mediaList.size() >= 3) {
                    if (mediaList.get(position).getType() != -1) {
                        canDrag = true;
                    } else {
                        LogUtils.info("加号元素，无法拖动");
                        canDrag = false;
                    }
                } else {
                    LogUtils.info("不够3个元素，无法拖动");
                    canDrag = false;
                }
            }
        });
        //item点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                QuestionHelpMedia media = mediaList.get(position);

                //选择的是添加照片or视频
                if (media.getType() == -1) {
                    Intent intent = new Intent(QuestionHelpAskActivity.this, QuestionHelpMediaListActivity.class);
                    // The picker gets the number already chosen, presumably so it can cap further
                    // selection.
                    intent.putExtra("selectedNum", adapter.getChoosedCount());
                    // Request code 301 is the one handled in onActivityResult.
                    startActivityForResult(intent, 301);
                }
                //查看图片或视频
                else {
                    Intent intent = new Intent(QuestionHelpAskActivity.this, QuestionHelpMediaShowActivity.class);
                    intent.putExtra("media", media);
                    startActivity(intent);
                }
            }
        });

        //删除图片or视频
        adapter.setOnItemDeleteListener(new AskMediaAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                //删除图片
                if (mediaList.get(position).getType() == 0) {
                    // Photos are removed one at a time; a full grid of four photos has no
                    // placeholder, so deleting one leaves three photos and the loop below adds the
                    // plus back.
                    mediaList.remove(position);

                    //没有加号则补上
                    boolean hasAdd = false;
                    for (QuestionHelpMedia media : mediaList) {
                        if (media.getType() == -1) {
                            hasAdd = true;
                            break;
                        }
                    }
                    if (!hasAdd) {
                        mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
                    }

                    adapter.notifyDataSetChanged();
                }
                //删除视频
                else {
                    // A video occupies the grid alone, so deleting it resets the list to just the
                    // placeholder.
                    mediaList.clear();
                    mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            //选取照片or视频
            case 301:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker returns a serializable list whose first element's type decides
                    // whether the whole batch is photos or video.
                    List<QuestionHelpMedia> choosedMediaList = (List<QuestionHelpMedia>) data
                            .getSerializableExtra("mediaList");
                    if (!ValidateUtils.isListEmpty(choosedMediaList)) {
                        //选择的是图片
                        if (choosedMediaList.get(0).getType() == 0) {
                            //先去掉原来最后添加的加号
                            mediaList.remove(mediaList.size() - 1);

                            //将选择的图片放入集合
                            mediaList.addAll(choosedMediaList);

                            LogUtils.info("选择的图片\n" + choosedMediaList.toString());

                            //判断当前已选择的图片数量，小于4说明可以继续添加，加号放在最后显示
                            if (mediaList.size() < 4) {
                                //集合加上新的加号图片
                                mediaList.add(new QuestionHelpMedia(-1, "", "", 0, false));
                            }
                            adapter.notifyDataSetChanged();
                        }
                        //选择的是视频
                        else {
                            // Choosing a video replaces every existing entry and adds no
                            // placeholder, so no more media can be added until the video is
                            // deleted.
                            mediaList.clear();
                            mediaList.addAll(choosedMediaList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    //监听输入特殊字符
    InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (ValidateUtils.containsInvalidChar(source)) {
                ToastUtils.show(QuestionHelpAskActivity.this, "不支持表情符号");
                return "";//返回空字符串就不会显示非法字符了
            }
            return null;
        }
    };

    //输入特殊字符
    InputFilter specialCharFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_`~!@#$%^&*()+={}':;,\\\\.<>/?！￥…amp（）—【】‘；：”“’。，、？| ]");

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Matcher m = pattern.matcher(source);
            if (m.find()) {
                ToastUtils.show(QuestionHelpAskActivity.this, "不支持特殊符号");
                return "";//返回空字符串就不会显示非法字符了
            }
            return null;
        }
    };

    /**
     * Drives drag-to-reorder for the media grid; swiping is disabled, and drags scale the item up
     * while held and back down on release.
     */
    private class DragCallback extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            //长按后支持拖动
            LogUtils.info("canDrag:" + canDrag);
            // Checked by ItemTouchHelper when a long press begins, so the result depends on what
            // the long-click listener last stored in canDrag.
            return canDrag;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            /**
             *   网格布局支持上下左右拖动，其他布局只支持上下拖动
             */
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The activity installs a GridLayoutManager, so in practice items can be dragged in
            // all four directions.
            if (layoutManager instanceof GridLayoutManager) {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                        | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            } else {
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
            final int fromPosition = fromViewHolder.getAdapterPosition();
            final int toPosition = toViewHolder.getAdapterPosition();

            //最后一个元素（加号）不能拖动
            if (mediaList.get(toPosition).getType() != -1) {
                // Adjacent swaps shift the dragged item step by step; moving from 0 to 2 swaps
                // (0,1) then (1,2), so the item lands at 2 and the two items it passed each move
                // up one place.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mediaList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mediaList, i, i - 1);
                    }
                }
                // Only the move is reported, so the adapter animates it without rebinding the
                // whole grid.
                adapter.notifyItemMoved(fromPosition, toPosition);
            }

            // Returns true even when the move is ignored.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        //长按选中 Item 的时候开始调用
        //长按高亮
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                AnimatorSet animSet = new AnimatorSet();
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1, 1.1f);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1, 1.1f);
                // Scaling both axes to 1.1 over 90 ms highlights the dragged item; clearView plays
                // the reverse when the finger is lifted.
                animSet.setDuration(90);
                animSet.setInterpolator(new DecelerateInterpolator());
                animSet.play(anim1).with(anim2);
                animSet.start();

            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        //手指松开的时候还原高亮
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
//     恢复
            AnimatorSet animSet = new AnimatorSet();
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.1f, 1);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.1f, 1);
            animSet.setDuration(90);
            animSet.setInterpolator(new DecelerateInterpolator());
            animSet.play(anim1).with(anim2);
            animSet.start();

            super.clearView(recyclerView, viewHolder);
        }
    }

    private void requestQiniuHost() {
        Map<String, String> params = new HashMap<>();
        // Asks the config endpoint for the value stored under this key; the returned data string
        // is used as the prefix of every uploaded file's URL.
        params.put("key", "com.jalsavan.agent.qiniu.host");
        HttpUtils.post(QuestionHelpAskActivity.this, "七牛域名", ApiUrls.h5ConfigUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                // The loading dialog is shown here and stays up through the token request and
                // uploads until a failure or the final create call dismisses it.
                showLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                String responseString = response.body();
                LogUtils.debug("七牛域名返回结果：" + responseString);

                ResultInfo resultInfo = HttpUtils.parseResult(QuestionHelpAskActivity.this, responseString, false);
                // A failed result or an empty host ends the chain with the same toast; both paths
                // dismiss the dialog first so the screen is usable again.
                if (!resultInfo.isOK()) {
                    loadingDialog.dismiss();
                    ToastUtils.show(QuestionHelpAskActivity.this, "暂时无法提交");
                    return;
                }

                String data = resultInfo.getData();
                if (ValidateUtils.isBlank(data)) {
                    loadingDialog.dismiss();
                    ToastUtils.show(QuestionHelpAskActivity.this, "暂时无法提交");
                    return;
                }

                requestQiniuToken(data);
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog.dismiss();

                ToastUtils.show(QuestionHelpAskActivity.this, "暂时无法提交");
            }
        });
    }

    private void requestQiniuToken(final String qiniuHost) {
        // This request has no onStart, so the dialog from the host step stays on screen; the token
        // body is not logged.
        HttpUtils.post(QuestionHelpAskActivity.this, "获取七牛token", ApiUrls.qiniuTokenUrl, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String responseString = response.body();
                LogUtils.info("获取七牛token返回结果：");
                ResultInfo resultInfo = HttpUtils.parseResult(QuestionHelpAskActivity.this, responseString, false);
                if (!resultInfo.isOK()) {
                    loadingDialog.dismiss();
                    ToastUtils.show(QuestionHelpAskActivity.this, "暂时无法提交");
                    return;
                }

                String data = resultInfo.getData();
                if (ValidateUtils.isBlank(data)) {
                    loadingDialog.dismiss();
                    ToastUtils.show(QuestionHelpAskActivity.this, "暂时无法提交");
                    return;
                }

                // The data string from this response is passed on as the upload token for every
                // file.
                uploadFiles(qiniuHost, data);
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog.dismiss();
                ToastUtils.show(QuestionHelpAskActivity.this, "暂时无法提交");
            }
        });
    }

    /**
     * Builds a fresh list of the real attachments, skipping the placeholder, and starts the
     * sequential upload at index 0 with an empty result list.
     */
    private void uploadFiles(String qiniuHost, String token) {
        //初始化UploadManager
        if (uploadManager == null) {
            // The upload manager is created once and reused if the user submits again.
            uploadManager = new UploadManager();
        }

        //开始上传文件
        cancelUpload = false;

        //构建待上传文件的集合
        List<QuestionHelpMedia> toUploadFiles = new ArrayList<>();
        for (QuestionHelpMedia media : mediaList) {
            if (media.getType() != -1) {
                toUploadFiles.add(media);
            }
        }
        LogUtils.info("共需上传文件的数量：" + toUploadFiles.size());
        // The list passed on is a separate copy, so uploadFile can remove entries from it without
        // changing mediaList.
        uploadFile(qiniuHost, token, toUploadFiles, 0, toUploadFiles.size(), new ArrayList<QuestionHelpMedialUploadParam>());
    }

    /**
     * Uploads files.get(0), then on success removes it and calls itself again for the rest, so
     * uploads run strictly one at a time and results keep the grid order. index and total only
     * feed log and progress text. Once the list is empty, createQuestion receives the accumulated
     * type-and-URL pairs.
     */
    private void uploadFile(final String qiniuHost, final String token, final List<QuestionHelpMedia> files, final int index, final int total, final List<QuestionHelpMedialUploadParam> uploadParamList) {
        LogUtils.info("开始上传第" + (index + 1) + "个文件--------------------------");
        final QuestionHelpMedia media = files.get(0);

        //重命名
        String key = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + "." + FileUtils.getFileExtension(media.getPath());
        LogUtils.info("重命名key:" + key);

        uploadManager.put(media.getPath(), key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (info.isOK()) {
                    LogUtils.info("上传第" + (index + 1) + "个文件成功--------------------------");
                    // The public URL is the host from requestQiniuHost followed by the key the
                    // server confirmed.
                    String resourceUrl = qiniuHost + response.optString("key");
                    LogUtils.info("resourceUrl:" + resourceUrl);

                    uploadParamList.add(new QuestionHelpMedialUploadParam(media.getType(), resourceUrl));
                    files.remove(0);
                    if (files.size() <= 0) {
                        //上传完毕
                        LogUtils.info("文件全部上传完毕 ");
                        LogUtils.info(uploadParamList.toString());

                        //创建提问
                        createQuestion(uploadParamList);
                    } else {
                        //上传下一个
                        uploadFile(qiniuHost, token, files, index + 1, total, uploadParamList);
                    }
                } else if (info.isCancelled()) {
                    // A cancelled upload only logs; the dialog was already dismissed by the user's
                    // cancel, and no further files are sent.
                    LogUtils.info("用户取消上传...");
                } else {
                    // Any other upload failure stops the chain; files already uploaded are not
                    // retried or reported.
                    loadingDialog.dismiss();
                    ToastUtils.show(QuestionHelpAskActivity.this, "暂时无法提交");
                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                LogUtils.info("当前进度: " + percent);
                // For example percent 0.5 on the second of three files shows "正在上传(2/3)...50%".
                loadingDialog.setMessage("正在上传(" + (index + 1) + "/" + total + ")..." + NumberUtils.format(percent * 100, 0) + "%");
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Polled by the upload library while sending, so cancelling the dialog stops the
                // current transfer.
                return cancelUpload;
            }
        }));
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(QuestionHelpAskActivity.this, 185, 90);
            // Cancelling the dialog, for example with Back, cancels the pending HTTP requests tied
            // to this activity and signals the upload to stop.
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    HttpUtils.cancelRequests(QuestionHelpAskActivity.this);
                    cancelUpload = true;
                }
            });
        }
        // The message is reset on every show because the upload step overwrites it with progress
        // text.
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
    }

    private void createQuestion(List<QuestionHelpMedialUploadParam> uploadParamList) {
        Map<String, String> params = new HashMap<>();
        params.put("answerTitle", titleEdit.getText().toString().trim());
        params.put("answerDesc", descEdit.getText().toString().trim());
        // Resources are sent as a JSON string of the type and URL pairs collected by uploadFile.
        params.put("resources", JsonUtils.toJson2(uploadParamList));
        HttpUtils.post(QuestionHelpAskActivity.this, "创建提问", ApiUrls.fqaAnswerCreateUrl, params, new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                String message = "正在提交...";
                // Relabels the dialog that is already showing instead of opening a new one.
                loadingDialog.setMessage(message);
            }

            @Override
            public void onSuccess(Response<String> response) {
                loadingDialog.dismiss();

                String responseString = response.body();
                LogUtils.info("创建提问返回结果：" + responseString);

                ResultInfo resultInfo = HttpUtils.parseResult(QuestionHelpAskActivity.this, responseString, false);
                // On success the success screen opens and this activity finishes so Back does not
                // return to the filled form; on failure the form stays for a retry, which runs the
                // whole chain again and uploads the files anew.
                if (resultInfo.isOK()) {
                    startActivity(new Intent(QuestionHelpAskActivity.this, QuestionHelpAskSuccessActivity.class));
                    finish();
                } else {
                    ToastUtils.show(QuestionHelpAskActivity.this, "抱歉出错了，请重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                loadingDialog.dismiss();
                ToastUtils.show(QuestionHelpAskActivity.this, "抱歉出错了，请重试");
            }
        });
    }
}
