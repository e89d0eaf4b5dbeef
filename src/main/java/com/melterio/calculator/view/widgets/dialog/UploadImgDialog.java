/*
 * Dialog that shows either an upload progress bar or a notice message in the same slot and lets
 * the user pick a new image source. Tapping the image resets the progress state and opens a bottom
 * action sheet whose choice is forwarded to the ClickCallback; tapping anywhere else on the
 * content dismisses the dialog.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.DownLoadProgressbar;

/**
 * 描述:上传图片 处理图片
 */
public class UploadImgDialog extends BaseDialog {
    private ImageView uploadIv;
    private TextView noticeTv;
    private DownLoadProgressbar progressBar;
    private ClickCallback callback;
    private Context mContext;

    public UploadImgDialog(Context context) {
        super(context);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_img, null);
        uploadIv = view.findViewById(R.id.iv_upload);
        noticeTv = view.findViewById(R.id.tv_notice);
        progressBar = view.findViewById(R.id.progressBar);
        view.setOnClickListener(v -> dismiss());
        setDialogView(view);
        uploadIv.setOnClickListener(v -> {
            reset();
            showDialog();
        });
    }

    public void setProgress(int progress) {
        progressBar.setProgressCurrent(progress);
    }

    /**
     * Returns the slot to an empty, visible progress bar with the notice hidden, ready for a new
     * upload.
     */
    public void reset(){
        progressBar.setProgressCurrent(0);
        progressBar.setVisibility(View.VISIBLE);
        noticeTv.setVisibility(View.GONE);
    }

    /**
     * The progress bar and the notice swap places: a null or empty notice hides the text and shows
     * the bar, and any other text hides the bar.
     */
    public void setNotice(String notice){
        noticeTv.setText(notice);
        noticeTv.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(TextUtils.isEmpty(notice) ? View.VISIBLE : View.GONE);
    }

    public void setClickCallback(ClickCallback click) {
        callback = click;
    }

    /**
     * Action index 0 maps to onCamera and 1 to onPhoto, matching the order of the actions array;
     * the sheet closes after either choice, even with no callback set.
     */
    private void showDialog() {
        String[] actions = new String[]{"拍照", "从相册选择"};
        BottomDialog dialog = new BottomDialog(mContext);
        dialog.initDialog(null, null, actions, (v, which, id) -> {
            if (which == 0) {//拍照
                if (callback != null) {
                    callback.onCamera();
                }
            } else if (which == 1) {//从相册选择
                if (callback != null) {
                    callback.onPhoto();
                }
            }
            dialog.dismissDialog();
        });
        dialog.showDialog();
    }

    public interface ClickCallback {
        void onCamera();

        void onPhoto();
    }
}
