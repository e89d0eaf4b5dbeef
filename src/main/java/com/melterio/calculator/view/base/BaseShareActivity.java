/*
 * Sends image and web-page shares to WeChat through an API object created in onCreate. shareImage
 * refuses oversized bitmaps and recycles the bitmaps after sending. shareWeb first checks that the
 * WeChat package is installed and uses the small app logo as its thumbnail.
 */
package com.melterio.calculator.view.base;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melterio.calculator.R;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class BaseShareActivity extends AppCompatActivity {

    protected IWXAPI iwxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on each onCreate from the app id string; both share methods use it, so they must
        // not run before onCreate.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    protected boolean isWxInstalled() {
        // Scans every installed package by name; a null list, or one without the package, gives
        // false.
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void shareImage(Bitmap bmp, boolean isSession) {
        try {
            // 像素数上限
            float maxPixels = 3276800f;
            // The pixel count is width times height: 2000 x 2000 gives 4,000,000, a ratio of about
            // 0.82, which is below 1, so the share is refused. A null bitmap throws here and ends
            // in the same toast.
            if (maxPixels / (bmp.getWidth() * bmp.getHeight()) < 1.0f) {
                ToastUtils.showCenterToast("图片太大无法直接微信分享，请先保存图片到手机再分享");
                return;
            }
        } catch (Exception e) {
            ToastUtils.showCenterToast("图片太大无法直接微信分享，请先保存图片到手机再分享");
            return;
        }

        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is always 50 x 50, whatever the source's aspect ratio.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
        msg.thumbData = Utils.bitmapToBytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // isSession true sends to a chat and false to the timeline; shareWeb's flag has the
        // opposite sense.
        req.scene = isSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        iwxapi.sendReq(req);
        // Both bitmaps are recycled after sending, so the caller must not use bmp after this call.
        bmp.recycle();
        thumbBmp.recycle();
    }

    public void shareWeb(boolean isTimeline, String webUrl, String title, String description) {
        // Unlike shareImage, this path stops with a toast when WeChat is not installed.
        if (!isWxInstalled()) {
            ToastUtils.showNormalShortToast("安装微信后分享");
            return;
        }
        //创建一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //设置分享链接
        webpage.webpageUrl = webUrl;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //设置分享标题
        msg.title = title;
        //设置分享内容
        msg.description = description;
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo_small, null));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        //调用api接口,发送数据到微信
        iwxapi.sendReq(req);
    }
}
