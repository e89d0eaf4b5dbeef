/*
 * Replaces the account's phone number after both the current number and the new one are verified
 * with separate SMS codes. initData fills the first field from the stored LoginBean. Each send
 * button requests a code with its own event name and passes its own TextView to
 * ChangePhonePresenter.sendSMS, and sendSmsSuccess starts the countdown on whichever TextView it
 * receives. nextStep submits the new and old numbers with both codes; on success, the new number
 * is written into the stored LoginBean and the screen closes. Each countdown Timer is kept in
 * mTimers so onDestroy can cancel it.
 */
package com.melterio.calculator.view.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.ChangePhonePresenter;
import com.melterio.calculator.utils.Utils;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.IChangePhoneView;
import com.melterio.calculator.view.widgets.TitleNavBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更换手机
 */
public class ChangePhoneActivity extends BaseActivity implements IChangePhoneView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.change_phone)
    EditText    mEtPhone;
    @BindView(R.id.change_code)
    EditText   mEtCode;
    @BindView(R.id.change_phone2)
    EditText mEtPhone2;
    @BindView(R.id.change_code2)
    EditText mEtCode2;
    @BindView(R.id.tv_send_code)
    TextView  mTvSend;
    @BindView(R.id.tv_send_code2)
    TextView mTvSend2;

    private ChangePhonePresenter mPresenter;
    /**
     * The resend countdowns started on this screen; onDestroy cancels them.
     */
    private final List<Timer> mTimers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("更换手机");
        // Expects ConfigStorage to hold a user bean with userinfo; the current number is prefilled
        // from it.
        mEtPhone.setText(ConfigStorage.getInstance().getUserBean().getUserinfo().getMobile());
    }

    @OnClick({R.id.finish,R.id.tv_send_code,R.id.tv_send_code2})
    public void onClick(View view){
        if (Utils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.finish:
                nextStep();
                break;
            case R.id.tv_send_code:
                // The current number is sent exactly as typed, with no trim and no empty check.
                sendSMS("changemobile", mEtPhone.getText().toString(), mTvSend);
                break;
            case R.id.tv_send_code2:
                // Only the new-number button checks for an empty field before requesting a code.
                if (TextUtils.isEmpty(mEtPhone2.getText().toString().trim())) {
                    ToastUtils.showCenterToast("请输入11位手机号");
                    return;
                } else {
                    sendSMS("changenewmobile", mEtPhone2.getText().toString(), mTvSend2);
                }
                break;
        }
    }

    private void nextStep() {
        // Only the new number is checked for emptiness, but both codes must be filled before
        // anything is sent.
        if (TextUtils.isEmpty(mEtPhone2.getText().toString().trim())){
            ToastUtils.showCenterToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEtCode.getText().toString().trim()) || TextUtils.isEmpty(mEtCode2.getText().toString().trim())){
            ToastUtils.showCenterToast("请输入验证码");
            return;
        }
        // The new number and its code go under mobile and captcha; the current ones go under
        // oldmobile and oldcaptcha.
        Map<String,Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile",mEtPhone2.getText().toString().trim());
        map.put("captcha",mEtCode2.getText().toString().trim());
        map.put("oldmobile",mEtPhone.getText().toString().trim());
        map.put("oldcaptcha",mEtCode.getText().toString().trim());
        mPresenter.changePhone(map);
    }

    private void sendSMS(String event,String phone,TextView textView){
        Map<String,Object> map = HttpsUtil.getCommonPostRequest();
        map.put("mobile",phone);
        map.put("event",event);
        mPresenter.sendSMS(map,textView);
    }

    /**
     * Each button gets its own Timer and counter, so both countdowns can run at once. Starting at
     * 120, the 121st tick (counter 0) restores the label, re-enables the button and cancels the
     * timer.
     */
    private void startTimer(TextView textView){
        Timer timer = new Timer();
        mTimers.add(timer);
        timer.schedule(new TimerTask() {
            private int counter = 120;

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (counter > 0) {
                            textView.setText(String.format("%ds后重新发送", counter));
                        } else {
                            textView.setText("发送验证码");
                            // Unlike the bind screen, the button is re-enabled whether or not a
                            // number is filled in.
                            textView.setEnabled(true);
                            textView.setTextColor(getResources().getColor(R.color.color_blue));
                            timer.cancel();
                        }
                        counter--;
                    }
                });
            }
        }, 0, 1000);
        textView.setEnabled(false);
        textView.setTextColor(getResources().getColor(R.color.color_99));
    }

    @Override
    protected void initPresenter() {
        mPresenter = new ChangePhonePresenter(this);
    }

    @Override
    public void sendSmsSuccess(TextView textView) {
        ToastUtils.showCenterToast("验证码已发送，请注意查收");
        startTimer(textView);
    }

    @Override
    public void sendSmsFail(String error) {
        ToastUtils.showCenterToast(error);
    }

    @Override
    public void changePhoneSuccess() {
        ToastUtils.showCenterToast("修改成功");
        // The number saved is read from mEtPhone2 when the success arrives, not taken from the
        // submitted map.
        LoginBean userBean = ConfigStorage.getInstance().getUserBean();
        userBean.getUserinfo().setMobile(mEtPhone2.getText().toString().trim());
        ConfigStorage.getInstance().saveUserBean(userBean);
        finish();
    }

    @Override
    public void changePhoneFail(String error) {
        ToastUtils.showCenterToast(error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep this finished screen and its views alive.
        for (Timer timer : mTimers) {
            timer.cancel();
        }
    }
}
