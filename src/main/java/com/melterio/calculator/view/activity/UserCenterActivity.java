/*
 * Shows the signed-in user's profile and VIP status, and turns each tapped entry into a new
 * screen, a presenter call or a confirmation dialog. onCreate binds the views, registers with
 * EventBus and builds both presenters. onResume refills the profile from ConfigStorage every time
 * the screen comes back. Results from UserPresenter come back through the IUserView callbacks:
 * isOpenPay shows or hides the VIP row, and clearUserSuccess or clearUserFail ends account
 * removal. Login or home events posted on EventBus close this screen, so it stays registered from
 * onCreate until onDestroy.
 */
package com.melterio.calculator.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.Constants;
import com.melterio.calculator.network.utils.StoreUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.UpdatePresenter;
import com.melterio.calculator.presenter.UserPresenter;
import com.melterio.calculator.utils.StatusBarUtil;
import com.melterio.calculator.utils.Utils;
import com.melterio.calculator.view.base.BaseShareActivity;
import com.melterio.calculator.view.iview.IUserView;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UserCenterActivity extends BaseShareActivity implements IUserView {

    @BindView(R.id.iv_avatar)
    ImageView mAvatar;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_label)
    TextView mTvLabel;
    @BindView(R.id.tv_vip)
    TextView mTvVip;
    @BindView(R.id.tv_vip_time)
    TextView mTvVipTime;
    /**
     * The VIP row's visibility is set by isOpenPay from the presenter's answer, not by the layout
     * alone.
     */
    @BindView(R.id.ll_vip)
    LinearLayout mLlVip;

    /**
     * mPresenter handles the payment switch, logout and account removal; updatePresenter is used
     * only for the version check.
     */
    private UserPresenter mPresenter;
    private UpdatePresenter updatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        StatusBarUtil.immersive(this);
        // Binding must follow setContentView, because views are looked up in the inflated layout,
        // and must precede initData, which writes to mTvVersion.
        ButterKnife.bind(this);
        // Registration is paired with the unregister in onDestroy; without it, onMessage would
        // never receive the login or home events that close this screen.
        EventBus.getDefault().register(this);
        initData();
    }

    public void initData() {
        mPresenter = new UserPresenter(this);
        updatePresenter = new UpdatePresenter(this);
        mTvVersion.setText("版本：" + getString(R.string.app_name) + "V2.2.2");
        // The answer is delivered through isOpenPay(String), so the VIP row keeps its layout
        // visibility until that callback runs.
        mPresenter.isOpenPay();
    }

    @OnClick({R.id.iv_back, R.id.iv_avatar, R.id.tv_change_phone,
            R.id.tv_change_psd, R.id.tv_logout, R.id.tv_help, R.id.tv_protocol, R.id.tv_protocol2,
            R.id.tv_update, R.id.tv_share, R.id.tv_cancel_user, R.id.ll_vip})
    public void onClick(View view) {
        // Taps for which Utils.isFastClick() reports true are dropped before any case runs, so a
        // quick double tap does not start the same action twice.
        if (Utils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_vip:
                startActivity(new Intent(this, MemberActivity.class));
                break;
            case R.id.tv_change_phone:
                startActivity(new Intent(this, ChangePhoneActivity.class));
                break;
            case R.id.tv_change_psd:
                Intent intent = new Intent(this, BindPhoneActivity.class);
                // The "type" extra of 2 is read by BindPhoneActivity to pick its mode; the
                // phone-change entry opens a different activity with no extras.
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            // The order matters: the presenter logs out, then the event is posted. With EventBus's
            // default posting mode the event reaches this activity's own onMessage and any other
            // subscribed screens at once. Only then is LoginActivity started.
            case R.id.tv_logout:
                mPresenter.logout();
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_START_LOGIN_ACTIVITY));
                ToastUtils.showCenterToast("退出成功");
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            case R.id.tv_help:
                Intent helpIntent = new Intent(this, WebViewActivity.class);
                helpIntent.putExtra("title", "使用说明");
                helpIntent.putExtra("url", Constants.WEB_PAGE_INSTRUCTIONS);
                startActivity(helpIntent);
                break;
            case R.id.tv_protocol:
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra("title", "隐私政策");
                privacyIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_1);
                startActivity(privacyIntent);
                break;
            case R.id.tv_protocol2:
                Intent agreementIntent = new Intent(this, WebViewActivity.class);
                agreementIntent.putExtra("title", "用户协议");
                agreementIntent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_2);
                startActivity(agreementIntent);
                break;
            case R.id.tv_update:
                updatePresenter.checkVersion(true);
                break;
            case R.id.tv_share:
                shareWeb(false, "https://app.example/index.html?key=baopan", getString(R.string.app_name), "计算报盘和件套，点击链接即可下载！");
                break;
            case R.id.tv_cancel_user:
                // Removing the account needs two confirmations in a row: clearUser runs only when
                // both dialogs return yes. Each dialog is dismissed after any choice, so "取消" on
                // either one simply closes it.
                new CommonDialog.Builder(this).setTitle("提示")
                        .setDesc("您是否要注销该账号，如果注销则所有数据将会被删除！")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, yes) -> {
                            if (yes) {
                                new CommonDialog.Builder(this).setTitle("提示")
                                        .setDesc("请您再次确定，是否注销该账号")
                                        .setButton("取消", "确认")
                                        .setOnClickListener((dialog1, yes1) -> {
                                            if (yes1) {
                                                mPresenter.clearUser();
                                            }
                                            dialog1.dismiss();
                                        }).show();

                            }
                            dialog.dismiss();
                        }).show();
                break;
        }
    }

    /**
     * Runs after clearUser succeeds. StoreUtils.clear() is called before the login event is posted
     * and LoginActivity starts, so the stored data is already wiped when the login screen opens.
     */
    @Override
    public void clearUserSuccess() {
        ToastUtils.showCenterToast("注销成功");
        StoreUtils.clear();
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_START_LOGIN_ACTIVITY));
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * On failure the user stays on this screen and sees the presenter's message as given.
     */
    @Override
    public void clearUserFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(MessageEvent event) {
        int type = event.getType();
        if (type == MessageType.TYPE_START_LOGIN_ACTIVITY || type == MessageType.TYPE_START_HOME_ACTIVITY) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is read again on every resume, not once in onCreate, so the screen always
        // shows what ConfigStorage holds when the user returns. If there is no user or no
        // userinfo, the views are left unchanged.
        LoginBean userBean = ConfigStorage.getInstance().getUserBean();
        if (userBean != null && userBean.getUserinfo() != null) {
            mTvName.setText(userBean.getUserinfo().getNickname());
            mTvPhone.setText(userBean.getUserinfo().getMobile());
            // TextUtils.isEmpty treats null and "" the same way, so the label is visible only when
            // getWx_unionid() has text.
            mTvLabel.setVisibility(TextUtils.isEmpty(userBean.getUserinfo().getWx_unionid()) ? View.GONE : View.VISIBLE);
            // Only getIs_vip() == 1 shows the expiry text; any other value, such as 0, switches
            // the heading to "我的VIP".
            if (userBean.getUserinfo().getIs_vip() == 1) {
                mTvVip.setText("VIP有效期");
                mTvVipTime.setText(userBean.getUserinfo().getVip_time());
            } else {
                mTvVip.setText("我的VIP");
            }
        }
    }

    @Override
    public void isOpenPay(String is_on_pay) {
        // ObjUtil.equal tolerates null: "1" makes the row VISIBLE, while "0", "" or null make it
        // GONE.
        mLlVip.setVisibility(ObjUtil.equal("1", is_on_pay) ? View.VISIBLE : View.GONE);
    }
}
