/*
 * Starts a new offer from one of three sources: manual entry, text recognition, or recognition of
 * a table in a picked image. The image path runs through several steps. The album picker result
 * goes to PictureEditActivity, and the edited file's path is uploaded after a 500 ms delay.
 * uploadSuccess keeps the returned URL and starts OCR on it. onOcrSuccess rejects empty results
 * and results with more than 20 columns, then opens OfferAutoCreateActivity with the rows as JSON
 * plus the image URL. The screen also loads a banner ad and an optional share dialog, and shows
 * the VIP expiry time for members.
 */
package com.melterio.calculator.view.activity.task;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.AdBean;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.ShareAdBean;
import com.melterio.calculator.dto.UploadBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.Constants;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.AdPresenter;
import com.melterio.calculator.presenter.OcrPresenter;
import com.melterio.calculator.presenter.UpLoadPresenter;
import com.melterio.calculator.utils.MyProvider;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.utils.PermissionsUtils;
import com.melterio.calculator.view.activity.MemberActivity;
import com.melterio.calculator.view.activity.WebViewActivity;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.IAdView;
import com.melterio.calculator.view.iview.IOcrView;
import com.melterio.calculator.view.iview.IUploadView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.BottomDialog;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;
import com.melterio.calculator.view.widgets.dialog.ShareAdDialog;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.vachel.editor.PictureEditActivity;

import java.io.File;
import java.util.List;

/**
 *  ocr识别
 */

public class NewOfferOneActivity extends BaseActivity implements IUploadView, IOcrView, IAdView {
    /**
     * These three request codes tell onActivityResult which launched activity is returning, so
     * they must stay distinct.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_EDIT = 102;
    /**
     * The target file for a camera capture; startCamera sets it, and onActivityResult reads it
     * when the camera returns.
     */
    private File out;

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.layout_ad)
    RelativeLayout mLayoutAd;
    @BindView(R.id.iv_ad)
    RoundedImageView mIvAd;
    @BindView(R.id.tv_vip_time)
    TextView mTvVip;
    @BindView(R.id.ll_vip_time)
    LinearLayout mLlVip;

    private UpLoadPresenter upLoadPresenter;
    private OcrPresenter ocrPresenter;
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * Camera capture needs the camera permission as well as the storage ones, while the album
     * picker (117) asks only for storage.
     */
    private String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Holds the full URL of the most recent upload so that onOcrSuccess can pass it on with the
     * recognised rows.
     */
    private String imageUrl;
    private AdPresenter adPresenter;
    /**
     * Stays null until onAdSuccess receives a non-null ad; the iv_ad click handler reads it.
     */
    private AdBean adBean;
    private static final String TAG = "NewOfferOneActivity";

    @Override
    public void uploadSuccess(UploadBean bean) {
        // The URL is stored before OCR starts because the OCR callback does not return it.
        imageUrl = bean.getFullurl();
        ocrPresenter.ocrImage(bean.getFullurl(), 1);
    }

    @Override
    public void uploadFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void uploadProgress(int progress) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_one;
    }

    @Override
    public void initView() {
        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("新建报盘");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so membership changes made on other screens show up here. The
        // row is hidden first and shown again only for a member.
        mLlVip.setVisibility(View.GONE);
        LoginBean bean = ConfigStorage.getInstance().getUserBean();
        if (bean != null && bean.getUserinfo() != null) {
            if (bean.getUserinfo().getIs_vip() == 1) {
                mLlVip.setVisibility(View.VISIBLE);
                mTvVip.setText(String.format("会员到期时间：%s", bean.getUserinfo().getVip_time()));
            }
        }
    }

    private void startCamera() {
        // On a device with no camera the method returns without any message.
        if (Camera.getNumberOfCameras() <= 0) {
            //无相机
            return;
        }
        // The timestamp gives each capture its own file in the app cache directory.
        out = new File(getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        //参数2 = fileprovider authorities属性
        //生成 content:// 形式Uri
        Uri uri;
        if (Build.VERSION.SDK_INT >= 23) {
            uri = FileProvider.getUriForFile(this, MyProvider.getProvider(), out);
        } else {
            uri = Uri.fromFile(out);
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        boolean setBack = false;
        // Scans every camera, and setBack ends true if any one of them faces back, whatever the
        // order.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                //前置摄像头
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                //有后置摄像头时使用后置
                setBack = true;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (setBack) {
            // The facing hint is 0 when a back camera was found and 1 otherwise. For example, a
            // device with only a front camera gets 1.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        // With EXTRA_OUTPUT the capture app writes the full image to out instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }


    @Override
    public void initData() {
        // Both ad requests fire at start-up, and their results arrive separately in onAdSuccess
        // and onShareAdSuccess.
        adPresenter.getAd();
        adPresenter.getShareAd();
    }

    @Override
    protected void initPresenter() {
        // Each presenter reports back through this activity's view interfaces. initData
        // dereferences adPresenter, so it relies on this method having run first.
        upLoadPresenter = new UpLoadPresenter(this);
        ocrPresenter = new OcrPresenter(this);
        adPresenter = new AdPresenter(this);
    }

    @OnClick({R.id.tv_offer_type_1, R.id.tv_offer_type_2, R.id.tv_offer_type_3, R.id.iv_ad, R.id.tv_member, R.id.tv_offer_help, R.id.iv_ad_close})
    void onClicked(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_close:
                mLayoutAd.setVisibility(View.GONE);
                break;
            case R.id.iv_ad:
                // Opens the ad in the web view with sharing enabled, reusing the ad title as the
                // share title and its content as the share description.
                Intent intent = new Intent(NewOfferOneActivity.this, WebViewActivity.class);
                intent.putExtra("title", adBean.getTitle());
                intent.putExtra("url", adBean.getUrl());
                intent.putExtra("shareTiTle", adBean.getTitle());
                intent.putExtra("shareDesc", adBean.getContent());
                intent.putExtra("isShowShare", true);
                startActivity(intent);
                break;
            case R.id.tv_member:
                startActivity(new Intent(this, MemberActivity.class));
                break;
            case R.id.tv_offer_help:
                Intent helpIntent = new Intent(NewOfferOneActivity.this, WebViewActivity.class);
                helpIntent.putExtra("title", "使用说明");
                helpIntent.putExtra("url", Constants.WEB_PAGE_OFFER_INSTRUCTIONS);
                startActivity(helpIntent);
                break;
            case R.id.tv_offer_type_1:
                startActivity(new Intent(this, OfferCreateActivity.class));
                //友盟统计
                MobclickAgent.onEvent(this, "offer_manual");
                break;
            case R.id.tv_offer_type_2:
                //图片识别
                onPhoto();
                //友盟统计
                MobclickAgent.onEvent(this, "offer_ocr_img");
                break;
            case R.id.tv_offer_type_3:
                startActivity(new Intent(this, OfferTextDiscernActivity.class));
                MobclickAgent.onEvent(this, "offer_ocr_text");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here lets PermissionsUtils call passPermissions or forbidPermissions on the
        // callback that was given to checkPermissions.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG, "requestCode:" + requestCode + "---resultCode:" + resultCode);
        // Any result other than RESULT_OK, such as a cancel, is ignored, so data is only read on
        // success.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                Log.d(TAG, "camera:---path:" + out.getPath());
                out.exists();
            } else if (requestCode == REQUEST_ALBUM) {
                // The picked image's URI is handed to the editor under "image_uri", and the
                // editor's result returns as REQUEST_EDIT.
                Uri uri = data.getData();
                Log.d(TAG, "album:" + uri.toString());
                Intent intentEdit = new Intent(this, PictureEditActivity.class);
                intentEdit.putExtra("image_uri", uri);
                startActivityForResult(intentEdit, REQUEST_EDIT);

            }else if(requestCode == REQUEST_EDIT){
                // The editor returns the saved file path under "result_image_save_path", and that
                // path is what gets uploaded.
                final String path = data.getStringExtra("result_image_save_path");
                // The upload starts 500 ms later on a main-thread Handler, and the result comes
                // back through uploadSuccess or uploadFail.
                new Handler().postDelayed(() -> {
                    upLoadPresenter.uploadFile(path);
                },500);
            }

        }
    }

    @Override
    public void onOcrSuccess(List<List<String>> list) {
        // A null or empty result is treated as failed recognition. Every branch below hides the
        // dialog through DialogHelper.
        if (list == null || list.isEmpty()) {
            ToastUtils.showCenterToast("识别失败，请重新上传");
            DialogHelper.hideDialog();
        } else {
            //识别数据的列数超过20列, 不能识别
            if (NumberUtil.getMaxColumn(list) >20){
                ToastUtils.showCenterToast("图片的列数太多无法识别, 请您重新截取图片！");
                DialogHelper.hideDialog();
                return;
            }
            Intent intent = new Intent(this, OfferAutoCreateActivity.class);
            intent.putExtra("type", 2);
            // The rows go across as a JSON string; for example, two rows of two cells become
            // [["a","b"],["c","d"]].
            intent.putExtra("data", JSON.toJSONString(list));
            intent.putExtra("imageUrl",imageUrl);
            startActivity(intent);
            DialogHelper.hideDialog();
        }
    }

    @Override
    public void onOcrFail(String msg) {
        ToastUtils.showCenterToast(msg);
        DialogHelper.hideDialog();
    }


    private void showDialog() {
        // Position 0 of the options runs onCamera and position 1 runs onPhoto. The dialog is
        // dismissed after either choice.
        String[] strs = {"拍照", "从相册选择"};
        BottomDialog bottomDialog = new BottomDialog(this);
        bottomDialog.initDialog(null, null, strs, (view, position, id) -> {
            if (position == 0) {
                onCamera();
            } else if (position == 1) {
                onPhoto();
            }
            bottomDialog.dismissDialog();
        });
        bottomDialog.showDialog();

    }

    private void onPhoto() {
        // Only the storage permissions are needed to pick from the album. A denial shows a toast
        // and nothing is launched.
        permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_ALBUM);
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showCenterToast("请打开存储权限");
            }
        });
    }

    private void onCamera() {
        // The camera is started only after the camera and storage permissions are granted.
        permissionsUtils.checkPermissions(this, cameraPermissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                startCamera();
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showCenterToast("请打开相机权限");
            }
        });
    }

    @Override
    public void onAdSuccess(AdBean bean) {
        // A null ad leaves adBean and the ad layout unchanged.
        if (bean != null) {
            adBean = bean;
            Glide.with(this).load(adBean.getImgurl()).into(mIvAd);
            mLayoutAd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdFail(String msg) {

    }

    @Override
    public void onShareAdSuccess(ShareAdBean bean) {
        // The share dialog appears only when the server marks it with show == 1. Its share button
        // passes the bean's link, title and content to shareWeb.
        if (bean != null && bean.getShow() == 1) {
            new ShareAdDialog.Builder(this).setOnShareClickListener(() -> {
                //分享
                shareWeb(true,bean.getLink(),bean.getTitle(),bean.getContent());
            }).show();
        }
    }


}
