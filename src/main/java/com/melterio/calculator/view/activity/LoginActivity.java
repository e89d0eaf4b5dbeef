/*
 * Collects credentials in one of two input modes, checks them, and hands a parameter map to
 * LoginPresenter, whose loginSuccess or loginFail callback decides where the user goes next. The
 * WeChat path spans screens: loginWx sends the request, and the code comes back through onMessage.
 * onMessage sets isWxLogin before asking the presenter, and loginFail uses that flag to send an
 * unbound account to BindPhoneActivity. SMS codes go through SendSmsPresenter, and a successful
 * send starts a 120-second countdown on the send button. A login finished on another screen,
 * reported by the login success event, closes this one.
 */
package com.melterio.calculator.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.Constants;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.LoginPresenter;
import com.melterio.calculator.presenter.SendSmsPresenter;
import com.melterio.calculator.utils.Utils;
import com.melterio.calculator.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.view.activity.task.OfferQuickActivity;
import com.melterio.calculator.view.activity.task.PieceCreateActivity;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.ILoginView;
import com.melterio.calculator.view.iview.ISmsView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 登录: by mobile and password, by mobile and SMS code, as a visitor, or with WeChat (the code comes
 * back from WXEntryActivity as event 4). After a login it opens the home screen, or the editor given
 * by the "formShortCuts" extra (1 offer, 2 piece, 3 quick) that sent the user here.
 */
public class LoginActivity extends BaseActivity implements ILoginView, ISmsView, View.OnClickListener {

    /**
     * Views are looked up once in initView. setSmsMode switches which input row shows, and login
     * reads the inputs.
     */
    private TextView mTvModePsd;
    private TextView mTvModeSms;
    private EditText mEtPhone;
    private View mLayoutPsd;
    private EditText mEtPsd;
    private ImageView mIvSee;
    private View mLayoutCode;
    private EditText mEtCode;
    private TextView mTvSend;

    /**
     * Both presenters report back through the ILoginView and ISmsView methods below.
     */
    private LoginPresenter mPresenter;
    private SendSmsPresenter mSmsPresenter;

    //true 验证码登录 false 密码登录
    private boolean isSmsMode = false;
    /**
     * Set while a WeChat code is being turned into a login, so that a failure after the WeChat
     * user info means "not bound yet".
     */
    private boolean isWxLogin = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        mTvModePsd = findViewById(R.id.tv_login_mode_psd);
        mTvModeSms = findViewById(R.id.tv_login_mode_sms);
        mEtPhone = findViewById(R.id.et_login_phone);
        mLayoutPsd = findViewById(R.id.ll_login_psd);
        mEtPsd = findViewById(R.id.et_login_psd);
        mIvSee = findViewById(R.id.iv_login_psd_eye);
        mLayoutCode = findViewById(R.id.ll_login_code);
        mEtCode = findViewById(R.id.et_login_code);
        mTvSend = findViewById(R.id.tv_login_send);

        // Each of these ids is routed to onClick below by its id.
        int[] ids = {R.id.tv_login_mode_psd, R.id.tv_login_mode_sms, R.id.iv_login_psd_eye, R.id.tv_login_send,
                R.id.tv_login_submit, R.id.tv_login_to_register, R.id.tv_login_forget, R.id.tv_login_wx,
                R.id.tv_login_visitor, R.id.tv_login_protocol_1, R.id.tv_login_protocol_2};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LoginPresenter(this);
        mSmsPresenter = new SendSmsPresenter(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Being singleTask, a second start arrives here; its extras replace the old ones.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // loginSuccess reads getIntent(), so without this the formShortCuts of the first start
        // would decide where a later login goes.
        setIntent(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_mode_psd:
                setSmsMode(false);
                break;
            case R.id.tv_login_mode_sms:
                setSmsMode(true);
                break;
            case R.id.iv_login_psd_eye:
                // The state is read from the field itself: if the text is shown as plain it gets
                // hidden, and anything else shows it.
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
            case R.id.tv_login_send:
                sendSMS();
                break;
            case R.id.tv_login_submit:
                login();
                break;
            case R.id.tv_login_to_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_login_forget:
                Intent forget = new Intent(this, BindPhoneActivity.class);
                forget.putExtra("type", 1);
                startActivity(forget);
                break;
            case R.id.tv_login_wx:
                loginWx();
                break;
            case R.id.tv_login_visitor:
                // A visitor login needs no input. Its success arrives with isFirst true and is
                // stored as the visitor.
                mPresenter.loginVisitor(HttpsUtil.getCommonPostRequest());
                break;
            case R.id.tv_login_protocol_1:
                openWeb("隐私政策", Constants.WEB_PAGE_PROTOCOL_1);
                break;
            case R.id.tv_login_protocol_2:
                openWeb("用户协议", Constants.WEB_PAGE_PROTOCOL_2);
                break;
        }
    }

    private void setSmsMode(boolean smsMode) {
        // login reads this flag to choose between the code field and the password field.
        isSmsMode = smsMode;
        mTvModePsd.setTextColor(getResources().getColor(smsMode ? R.color.color_66 : R.color.color_blue));
        mTvModeSms.setTextColor(getResources().getColor(smsMode ? R.color.color_blue : R.color.color_66));
        mLayoutPsd.setVisibility(smsMode ? View.GONE : View.VISIBLE);
        mLayoutCode.setVisibility(smsMode ? View.VISIBLE : View.GONE);
    }

    private void openWeb(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * The mobile must be 11 digits. Trimmed values are sent: {account, password} or
     * {mobile, captcha}.
     */
    private void login() {
        // login and sendSMS both trim the mobile and apply the same 11-character check.
        String mobile = mEtPhone.getText().toString().trim();
        if (!isMobile(mobile)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        // The common request map is the base of every call here, and the fields of the chosen mode
        // are added to it.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        if (isSmsMode) {
            if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                ToastUtils.showCenterToast("请输入验证码");
                return;
            }
            map.put("mobile", mobile);
            map.put("captcha", mEtCode.getText().toString().trim());
            mPresenter.loginSms(map);
        } else {
            if (TextUtils.isEmpty(mEtPsd.getText().toString().trim())) {
                ToastUtils.showCenterToast("请输入密码");
                return;
            }
            map.put("account", mobile);
            map.put("password", mEtPsd.getText().toString().trim());
            mPresenter.login(map);
        }
    }

    private boolean isMobile(String mobile) {
        // The text must be 11 characters long and accepted by Utils.isNumeric, so a 10-character
        // entry fails on length alone.
        return mobile.length() == 11 && Utils.isNumeric(mobile);
    }

    private void sendSMS() {
        String mobile = mEtPhone.getText().toString().trim();
        if (!isMobile(mobile)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile", mobile);
        map.put("event", "mobilelogin");
        // The button is also handed to the presenter; on success, startTimer works on the same
        // mTvSend.
        mSmsPresenter.sendSMS(map, mTvSend);
    }

    /**
     * WeChat answers through WXEntryActivity, which posts the code as event 4.
     */
    private void loginWx() {
        // Without WeChat installed, no request is sent and isWxLogin stays unset.
        if (!isWxInstalled()) {
            ToastUtils.showNormalShortToast("安装微信后登录");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for access to the user's profile, and WeChat returns the
        // state value unchanged with the code.
        req.scope = "snsapi_userinfo";
        req.state = "login";
        iwxapi.sendReq(req);
    }

    /**
     * Same countdown as in BindPhoneActivity: 120s down to 1s on the UI thread, then the button is
     * enabled again.
     */
    private void startTimer() {
        // The first tick runs at once (delay 0) and shows 120s. Each later tick, 1000 ms apart,
        // lowers the count, and the tick that finds 0 restores the button, about 120 s after the
        // send.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            private int counter = 120;

            @Override
            public void run() {
                // The timer thread only posts work. counter is read and changed inside the UI
                // runnable, so every button change here happens on the UI thread.
                runOnUiThread(() -> {
                    if (counter > 0) {
                        mTvSend.setText(String.format("%ds后重新发送", counter));
                    } else {
                        mTvSend.setText("发送验证码");
                        mTvSend.setEnabled(true);
                        mTvSend.setTextColor(getResources().getColor(R.color.color_blue));
                        // Cancelling from inside the task stops further ticks. The counter still
                        // drops to -1 but is not used again.
                        timer.cancel();
                    }
                    counter--;
                });
            }
        }, 0, 1000);
        // Disabled right away, before the first posted tick updates the text, so a second tap
        // cannot send again.
        mTvSend.setEnabled(false);
        mTvSend.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    public void sendSmsSuccess(TextView smsText) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        startTimer();
    }

    @Override
    public void sendSmsFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * isFirst is true only for a visitor login.
     */
    @Override
    public void loginSuccess(boolean isFirst, LoginBean loginBean) {
        // Cleared on success, so a later failed password login is not taken for a WeChat one.
        isWxLogin = false;
        if (isFirst) {
            // A visitor is stored apart from a real user. HomeActivity reads the visitor bean only
            // for users who are not registered.
            ConfigStorage.getInstance().saveVisitorBean(loginBean);
        } else {
            ConfigStorage.getInstance().saveUserBean(loginBean);
        }
        ToastUtils.showCenterToast("登录成功");
        // Posted before this screen closes, so a started home screen refreshes its name, lists and
        // unread count.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_LOGIN_SUCCESS));

        Intent intent;
        // No extra, 0, or any value outside 1 to 3 opens the home screen.
        switch (getIntent().getIntExtra("formShortCuts", 0)) {
            case 1:
                intent = new Intent(this, OfferCreateActivity.class);
                break;
            case 2:
                intent = new Intent(this, PieceCreateActivity.class);
                break;
            case 3:
                intent = new Intent(this, OfferQuickActivity.class);
                break;
            default:
                intent = new Intent(this, HomeActivity.class);
                break;
        }
        // The editor that sent the user here finished when it opened this screen: it starts
        // again, now with a session (clearing to it closes any one still open).
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * A WeChat account that fails to log in after its user info was read is not bound yet: it gets
     * bound to a mobile first.
     */
    @Override
    public void loginFail(String msg) {
        // A unionid on the presenter marks that the WeChat user info was read. Without it, the
        // failure falls through to the message.
        if (isWxLogin && mPresenter.getUnionid() != null) {
            isWxLogin = false;
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("unionid", mPresenter.getUnionid());
            intent.putExtra("wx_username", mPresenter.getWx_username());
            startActivity(intent);
            // This screen stays below the binding screen and closes when a login success event
            // reaches onMessage.
            return;
        }
        // Any other failure clears the flag, so the next one is judged afresh.
        isWxLogin = false;
        ToastUtils.showCenterToast(msg);
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_WX_CODE_RESULT://微信登录 code
                // Set before the request, so loginFail knows the failure belongs to the WeChat
                // path.
                isWxLogin = true;
                mPresenter.getWxOpenID(event.getMsg());
                break;
            case MessageType.TYPE_ON_LOGIN_SUCCESS://其他界面登录成功(注册、绑定手机)
                finish();
                break;
        }
    }
}
