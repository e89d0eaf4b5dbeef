/*
 * Runs the screen where a user starts a new piece: by manual entry, by recognising a picture, or
 * through the help, search and membership pages, with an optional ad banner and share prompt. The
 * picture path goes onPhoto (storage permission, system picker) → onActivityResult REQUEST_ALBUM →
 * PictureEditActivity → REQUEST_EDIT → upLoadPresenter.uploadFile → uploadSuccess →
 * ocrPresenter.ocrImage → onOcrSuccess → PieceAutoCreateActivity. imageUrl is the state shared
 * between the upload and OCR callbacks. initPresenter must have created adPresenter before
 * initData calls it. onResume refreshes the member expiry row from ConfigStorage on every return
 * to the screen.
 */
package com.melterio.calculator.view.activity.task;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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

public class NewPieceOneActivity extends BaseActivity implements IUploadView , IOcrView , IAdView {
    private static final String TAG = "NewPieceOneActivity";
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.et_piece_name)
    EditText mEtName;
    @BindView(R.id.iv_ad)
    RoundedImageView mIvAd;
    @BindView(R.id.layout_ad)
    RelativeLayout mLayoutAd;
    @BindView(R.id.ll_vip_time)
    LinearLayout mLlVip;
    @BindView(R.id.tv_vip_time)
    TextView mTvVip;
    /**
     * Request codes that onActivityResult uses to tell the camera, picker and editor results
     * apart, so the three values must stay distinct.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_ALBUM = 101;
    private static final int REQUEST_EDIT = 102;
    /**
     * Target file for the camera capture, created fresh in startCamera for each capture.
     */
    private File out;
    /**
     * Full URL of the most recent upload, stored in uploadSuccess and forwarded by onOcrSuccess so
     * the next screen gets the image along with the recognised rows.
     */
    private String imageUrl;

    @Override
    public void initView() {
        mTitleBar.setLeftListener((v) -> finish());
        mTitleBar.setTitle("新建件套");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginBean userBan = ConfigStorage.getInstance().getUserBean();
        // The row is shown only when a user, their userinfo and is_vip == 1 are all present; a
        // logged-out user or any other is_vip value hides it. Doing this in onResume updates the
        // row after a return from MemberActivity.
        if (userBan != null && userBan.getUserinfo() != null && userBan.getUserinfo().getIs_vip() == 1) {
            mLlVip.setVisibility(View.VISIBLE);
            mTvVip.setText(String.format("会员到期时间：%s", userBan.getUserinfo().getVip_time()));
        } else {
            mLlVip.setVisibility(View.GONE);
        }
    }

    /**
     * Kept as a field because onRequestPermissionsResult must hand system results back to this
     * same instance for its callbacks to fire.
     */
    private PermissionsUtils permissionsUtils = new PermissionsUtils();
    /**
     * The camera path asks for the camera plus both storage permissions, while the picker path
     * (permissions below) asks for storage only.
     */
    private String[] cameraPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private void startCamera() {
        // On a device with no camera nothing is launched and no feedback is shown.
        if (Camera.getNumberOfCameras() <= 0) {
            return;
        }
        // The millisecond timestamp gives each capture its own file name in the app cache
        // directory.
        out = new File(getCacheDir(), "temp_" + System.currentTimeMillis() + ".jpg");
        Uri outUri;
        // From API 23 the output is a content URI built by FileProvider with the authority from
        // MyProvider.getProvider(); older devices get a plain file URI.
        if (Build.VERSION.SDK_INT >= 23) {
            outUri = FileProvider.getUriForFile(this, MyProvider.getProvider(), out);
        } else {
            outUri = Uri.fromFile(out);
        }

        // Prefer the back camera when the device has one, otherwise fall back to the front one
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        boolean hasBackCamera = false;
        // Scans every camera without stopping early; hasBackCamera ends up true if any of them
        // faces back.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                hasBackCamera = true;
            }
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasBackCamera) {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING",
                    Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            cameraIntent.putExtra("android.intent.extras.CAMERA_FACING",
                    Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        // With EXTRA_OUTPUT the capture app writes the full image to outUri instead of returning
        // it in the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    public void initData() {
        // Both requests answer asynchronously through onAdSuccess/onAdFail and onShareAdSuccess.
        adPresenter.getAd();
        adPresenter.getShareAd();
    }

    private UpLoadPresenter upLoadPresenter;
    private OcrPresenter ocrPresenter;
    private AdPresenter adPresenter;
    private AdBean adBean;

    @Override
    protected void initPresenter() {
        upLoadPresenter = new UpLoadPresenter(this);
        ocrPresenter = new OcrPresenter(this);
        adPresenter = new AdPresenter(this);
    }

    @OnClick({R.id.tv_piece_type_1, R.id.tv_piece_type_2, R.id.tv_piece_help, R.id.iv_ad, R.id.iv_ad_close, R.id.tv_piece_search, R.id.tv_member})
    void onClicked(View view) {
        // The picture option goes straight to the picker via onPhoto, and the analytics event is
        // logged after the launch is started.
        switch (view.getId()) {
            case R.id.tv_piece_type_2:
                onPhoto();
                MobclickAgent.onEvent(this, "piece_ocr_img");
                break;
            case R.id.tv_piece_type_1:
                startActivity(new Intent(this, PieceCreateActivity.class));
                MobclickAgent.onEvent(this, "piece_manual");
                break;
            case R.id.tv_piece_help:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "使用说明");
                intent.putExtra("url", Constants.WEB_PAGE_PIECE_INSTRUCTIONS);
                startActivity(intent);
                break;
            case R.id.tv_piece_search:
                startActivity(new Intent(this, SearchPieceActivity.class));
                break;
            case R.id.tv_member:
                startActivity(new Intent(this,MemberActivity.class));
                break;
            // adBean is only set in onAdSuccess, the same place that makes the ad layout visible,
            // and its title doubles as the share title.
            case R.id.iv_ad:
                Intent adIntent = new Intent(this, WebViewActivity.class);
                adIntent.putExtra("title", adBean.getTitle());
                adIntent.putExtra("url", adBean.getUrl());
                adIntent.putExtra("shareTiTle", adBean.getTitle());
                adIntent.putExtra("shareDesc", adBean.getContent());
                adIntent.putExtra("isShowShare", true);
                startActivity(adIntent);
                break;
            // Hides the whole banner for this activity instance only; a later onAdSuccess would
            // show it again.
            case R.id.iv_ad_close:
                mLayoutAd.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_one;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionsUtils call passPermissions or forbidPermissions on
        // the callback given to checkPermissions.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode:" + requestCode + "---resultCode:" + resultCode);
        // Cancelled or failed results are ignored, so backing out of the picker or editor just
        // returns to this screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                out.exists();
            } else if (requestCode == REQUEST_ALBUM) {
                // The picker returns a content URI, which the editor receives under "image_uri";
                // its own result comes back here as REQUEST_EDIT.
                Uri uri = data.getData();
                Log.d(TAG, "album:" + uri.toString());
                Intent intent = new Intent(this, PictureEditActivity.class);
                intent.putExtra("image_uri", uri);
                startActivityForResult(intent, REQUEST_EDIT);
            } else if (requestCode == REQUEST_EDIT) {
                // The editor reports the saved file under "result_image_save_path", and that path
                // is what gets uploaded.
                String path = data.getStringExtra("result_image_save_path");
                Log.d(TAG, "album:" + path);
                // The upload starts 500 ms later on the main-thread Handler, with path captured by
                // the lambda.
                new Handler().postDelayed(() -> {
                    upLoadPresenter.uploadFile(path);
                }, 500);
            }
        }
    }

    @Override
    public void uploadSuccess(UploadBean bean) {
        // imageUrl is stored before OCR starts because onOcrSuccess reads it.
        imageUrl = bean.getFullurl();
        ocrPresenter.ocrImage(bean.getFullurl(), 0);
    }

    @Override
    public void uploadFail(String errorMsg) {
        ToastUtils.showCenterToast(errorMsg);
    }

    @Override
    public void uploadProgress(int progress) {

    }

    @Override
    public void onOcrSuccess(List<List<String>> resultList) {
        // A null or empty result counts as a failed recognition and only shows a toast.
        if (resultList != null && !resultList.isEmpty()) {
            int column = NumberUtil.getMaxColumn(resultList);
            // Column count is the widest row per NumberUtil.getMaxColumn: rows of 3 and 21 cells
            // give 21, which is rejected, while a widest row of 20 is accepted.
            if (column > 20) {
                ToastUtils.showCenterToast("图片的列数太多无法识别, 请您重新截取图片！");
                DialogHelper.hideDialog();
                return;
            }
            Intent intent = new Intent(NewPieceOneActivity.this, PieceAutoCreateActivity.class);
            // The rows travel as a fastjson string extra, together with the image URL and column
            // count, for PieceAutoCreateActivity to parse.
            intent.putExtra("data", JSON.toJSONString(resultList));
            intent.putExtra("imageUrl", imageUrl);
            intent.putExtra("column", column);
            // Every OCR outcome, success or failure, hides the DialogHelper dialog.
            DialogHelper.hideDialog();
            startActivity(intent);
        } else {
            ToastUtils.showCenterToast("识别失败，请重新上传");
            DialogHelper.hideDialog();
        }
    }

    @Override
    public void onOcrFail(String errorMsg) {
        DialogHelper.hideDialog();
        ToastUtils.showCenterToast(errorMsg);
    }

    /**
     * Offers a two-item bottom menu: position 0 goes to the camera, position 1 to the picker, and
     * the dialog closes after either tap.
     */
    private void showDialog() {
        String[] menu = {"拍照", "从相册选择"};
        BottomDialog dialog = new BottomDialog(this);
        dialog.initDialog(null, null, menu, (view, position, itemText) -> {
            if (position == 0) {
                onCamera();
            } else if (position == 1) {
                onPhoto();
            }
            dialog.dismissDialog();
        });
        dialog.showDialog();
    }

    /**
     * Opens the system image picker only after storage permission is granted; a denial shows a
     * toast and nothing is launched.
     */
    private void onPhoto() {
        permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
            @Override
            public void passPermissions() {
                Intent album = new Intent(Intent.ACTION_PICK);
                album.setType("image/*");
                startActivityForResult(album, REQUEST_ALBUM);
            }

            @Override
            public void forbidPermissions() {
                ToastUtils.showCenterToast("请打开存储权限");
            }
        });
    }

    /**
     * Runs startCamera only once camera and storage permissions are granted; a denial shows a
     * toast instead.
     */
    private void onCamera() {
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
        // A null ad leaves the banner as it was; otherwise the banner is shown and Glide loads
        // imgurl into mIvAd.
        if (bean != null) {
            mLayoutAd.setVisibility(View.VISIBLE);
            this.adBean = bean;
            Glide.with(this).load(adBean.getImgurl()).into(mIvAd);
        }
    }

    /**
     * Ad failures are silent and leave the banner's visibility unchanged.
     */
    @Override
    public void onAdFail(String errorMsg) {

    }

    @Override
    public void onShareAdSuccess(ShareAdBean bean) {
        // The share prompt appears only when the server sets show to 1, and tapping share passes
        // the ad's link, title and content to shareWeb.
        if (bean != null && bean.getShow() == 1) {
            new ShareAdDialog.Builder(this).setOnShareClickListener(() ->
                    shareWeb(true, bean.getLink(), bean.getTitle(), bean.getContent())).show();
        }
    }
}
