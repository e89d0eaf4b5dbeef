/*
 * Lets the user type or paste text, sends it trimmed to OcrPresenter to be recognized into rows of
 * cells, and on success opens OfferAutoCreateActivity with the result serialized to JSON.
 * ButterKnife wires the views and the click handler. The presenter is created in initPresenter
 * with this activity as its IOcrView, and onOcrSuccess and onOcrFail are that interface's
 * callbacks. Every result path calls DialogHelper.hideDialog, whatever the outcome.
 */
package com.melterio.calculator.view.activity.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.network.Constants;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.OcrPresenter;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.view.activity.WebViewActivity;
import com.melterio.calculator.view.iview.IOcrView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;

/**
 * Description: 文本识别
 */
public class OfferTextDiscernActivity extends BaseTaskActivity implements IOcrView {
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.et_content)
    EditText mEtContent;
    private OcrPresenter ocrPresenter;


    @Override
    protected int getLayoutId() {
        return R.layout.offer_text_discern;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(view -> finish());
        mTitleBar.setTitle("文本识别");
    }

    @Override
    protected void initPresenter() {
        ocrPresenter = new OcrPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRightTitle(mTitleBar.getRightTv());
    }

    /**
     * The ViewBinding class binds this handler to three ids: tv_cancel closes the screen,
     * tv_confirm submits the text, and tv_desc opens WebViewActivity with a title and the
     * instructions URL.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_confirm, R.id.tv_desc})
    void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_confirm:
                // An empty or whitespace-only field is rejected; the text is sent trimmed.
                if(TextUtils.isEmpty(mEtContent.getText().toString().trim())){
                    ToastUtils.showCenterToast("请输入内容");
                    return;
                } else {
                    ocrPresenter.ocrText(mEtContent.getText().toString().trim());
                }
                break;
            case R.id.tv_desc:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", "使用说明");
                intent.putExtra("url", Constants.WEB_PAGE_TEXT_INSTRUCTIONS);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onOcrSuccess(List<List<String>> lists) {
        // Results wider than 20 columns are rejected: if the widest row has 21 cells, the toast is
        // shown and the user stays here, while 20 cells goes on to the next screen.
        if(NumberUtil.getMaxColumn(lists)>20) {
            ToastUtils.showCenterToast("列数太多无法识别, 请您重新选取文字！");
            DialogHelper.hideDialog();
        } else {
            Intent intent = new Intent(this, OfferAutoCreateActivity.class);
            // Type 3 marks the data for OfferAutoCreateActivity as coming from text recognition;
            // data carries the cell lists as a JSON string, and text carries the trimmed input.
            intent.putExtra("type", 3);//文字识别
            intent.putExtra("data", JSON.toJSONString(lists));
            intent.putExtra("text", mEtContent.getText().toString().trim());
            // The dialog is hidden before the next activity starts, as it is on the other two
            // result paths.
            DialogHelper.hideDialog();
            startActivity(intent);
        }
    }

    @Override
    public void onOcrFail(String msg) {
        // The presenter's message is shown as it is, and the typed text stays in the field for
        // another try.
        ToastUtils.showCenterToast(msg);
        DialogHelper.hideDialog();
    }
}
