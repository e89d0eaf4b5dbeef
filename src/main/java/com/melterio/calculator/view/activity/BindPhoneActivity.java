/*
 * Runs one screen for three flows chosen by the "type" intent extra: 0 binds a phone number to the
 * unionid and wx_username passed in, 1 resets a forgotten password, and any other value changes
 * the password. initView reads the extras and hides the password rows for type 0. Taps on
 * send-code and next validate the fields, build a map from HttpsUtil.getCommonPostRequest and pass
 * it to BindPhonePresenter, whose results come back through the IBindView callbacks. A successful
 * code request starts a countdown on the send button, and each Timer it creates is kept in mTimers
 * so onDestroy can cancel it.
 */
package com.melterio.calculator.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.StoreUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.BindPhonePresenter;
import com.melterio.calculator.utils.Utils;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.IBindView;
import com.melterio.calculator.view.widgets.TitleNavBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity implements IBindView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.register_phone)
    EditText   mEtPhone;
    @BindView(R.id.register_code)
    EditText   mEtCode;
    @BindView(R.id.tv_send_code)
    TextView   mTvSend;

    @BindView(R.id.et_login_psd)
    EditText  mEtPsd;
    @BindView(R.id.et_login_psd_again)
    EditText  mEtPsd2;
    @BindView(R.id.tv_login_psd_visibility)
    ImageView mIvSee;
    @BindView(R.id.tv_login_psd_visibility_again)
    ImageView  mIvSee2;
    /**
     * Holds both password rows; initView hides it for type 0, and nextStep checks the password
     * fields only when the type is not 0.
     */
    @BindView(R.id.ll_psd)
    LinearLayout    mLayoutPsd;
    @BindView(R.id.ll_username)
    LinearLayout    mLayoutUser;
    @BindView(R.id.register_username)
    EditText        mEtName;

    //0绑定手机 1忘记密码设置密码 2修改密码
    private int mType;
    /**
     * Read from the intent in initView and sent only on the type 0 path, as wx_unionid and
     * username.
     */
    private String unionid;
    private String wx_username;

    /**
     * Created in initPresenter and used by nextStep and sendSMS.
     */
    private BindPhonePresenter mPresenter;
    /**
     * The resend countdowns started on this screen; onDestroy cancels them.
     */
    private final List<Timer> mTimers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initView() {
        mTitleBar.setLeftListener(v -> finish());
        // If the extra is missing, the type is 0 (the bind flow). Any value other than 0 or 1 gets
        // the change-password title and goes down the password path in nextStep.
        mType = getIntent().getIntExtra("type", 0);
        unionid = getIntent().getStringExtra("unionid");
        wx_username = getIntent().getStringExtra("wx_username");

        mTitleBar.setTitle(mType == 0 ? "绑定手机" : mType == 1 ? "忘记密码" : "修改密码");
        mLayoutPsd.setVisibility(mType == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.register_user, R.id.tv_send_code, R.id.tv_login_psd_visibility, R.id.tv_login_psd_visibility_again})
    public void onClick(View view) {
        // Returns before the switch when Utils.isFastClick() is true, so none of the branches run
        // for that tap.
        if (Utils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.register_user:    //下一步
                nextStep();
                break;
            case R.id.tv_send_code:
                sendSMS();
                break;
            case R.id.tv_login_psd_visibility:
                // Any transformation other than the HideReturns singleton counts as masked, so the
                // first tap always reveals the text and shows the open-eye icon.
                if (mEtPsd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mEtPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye);
                } else {
                    mEtPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSee.setImageResource(R.mipmap.icon_login_eye_open);
                }
                //切换后将EditText光标置于末尾
                if (!TextUtils.isEmpty(mEtPsd.getText())) {
                    mEtPsd.setSelection(mEtPsd.getText().length());
                }
                break;
            case R.id.tv_login_psd_visibility_again:
                if (mEtPsd2.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    mEtPsd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvSee2.setImageResource(R.mipmap.icon_login_eye);
                } else {
                    mEtPsd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvSee2.setImageResource(R.mipmap.icon_login_eye_open);
                }
                //切换后将EditText光标置于末尾
                if (!TextUtils.isEmpty(mEtPsd2.getText())) {
                    mEtPsd2.setSelection(mEtPsd2.getText().length());
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: phone, code, then (for types other than
     * 0) both passwords and whether they match.
     */
    private void nextStep() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())){
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString().trim())){
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }

        // Type 0 sends the code under "code"; the password path sends it under "captcha" and the
        // password as "newpassword".
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        if (mType == 0){
            map.put("mobile", mEtPhone.getText().toString().trim());
            map.put("username", wx_username);
            map.put("code", mEtCode.getText().toString().trim());
            map.put("wx_unionid", unionid);
            mPresenter.bindPhone(map);
        }else{
            if (TextUtils.isEmpty(mEtPsd.getText().toString().trim())){
                ToastUtils.showCenterToast("请输入密码");
                return;
            }
            if (TextUtils.isEmpty(mEtPsd2.getText().toString().trim())){
                ToastUtils.showCenterToast("请再次输入密码");
                return;
            }
            // The two fields are compared after trimming, so "abc " and "abc" match and "abc" is
            // what gets sent.
            if (!mEtPsd.getText().toString().trim().equals(mEtPsd2.getText().toString().trim())){
                ToastUtils.showCenterToast("两次密码不一致");
                return;
            }
            map.put("mobile", mEtPhone.getText().toString().trim());
            map.put("newpassword", mEtPsd.getText().toString().trim());
            map.put("captcha", mEtCode.getText().toString().trim());
            mPresenter.changePsd(map);
        }
    }

    private void sendSMS() {
        if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())){
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        Map<String,Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile", mEtPhone.getText().toString().trim());
        // Type 0 requests a code with event "thirdregister"; types 1 and 2 both use "resetpwd".
        map.put("event", mType == 0 ? "thirdregister" : "resetpwd");
        mPresenter.sendSMS(map);
    }

    /**
     * The task runs at once and then every 1000 ms, starting from 120. Ticks 1 to 120 show 120s
     * down to 1s, and the 121st tick, with counter 0, restores the label and cancels the timer, so
     * the button stays locked for about two minutes.
     */
    private void startTimer(){
        Timer timer = new Timer();
        mTimers.add(timer);
        timer.schedule(new TimerTask() {
            private int counter = 120;

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so view updates are posted to the UI
                // thread. Because counter is only read and decremented inside this runnable, it is
                // touched on one thread only.
                runOnUiThread(() -> {
                    if (counter > 0) {
                        mTvSend.setText(String.format("%ds后重新发送", counter));
                    } else {
                        mTvSend.setText("发送验证码");
                        // When the countdown ends, the button is enabled again only if the phone
                        // field still has text.
                        mTvSend.setEnabled(!TextUtils.isEmpty(mEtPhone.getText()));
                        mTvSend.setTextColor(getResources().getColor(R.color.color_blue));
                        timer.cancel();
                    }
                    counter--;
                });
            }
        }, 0, 1000);
        mTvSend.setEnabled(false);
        mTvSend.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    protected void initPresenter() {
        mPresenter = new BindPhonePresenter(this);
    }

    @Override
    public void sendSmsSuccess(TextView textView) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        startTimer();
    }

    @Override
    public void sendSmsFail(String error) {
        ToastUtils.showCenterToast(error);
    }

    @Override
    public void bindSuccess(LoginBean loginBean) {
        ToastUtils.showCenterToast("绑定成功");
        // The user bean is saved before the login event is posted and HomeActivity is started, so
        // anything that handles the event can already read the saved bean.
        ConfigStorage.getInstance().saveUserBean(loginBean);
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_LOGIN_SUCCESS));
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void bindFail(String error) {
        ToastUtils.showCenterToast(error);
    }

    @Override
    public void changePsdSuccess() {
        if (mType == 1){//忘记密码
            ToastUtils.showCenterToast("密码已重置");
            finish();
        }else{//修改密码
            ToastUtils.showCenterToast("修改成功，请重新登录");
            // Stored data is cleared before LoginActivity opens, so the user has to sign in again
            // with the new password.
            StoreUtils.clear();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void changePsdFail(String error) {
        ToastUtils.showCenterToast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep this finished screen and its views alive.
        for (Timer timer : mTimers) {
            // A countdown that already finished cancelled its own Timer; Timer.cancel has no
            // effect the second time.
            timer.cancel();
        }
    }
}
