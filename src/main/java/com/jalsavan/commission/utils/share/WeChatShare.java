/*
 * Sends image or webpage shares to WeChat and turns the later result into callbacks. The
 * constructor creates and registers the WeChat API and subscribes a local broadcast receiver to
 * the wxShareResultReceiver action. Each share call records its scene, builds a message with a
 * thumbnail and sends it. A later broadcast carrying errCode is mapped to onSuccess, onCancel or
 * onFailure with the recorded scene; unregisterReceiver2 ends the subscription.
 */
package com.jalsavan.commission.utils.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.jalsavan.commission.utils.BitmapUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {
    private Context context;
    private IWXAPI api;
    private ShareCallback callback;
    /**
     * Only the latest share call's scene is kept, so a result that arrives after a newer share is
     * reported with the newer scene.
     */
    private int scene;

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing errCode reads as -1 and is reported as failure, like every code other than
            // 0 and -2.
            int code = intent.getIntExtra("errCode", -1);
            if (code == 0) {
                if (callback != null) callback.onSuccess(scene);
            } else if (code == -2) {
                // user cancelled the share
                if (callback != null) callback.onCancel(scene);
            } else {
                if (callback != null) callback.onFailure(scene);
            }
        }
    };

    /**
     * Set this before sharing; with no callback, results are received and dropped.
     */
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public WeChatShare(Context context) {
        this.context=context;
        registerApp();
    }

    private void registerApp(){
        api= WXAPIFactory.createWXAPI(context, WeChatConstants.appId,false);
        api.registerApp(WeChatConstants.appId);
        // The receiver stays registered until unregisterReceiver2 is called.
        LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver,new IntentFilter("wxShareResultReceiver"));
    }


    public void shareImage(String imagePath, int scene) {
        this.scene = scene;

        WXImageObject imgObj = new WXImageObject();
        imgObj.setImagePath(imagePath);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.thumbData = BitmapUtils.compressToBytes(BitmapUtils.loadThumbnail(imagePath, 150), 32768, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tags the request kind with the current time in milliseconds.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public void shareWebpage(String url, String title,String description, Bitmap thumb, int scene) {
        this.scene = scene;

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is scaled and compressed by BitmapUtils before it is attached as bytes.
        msg.thumbData = BitmapUtils.compressToBytes(BitmapUtils.scaleBitmap(thumb,150), 32768, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }


    public interface ShareCallback {
        void onSuccess(int scene);

        void onFailure(int scene);

        void onCancel(int scene);
    }


    public void unregisterReceiver2() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
    }


}
