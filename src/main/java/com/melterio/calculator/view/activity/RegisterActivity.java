/*
 * Registers a new account: the screen checks the typed mobile, SMS code and passwords locally,
 * builds request maps from HttpsUtil.getCommonPostRequest() and hands them to RegisterPresenter,
 * which answers through the IRegisterView callbacks below. A successful code request starts a
 * 120-second countdown on the send button, and a failed one only shows the message. A successful
 * registration stores the returned user, announces the login over EventBus and closes this screen.
 */
package com.melterio.calculator.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.RegisterPresenter;
import com.melterio.calculator.utils.Utils;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.IRegisterView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册: mobile, SMS code (event "register") and password. Extras: "isFormVisitor" returns to the
 * screen that sent the user here, "isSaveTask" also tells that editor to save (event 3); without
 * them the home screen opens.
 */
public class RegisterActivity extends BaseActivity implements IRegisterView {

    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvSend;
    private EditText mEtPsd;
    private EditText mEtPsd2;

    /**
     * Set in initPresenter with this activity as its view; both click handlers send their requests
     * through it.
     */
    private RegisterPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        TitleNavBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("注册");
        titleBar.setLeftListener(v -> finish());

        mEtPhone = findViewById(R.id.et_register_phone);
        mEtCode = findViewById(R.id.et_register_code);
        mTvSend = findViewById(R.id.tv_register_send);
        mEtPsd = findViewById(R.id.et_register_psd);
        mEtPsd2 = findViewById(R.id.et_register_psd_again);

        mTvSend.setOnClickListener(v -> sendSMS());
        findViewById(R.id.tv_register_submit).setOnClickListener(v -> register());
    }

    @Override
    protected void initPresenter() {
        mPresenter = new RegisterPresenter(this);
    }

    @Override
    public void initData() {

    }

    /**
     * Accepts exactly 11 characters that Utils.isNumeric also accepts. Callers trim first, so
     * surrounding spaces do not count toward the 11, while a 10- or 12-character entry gets the
     * same toast.
     */
    private boolean isMobile(String mobile) {
        return mobile.length() == 11 && Utils.isNumeric(mobile);
    }

    private void sendSMS() {
        String mobile = mEtPhone.getText().toString().trim();
        if (!isMobile(mobile)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        // Starts from the shared request map and adds the two keys of the code request; the event
        // value is fixed to "register" on this screen.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile", mobile);
        map.put("event", "register");
        // The countdown and the disabling of the button start only in sendSmsSuccess, not here.
        mPresenter.sendSMS(map, mTvSend);
    }

    /**
     * The mobile must be 11 digits, the code and both passwords non-empty and the passwords equal
     * after trimming. Sends {mobile, code, password}.
     */
    private void register() {
        String mobile = mEtPhone.getText().toString().trim();
        if (!isMobile(mobile)) {
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(mEtPsd.getText().toString().trim())) {
            ToastUtils.showCenterToast("请输入密码");
            return;
        }
        if (TextUtils.isEmpty(mEtPsd2.getText().toString().trim())) {
            ToastUtils.showCenterToast("请再次输入密码");
            return;
        }
        // Both are compared after trimming, so passwords that differ only by leading or trailing
        // spaces count as equal, and the trimmed one is sent.
        if (!mEtPsd.getText().toString().trim().equals(mEtPsd2.getText().toString().trim())) {
            ToastUtils.showCenterToast("两次密码不一致");
            return;
        }
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile", mobile);
        map.put("code", mEtCode.getText().toString().trim());
        map.put("password", mEtPsd.getText().toString().trim());
        // Shown before the request so it covers the wait; registerFail hides it again.
        DialogHelper.showLoadingDialog("注册中", 0);
        mPresenter.register(map);
    }

    /**
     * Same countdown as in BindPhoneActivity: 120s down to 1s on the UI thread, then the button is
     * enabled again.
     */
    private void startTimer() {
        // A new Timer for each successful send. Each tick posts its work to the UI thread, so
        // counter is only read and changed there.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            private int counter = 120;

            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Example: the tick at 0 s shows "120s", the one at 119 s shows "1s", and the
                    // tick at 120 s finds counter at 0, restores the button and cancels the timer.
                    if (counter > 0) {
                        mTvSend.setText(String.format("%ds后重新发送", counter));
                    } else {
                        mTvSend.setText("发送验证码");
                        mTvSend.setEnabled(true);
                        mTvSend.setTextColor(getResources().getColor(R.color.color_blue));
                        timer.cancel();
                    }
                    // Also runs after the reset, leaving -1, but the cancelled timer schedules no
                    // further ticks.
                    counter--;
                });
            }
        }, 0, 1000);
        // Disabled and greyed as soon as the countdown starts; only the tick that reaches 0 turns
        // it back on and blue.
        mTvSend.setEnabled(false);
        mTvSend.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    public void sendSmsSuccess(TextView smsText) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        // The smsText argument is not used; the countdown always drives mTvSend.
        startTimer();
    }

    @Override
    public void sendSmsFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void registerSuccess(LoginBean loginBean) {
        ToastUtils.showCenterToast("注册成功");
        // Order: the user is stored first, then the login is announced, then the sending editor
        // may be asked to save, and only then is the next screen chosen.
        ConfigStorage.getInstance().saveUserBean(loginBean);
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_LOGIN_SUCCESS));
        if (getIntent().getBooleanExtra("isSaveTask", false)) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_FINISH_REGISTER_ACTIVITY));
        }
        // Without isFormVisitor the home screen is opened; with it, finishing alone returns to the
        // screen underneath.
        if (!getIntent().getBooleanExtra("isFormVisitor", false)) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        finish();
    }

    /**
     * The presenter hides the loading dialog only for a server answer, not for a network error.
     */
    @Override
    public void registerFail(String msg) {
        // Hides the dialog that register() showed before the server's message is shown.
        DialogHelper.hideDialog();
        ToastUtils.showCenterToast(msg);
    }
}
