/*
 * Shows a centred, full-screen update prompt whose wording and buttons depend on how the app's
 * build version compares with a server-supplied UpdateBean. The constructor only inflates and
 * sizes the window; setUpdateBean must run before show, because only it sets the texts and the
 * confirm listener. It needs a non-null bean, since initData reads the bean directly.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterio.calculator.BuildConfig;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.UpdateBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.utils.DownloadAppUtils;
import com.melterio.calculator.utils.DensityUtils;

public class UpdateDialog {

    public static final class Builder {

        private TextView mTvContent;
        private TextView mTvTitle;
        private TextView mTvConfirm;
        private TextView mTvCancel;

        private final Dialog dialog;
        private Context mContext;

        private UpdateBean mUpdateBean;

        public Builder(Context context) {
            this.mContext = context;
            final View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
            mTvContent = view.findViewById(R.id.tv_content);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            mTvCancel = view.findViewById(R.id.tv_cancel);

            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(view);

            // Zero x and y offsets with centre gravity and a screen-sized width and height make
            // the window cover the whole screen.
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = DensityUtils.getScreenWidth(context); // 宽度
            lp.height = DensityUtils.getScreenHeight(context); // 高度
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
        }

        public Builder setUpdateBean(UpdateBean updateBean) {
            this.mUpdateBean = updateBean;
            initData();
            return this;
        }

        /**
         * Equal or newer builds count as current: confirm just dismisses and cancel keeps whatever
         * visibility the layout gives it. Older builds, for example VERSION_CODE 12 against a bean
         * version of 13, get the cancel button shown and a confirm that starts a download and then
         * dismisses.
         */
        private void initData() {
            if (BuildConfig.VERSION_CODE >= mUpdateBean.getAndroid_version()) {
                mTvTitle.setText("当前版本为最新版本！");
                mTvConfirm.setOnClickListener(v -> {
                    dialog.dismiss();
                });
            } else {
                mTvTitle.setText("发现新版本，为了您更好的使用软件请下载更新！");
                mTvContent.setText("(如果安装失败请到应用市场手动更新)");
                mTvCancel.setVisibility(View.VISIBLE);
                mTvCancel.setOnClickListener(v -> dialog.dismiss());
                mTvConfirm.setOnClickListener(v -> {
                    // The download URL is the network host URL joined with the bean's relative
                    // download path, saved under a fixed file name, with the bean's name passed
                    // along.
                    DownloadAppUtils.downloadForAutoInstall(mContext, NetworkMaster.getInstance().getHostUrl() + mUpdateBean.getAndroid_download_url(), "demo.apk", mUpdateBean.getName());
                    dialog.dismiss();
                });
            }
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }
}
