/*
 * Builds and edits an offer sheet: a grid of rows that came either from an intent's recognized
 * "data" JSON (new offer) or from a saved OfferBean (existing offer), with a chosen formula and
 * exchange rate that OfferAutoRecyclerView applies to each row. initView reads the intent and
 * wires the formula, rate and goods-preset chooser dialogs; initData requests rates and task names
 * from OfferUtilPresenter and loads the grid; onResume reloads the formula and product lists.
 * Presenter results come back through the IOfferUtilView and IOfferView callbacks, which replace
 * the cached lists and refresh the dialog builders. Every user edit goes through changeEnable,
 * which reveals the save button and makes onBackPressed ask before leaving. Save, delete and back
 * navigation post EventBus MessageEvents carrying mPosition so the calling list screen can update
 * the matching row.
 */
package com.melterio.calculator.view.activity.task;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.dto.ChooseRateBean;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.dto.OfferAutoAddBean;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.dto.SaveAutoOfferImgDto;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.network.utils.NetUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.OfferPresenter;
import com.melterio.calculator.presenter.OfferUtilPresenter;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.ImageUtils;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.utils.OfferAutoDataUtils;
import com.melterio.calculator.utils.PermissionsUtils;
import com.melterio.calculator.utils.RateUtils;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.PhotoViewActivity;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.iview.IOfferUtilView;
import com.melterio.calculator.view.iview.IOfferView;
import com.melterio.calculator.view.widgets.SaveAutoOfferLayout;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.FormulaDialog;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.OfferAutoRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both view interfaces so one screen receives callbacks from OfferUtilPresenter
 * (formulas, rates, products, task names) and from OfferPresenter (offer save and delete); the
 * IOfferView callbacks this screen does not use are left with empty bodies.
 */
public class OfferAutoCreateActivity extends BaseTaskActivity implements IOfferUtilView, IOfferView {
    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.recyclerView)
    OfferAutoRecyclerView mRecyclerView;
    @BindView(R.id.tv_formula_name)
    TextView mTvFormulaName;
    @BindView(R.id.tv_formula_desc)
    TextView mTvFormulaDesc;
    @BindView(R.id.tv_offer_name)
    TextView mTvOfferName;
    @BindView(R.id.tv_offer_name_desc)
    TextView mTvOfferNameDesc;
    @BindView(R.id.tv_parities_name)
    TextView mTVRateName;
    @BindView(R.id.tv_parities)
    TextView mTVRate;
    @BindView(R.id.iv_watch)
    ImageView mIvWatch;
    @BindView(R.id.tv_add_name)
    TextView mTvAddName;
    @BindView(R.id.iv_save)
    TextView mTvSave;

    @BindView(R.id.tv_remark)
    EditText mEtRemark;
    @BindView(R.id.tv_create_time)
    TextView mTvCreate;

    @BindView(R.id.layout_save)
    SaveAutoOfferLayout mSaveLayout;

    private OfferPresenter offerPresenter;
    private OfferUtilPresenter offerUtilPresenter;
    /**
     * Starts empty and is replaced by initView for a saved offer or by formatData for a new one;
     * the one-row minimum check in onMessage reads this list.
     */
    private List<OfferAutoAddBean> mList = new ArrayList<>();

    private FormulaDialog formulaDialog;//公式编辑及创建dialog

    private List<BaseChooseBean> mFormulaList;//公式列表
    private List<BaseChooseBean> mRateList;//汇率列表
    private List<BaseChooseBean> mGoodsNameList;//商品名称列表
    private List<String> mTaskNames;//报盘名称列表
    /**
     * Stays 0 for a new offer; saveTask sends it as "id", and addOfferSuccess uses it to choose
     * between the refresh and the edit event.
     */
    private int mTaskId = 0;//任务ID
    /**
     * Set only by changeEnable and never reset, not even after a successful save.
     */
    private boolean isChanged = false;

    /**
     * Per-column widths measured by NumberUtil.getTextWidth from the row strings at the sp_14 text
     * size; they are recomputed after every cell edit and copied into the image snapshot.
     */
    private List<Integer> mComWeights;//列宽
    /**
     * Column count from NumberUtil.getMaxColumn; it is needed whenever rows are flattened to
     * strings or converted back to OfferAddBean lists.
     */
    private int mColumn;//列数

    private OfferBean mOfferBean;//任务bean
    /**
     * mRateDesc holds the source and update-time text built in getRateListSuccess and shown in the
     * rate chooser.
     */
    private String mFormulaName, mFormula, mRateName, mRate, mRateDesc;
    private CommonChooseDialog.Builder mFormulaBuilder, mRateBuilder, mGoodsBuilder;

    /**
     * Defaults to 2 from the intent and is overwritten by a saved offer's type. Type 2 sends
     * "imgurl" on save, type 3 sends "text_content" and hides the original-image controls, and
     * type 1 makes those controls open the goods preset dialog instead.
     */
    private int mType;
    private String imageUrl;
    private String mTaskName;
    private String mText;
    private boolean isForListAdd;//是否从公式列表中新建公式
    /**
     * Stays -1 until a formula's edit icon is tapped; checkFormulaSuccess indexes mFormulaList
     * with it whenever formulaDialog reports edit mode.
     */
    private int mFormulaPosition = -1;
    /**
     * Row index in the calling list, echoed back in every EventBus message this screen posts.
     */
    private int mPosition;//保存列表中的角标

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_auto;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        // Intent defaults: type 2 and position 0 when the caller omits them.
        mType = getIntent().getIntExtra("type", 2);
        imageUrl = getIntent().getStringExtra("imageUrl");
        mText = getIntent().getStringExtra("text");
        mPosition = getIntent().getIntExtra("position", 0);
        mOfferBean = (OfferBean) getIntent().getSerializableExtra("offerBean");

        // For a saved offer, the bean's type, image URL and text replace whatever the intent
        // carried; the save button stays hidden until the first edit.
        if (mOfferBean != null) {
            mTaskId = mOfferBean.getId();
            mType = mOfferBean.getType();
            imageUrl = mOfferBean.getImgurl();
            mText = mOfferBean.getText_content();
            // The column count is computed before the widths because autoList2StringList needs
            // mColumn to flatten the converted rows.
            mColumn = NumberUtil.getMaxColumn(mOfferBean.getList());
            mList = OfferAutoDataUtils.addList2AutoList(mOfferBean.getList());
            mComWeights = NumberUtil.getTextWidth(OfferAutoDataUtils.autoList2StringList(mList, mColumn), getResources().getDimension(R.dimen.sp_14));

            mFormulaName = mOfferBean.getFormula_name();
            mFormula = mOfferBean.getFormula_text();
            mRateName = mOfferBean.getExchange_rate_name();
            mRate = mOfferBean.getExchange_rate_value();
            mTaskName = mOfferBean.getTitle();
            mTvSave.setVisibility(View.GONE);
            mTvOfferName.setText(mTaskName);
            mEtRemark.setText(mOfferBean.getRemark());
            mTvOfferNameDesc.setVisibility(View.VISIBLE);
            mTvOfferName.setVisibility(View.VISIBLE);
            mTvCreate.setVisibility(View.VISIBLE);
            // The stored creation time is parsed with seconds and displayed only down to minutes.
            mTvCreate.setText(MyDateUtils.getStringDate2StringFormat(mOfferBean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));

            mTitleBar.setRightResource(R.mipmap.ic_drop_more_1);
            // Only saved offers get the more menu, whose delete entry reads mOfferBean's id.
            mTitleBar.getRightIv().setOnClickListener(v -> {
                showMenu();
            });
        } else {
            // A new offer starts with the last formula stored in ConfigStorage; its rate is picked
            // later, when getRateListSuccess runs.
            mFormula = ConfigStorage.getInstance().getFormula();
            mFormulaName = ConfigStorage.getInstance().getFormulaName();
        }

        mTitleBar.setLeftListener(view -> {
            onBackPressed();
        });
        // Type 2 gets the table-recognition title and any other type gets the text-recognition
        // title.
        mTitleBar.setTitle(mType == 2 ? "报盘计算-表格识别" : "报盘计算-文本识别");
        mTvAddName.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
        mIvWatch.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
        mTvAddName.setText("查看原图");

        formulaDialog = new FormulaDialog(this);
        formulaDialog.setOnSaveClickListener(formula -> {
            // The formula is first evaluated locally with the sample input "2" and the current
            // rate; an empty result counts as a syntax failure, and only a formula that evaluates
            // is sent to the server through checkFormula, whose success opens the naming dialog.
            String result = FormulaUtil.get().doCalc("2", mRate, formula);
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showCenterToast("公式格式不正确");
            } else {
                offerUtilPresenter.checkFormula(formula);
            }
        });
        //公式Dialog
        mFormulaBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("公式选择")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        // Choosing a formula also stores it in ConfigStorage as the default for
                        // later new offers, and pushes it to the grid so prices are recalculated.
                        mFormulaName = ((ChooseFormulaBean) mFormulaList.get(position)).getName();
                        mFormula = ((ChooseFormulaBean) mFormulaList.get(position)).getText();
                        ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
                        mRecyclerView.setFormula(mFormula);
                        mTvFormulaDesc.setText("换算价格 = " + mFormula);
                        mTvFormulaDesc.setVisibility(View.VISIBLE);
                        mTvFormulaName.setText(mFormulaName);
                        dialog.dismiss();
                        changeEnable();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, final int position) {
                        new CommonDialog.Builder(OfferAutoCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("要删除该公式吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, confirm) -> {
                                    if (confirm) {
                                        // position indexes mFormulaList as it was when the dialog
                                        // was shown. delFormulaSuccess reloads the list afterwards.
                                        offerUtilPresenter.delFormula(((ChooseFormulaBean) mFormulaList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                })
                                .show();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // The "new" button opens an empty formula editor and sets isForListAdd, so
                        // the formula created there is only added to the list and not applied to
                        // this offer.
                        formulaDialog.setFormula(null);
                        formulaDialog.showDialog();
                        isForListAdd = true;
                    }
                })
                .setOnEditClickListener((dialog, position) -> {
                    // The tapped index is kept for checkFormulaSuccess, which reads the existing
                    // name and id back from mFormulaList once the server accepts the edited text.
                    mFormulaPosition = position;
                    formulaDialog.setFormula(((ChooseFormulaBean) mFormulaList.get(position)).getText());
                    formulaDialog.showDialog();
                });
        //汇率弹窗Dialog
        mRateBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("请选择换算汇率")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        // A chosen rate is applied to the grid and labels but not persisted here;
                        // saveTask stores the rate name in ConfigStorage.
                        mRateName = ((ChooseRateBean) mRateList.get(position)).getName();
                        mRate = ((ChooseRateBean) mRateList.get(position)).getRate();
                        mRecyclerView.setRate(mRate);
                        mTVRateName.setText(mRateName);
                        mTVRate.setText("汇率" + mRate);
                        dialog.dismiss();
                        changeEnable();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {

                    }
                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {

                    }
                });
        //商品预设Dialog
        mGoodsBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("预设管理")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int position) {

                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, final int position) {
                        new CommonDialog.Builder(OfferAutoCreateActivity.this)
                                .setTitle("提示")
                                .setDesc("您确定要删除该预设吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((dialog1, confirm) -> {
                                    if (confirm) {
                                        // Deletes by server id; delProductSuccess then reloads the
                                        // preset list.
                                        offerUtilPresenter.delProduct(((ChooseGoodsNameBean) mGoodsNameList.get(position)).getId());
                                    }
                                    dialog1.dismiss();
                                })
                                .show();
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        new SaveNameDialog.Builder(OfferAutoCreateActivity.this)
                                .setTitle("新增商品名称")
                                .setEditLength(6)
                                .setDesc("商品名称")
                                .setOnSaveClickListener((dialog1, name) -> {
                                    // The name dialog is passed to the presenter so
                                    // addProductSuccess can dismiss it; setEditLength caps the
                                    // name at 6 characters.
                                    offerUtilPresenter.addProduct(name, dialog1);
                                }).show();
                    }
                });
        // The watcher is attached after initView has filled in the stored remark, so loading a
        // saved offer does not count as an edit.
        mEtRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeEnable();
            }
        });
    }

    /**
     * One-way switch: it marks the screen dirty and shows the save button, and nothing in this
     * class hides the button again.
     */
    private void changeEnable() {
        isChanged = true;
        mTvSave.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        // Both requests are asynchronous; results arrive in getRateListSuccess and
        // getTaskNamesSuccess.
        offerUtilPresenter.getRateList();
        offerUtilPresenter.getOfferTaskNames();
        if (mOfferBean == null) {
            formatData();
        }
        // For a saved offer these show the stored rate; for a new offer they are still empty here
        // and are filled when the rate list arrives.
        if (!TextUtils.isEmpty(mRateName)) {
            mTVRateName.setText(mRateName);
        }
        if (!TextUtils.isEmpty(mRate)) {
            mTVRate.setText("汇率" + mRate);
        }
        // Only new offers may change their rate; for saved offers the label is disabled and drawn
        // in the plain text color.
        mTVRateName.setEnabled(mOfferBean == null);
        mTVRateName.setTextColor(getResources().getColor(mOfferBean == null ? R.color.color_blue : R.color.color_333));
        mRecyclerView.setFormula(mFormula);
        mRecyclerView.setRate(mRate);
        if (!TextUtils.isEmpty(mFormulaName)) {
            mTvFormulaName.setText(mFormulaName);
        }
        if (!TextUtils.isEmpty(mFormula)) {
            mTvFormulaDesc.setText("换算价格 = " + mFormula);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
        }
        // Widths are handed over before the rows so the first layout already uses them.
        mRecyclerView.setComWeight(mComWeights);
        mRecyclerView.setData(mList, mColumn);
        // Cell edits change text lengths, so column widths are re-measured from the grid's current
        // rows, not from mList, and reapplied.
        mRecyclerView.setOnEditChange(() -> {
            changeEnable();
            mComWeights = NumberUtil.getTextWidth(OfferAutoDataUtils.autoList2StringList(mRecyclerView.getData(), mColumn), getResources().getDimension(R.dimen.sp_14));
            mRecyclerView.reSetWeight(mComWeights);
        });
    }

    @Override
    protected void initPresenter() {
        offerUtilPresenter = new OfferUtilPresenter(this);
        offerPresenter = new OfferPresenter(this);
    }

    @OnClick({R.id.iv_save, R.id.tv_formula_name, R.id.tv_add_name, R.id.tv_parities_name, R.id.iv_watch, R.id.tv_offer_name, R.id.tv_offer_name_desc})
    void onClick(View view) {
        // The keyboard is closed before any dialog or screen opens.
        KeyBoardUtils.closeKeyboard(mTvFormulaName, this);
        switch (view.getId()) {
            case R.id.iv_save:
                onSavePressed();
                break;
            case R.id.tv_formula_name:
                //公式名称
                if (mFormulaList != null && mFormulaList.size() > 0) {
                    mFormulaBuilder.setData(mFormulaList).show();
                } else {
                    isForListAdd = false;
                    formulaDialog.showDialog();
                }
                break;
            case R.id.tv_offer_name:
            case R.id.tv_offer_name_desc:
                //表名称
                new SaveNameDialog.Builder(this)
                        .setTitle("报盘名称")
                        .setDesc("报盘名称")
                        .setEditLength(6)
                        .setAutoCompleteData(mTaskNames)
                        .setContent(mTaskName)
                        .setOnSaveClickListener((dialog, title) -> {
                            mTaskName = title;
                            mTvOfferName.setText(mTaskName);
                            changeEnable();
                            dialog.dismiss();
                        })
                        .show();
                break;
            case R.id.tv_add_name:
            case R.id.iv_watch:
                //添加商品，看原图
                if (mType == 1) {
                    mGoodsBuilder.setData(mGoodsNameList).show();
                } else {
                    PhotoViewActivity.start(this, imageUrl);
                }
                break;
            case R.id.tv_parities_name:
                //汇率
                mRateBuilder.setData(mRateList).setDesc(mRateDesc).show();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: network, a chosen formula, a title (asked for if missing), then login.
     * A user without a stored login sees the register prompt instead of an immediate save.
     */
    private void onSavePressed() {
        if (!NetUtils.isConnected(OfferAutoCreateActivity.this)) {
            ToastUtils.showCenterToast("网络差,请检查网络!");
            return;
        }
        if (TextUtils.isEmpty(mFormulaName)) {
            ToastUtils.showCenterToast("请选择公式");
        } else if (TextUtils.isEmpty(mTaskName)) {
            new SaveNameDialog.Builder(this)
                    .setTitle("报盘名称")
                    .setDesc("报盘名称")
                    .setEditLength(6)
                    .setAutoCompleteData(mTaskNames)
                    .setOnSaveClickListener((dialog, title) -> {
                        // Saving a name from this dialog continues the save flow with the same
                        // login check as the branch below.
                        mTaskName = title;
                        mTvOfferName.setText(mTaskName);
                        LoginBean userBean = ConfigStorage.getInstance().getUserBean();
                        if (userBean == null || userBean.getUserinfo() == null) {
                            showUnRegisterDialog();
                        } else {
                            saveTask();
                        }
                        dialog.dismiss();
                    })
                    .show();
        } else {
            LoginBean userBean = ConfigStorage.getInstance().getUserBean();
            if (userBean == null || userBean.getUserinfo() == null) {
                showUnRegisterDialog();
            } else {
                saveTask();
            }
        }
    }

    /**
     * Turns the grid rows back into lists of OfferAddBean using mColumn and builds the POST
     * parameters. Optional fields are sent only when non-empty, while remark is always sent, as ""
     * when blank. Each sent value is also copied into mOfferBean so that addOfferSuccess can
     * broadcast the updated bean.
     */
    private void saveTask() {
        List<List<OfferAddBean>> list = OfferAutoDataUtils.autoList2Add(mRecyclerView.getData(), mColumn);
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        params.put("token", ConfigStorage.getInstance().getToken());
        if (!TextUtils.isEmpty(mTaskName)) {
            params.put("title", mTaskName);
            if (mOfferBean != null) {
                mOfferBean.setTitle(mTaskName);
            }
        }
        params.put("type", mType);
        if (mType == 2) {
            params.put("imgurl", imageUrl);
        }
        if (mType == 3) {
            params.put("text_content", mText);
        }
        if (!TextUtils.isEmpty(mFormulaName)) {
            params.put("formula_name", mFormulaName);
            if (mOfferBean != null) {
                mOfferBean.setFormula_name(mFormulaName);
            }
        }
        if (!TextUtils.isEmpty(mFormula)) {
            params.put("formula_text", mFormula);
            if (mOfferBean != null) {
                mOfferBean.setFormula_text(mFormula);
            }
        }
        if (!TextUtils.isEmpty(mRateName)) {
            params.put("exchange_rate_name", mRateName);
            if (mOfferBean != null) {
                mOfferBean.setExchange_rate_name(mRateName);
            }
        }
        if (!TextUtils.isEmpty(mRate)) {
            params.put("exchange_rate_value", mRate);
            if (mOfferBean != null) {
                mOfferBean.setExchange_rate_value(mRate);
            }
        }
        params.put("remark", TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        if (mOfferBean != null) {
            mOfferBean.setRemark(TextUtils.isEmpty(mEtRemark.getText()) ? "" : mEtRemark.getText().toString());
        }
        // Rows are sent as a single JSON string rather than as nested parameters.
        params.put("list", JSON.toJSONString(list));
        if (mOfferBean != null) {
            mOfferBean.setList(list);
        }
        params.put("id", mTaskId);
        offerPresenter.addOffer(params);
        // The rate name and formula are stored as defaults as soon as the request is issued,
        // before the server has answered.
        ConfigStorage.getInstance().saveRateName(mRateName);
        if (!TextUtils.isEmpty(mFormula) && !TextUtils.isEmpty(mFormulaName)) {
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
        }
    }

    /**
     * Confirming opens RegisterActivity flagged as coming from a guest save; the save resumes when
     * registration posts TYPE_FINISH_REGISTER_ACTIVITY. Cancelling saves right away as a guest.
     */
    private void showUnRegisterDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("建议您注册账号，这样如果更换手机也可登录账号查询已保存的数据和保存的预设名称")
                .setButton("取消", "确定")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm) {
                        Intent intent = new Intent(this, RegisterActivity.class);
                        intent.putExtra("isFormVisitor", true);
                        intent.putExtra("isSaveTask", true);
                        startActivity(intent);
                    } else {
                        saveTask();
                    }
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Reachable only from the menu, which exists only for a saved offer, so mOfferBean is set
     * here.
     */
    private void showDelDialog() {
        new CommonDialog.Builder(this)
                .setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, confirm) -> {
                    if (confirm) {
                        offerPresenter.delOffer(mOfferBean.getId());
                    }
                    dialog.dismiss();
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Formula and product lists are re-fetched on every resume so that changes made on other
        // screens show up in the choosers.
        initRightTitle(mTitleBar.getRightTv());
        offerUtilPresenter.getFormulaList();
        offerUtilPresenter.getProductList();
    }

    @Override
    public void getFormulaListSuccess(List<ChooseFormulaBean> list) {
        // A fresh list is built on every load and handed to the builder, replacing the previous
        // data.
        mFormulaList = new ArrayList<>();
        mFormulaList.addAll(list);
        mFormulaBuilder.setData(mFormulaList);
    }

    @Override
    public void getFormulaListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void getRateListSuccess(RateListBean bean) {
        mRateList = new ArrayList<>();
        mRateList.addAll(bean.getList());
        mRateDesc = String.format("数据来源于第三方平台(%s)\n更新时间：%s，仅供参考！", bean.getSource(), bean.getUpdatetime());

        // Saved offers keep their stored rate, and an empty list leaves the rate unset; only new
        // offers get a default.
        if (mOfferBean != null || mRateList.size() <= 0) {
            return;
        }

        // RateUtils picks the default; when it finds none, the first rate in the list is used.
        ChooseRateBean chooseRateBean = RateUtils.getDefaultRate(mRateList);
        if (chooseRateBean != null) {
            mRateName = chooseRateBean.getName();
            mRate = chooseRateBean.getRate();
        } else {
            mRateName = ((ChooseRateBean) mRateList.get(0)).getName();
            mRate = ((ChooseRateBean) mRateList.get(0)).getRate();
        }

        mTVRateName.setText(mRateName);
        mTVRate.setText("汇率" + mRate);

        mRecyclerView.setRate(mRate);
    }

    @Override
    public void getRateListFail(String msg) {
        // The presenter's message is not shown; a fixed retry hint is shown instead.
        ToastUtils.showCenterToast("汇率获取失败，请退出页面重试");
    }

    @Override
    public void delFormulaSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // The list is reloaded so that stored positions match the server state again.
        offerUtilPresenter.getFormulaList();
    }

    @Override
    public void delFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void checkFormulaSuccess(String formula) {
        // In edit mode the naming dialog is prefilled with the existing name and the save edits
        // that formula by id; otherwise a new formula is created.
        new SaveNameDialog.Builder(this)
                .setTitle("请输入公式名称")
                .setDesc("名称")
                .setContent(formulaDialog.isEditMode() ? ((ChooseFormulaBean) mFormulaList.get(mFormulaPosition)).getName() : "")
                .setOnSaveClickListener((dialog, content) -> {
                    if (formulaDialog.isEditMode()) {
                        offerUtilPresenter.editFormula(((ChooseFormulaBean) mFormulaList.get(mFormulaPosition)).getId(), content, formula, dialog);
                    } else {
                        offerUtilPresenter.addFormula(content, formula, dialog);
                    }
                })
                .show();
    }

    @Override
    public void checkFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addFormulaSuccess(String name, String formulaText, Dialog dialog) {
        // When the formula came from the empty-list path (isForListAdd false) it is applied and
        // persisted at once; the list is reloaded in both cases, and both dialogs are closed only
        // while the activity is still alive.
        KeyBoardUtils.closeKeyboard(mTvFormulaDesc, this);
        if (!isForListAdd) {
            mFormula = formulaText;
            mFormulaName = name;
            mTvFormulaName.setText(name);
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
            formulaDialog.dismissDialog();
            mTvFormulaDesc.setText("换算价格 = " + formulaText);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
            mRecyclerView.setFormula(mFormula);
        }
        offerUtilPresenter.getFormulaList();
        if (!isFinishing()) {
            dialog.dismiss();
            formulaDialog.dismissDialog();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> list) {
        mGoodsNameList = new ArrayList<>();
        mGoodsNameList.addAll(list);
        mGoodsBuilder.setData(mGoodsNameList);
    }

    @Override
    public void getProductListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void delProductSuccess() {
        ToastUtils.showCenterToast("删除成功");
        offerUtilPresenter.getProductList();
    }

    @Override
    public void delProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addProductSuccess(Dialog dialog) {
        // Reloads the presets, then closes the name dialog if the activity is not finishing.
        offerUtilPresenter.getProductList();
        if (!isFinishing()) {
            dialog.dismiss();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addProductFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void delOfferSuccess() {
        ToastUtils.showCenterToast("删除成功");
        // The list screen receives the row position to remove, and this screen closes.
        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_DEL, mPosition));
        finish();
    }

    @Override
    public void delOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addOfferSuccess() {
        ToastUtils.showCenterToast("保存成功");
        // A new offer asks the list to refresh with the marker "new_create"; an edited one sends
        // the updated bean as JSON so the list can replace the row at mPosition. HomeActivity is
        // then started, and this activity is not finished here.
        if (mTaskId == 0) {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_REFRESH, "new_create", mPosition));
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_EDIT, JSON.toJSONString(mOfferBean), mPosition));
        }
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void addQuickOfferSuccess(String id, int position) {

    }

    @Override
    public void delOfferSuccess(int position) {

    }

    @Override
    public void getOfferListSuccess(List<OfferBean> list) {

    }

    @Override
    public void getOfferListFail(String msg) {

    }

    @Override
    public void addOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Subscribe
    @Override
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_PIECE_ADD_CLICK:
                //添加行
                mRecyclerView.addData(new OfferAutoAddBean());
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            case MessageType.TYPE_FINISH_REGISTER_ACTIVITY:
                // Sent by registration to finish the save that was waiting for it.
                saveTask();
                break;
            case MessageType.TYPE_ON_PIECE_SUB_CLICK:
                // The one-row minimum is checked against mList, and the removal below always takes
                // the last row of the grid, not the focused one.
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    return;
                }
                //删除行
                View view = getCurrentFocus();
                if (view != null) {
                    view.clearFocus();
                }
                mRecyclerView.remove(mRecyclerView.getData().size() - 1);
                mRecyclerView.scrollToEnd();
                changeEnable();
                break;
            case MessageType.TYPE_ON_OFFER_CHANGE_ENABLE:
                changeEnable();
                break;
            default:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBackPressed() {
        KeyBoardUtils.closeKeyboard(mTitleBar, this);
        // New offers always ask for confirmation; saved offers ask only after an edit. The first
        // button ("continue back") reports confirm as false, which is the branch that finishes.
        if (mOfferBean == null || isChanged) {
            new CommonDialog.Builder(this)
                    .setTitle("提示")
                    .setDesc("如果您返回数据将丢失！")
                    .setButton("继续返回", "取消")
                    .setOnClickListener((dialog, confirm) -> {
                        if (!confirm) {
                            finish();
                            // Saved offers ask the list to highlight their row on the way back.
                            if (mOfferBean != null) {
                                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));
                            }
                        }
                        dialog.dismiss();
                    })
                    .show();
        } else {
            finish();
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_BLINK, mPosition));
        }
    }

    /**
     * 处理数据
     */
    private void formatData() {
        // The "data" extra is a JSON array of rows of strings. When it is missing or empty, the
        // method returns with mList empty and mColumn still 0. A parse error is printed and leaves
        // the fields as they stood before the failing step.
        String data = "";
        try {
            data = getIntent().getStringExtra("data");
            if (TextUtils.isEmpty(data)) {
                return;
            }
            List<List<String>> list = JSON.parseObject(data, new TypeReference<List<List<String>>>() {
            });
            // Here the widths are measured from the parsed strings directly, because the rows have
            // not yet been converted to OfferAutoAddBean.
            mColumn = NumberUtil.getMaxColumn(list);
            mComWeights = NumberUtil.getTextWidth(list, getResources().getDimension(R.dimen.sp_14));
            mList = OfferAutoDataUtils.stringList2Auto(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTaskNamesSuccess(List<String> nameList) {
        // Replaces the whole autocomplete source used by both title dialogs.
        mTaskNames = nameList;
    }

    private void showMenu() {
        // The menu popup is focusable and anchored below the title bar's right icon; the icon
        // switches while the popup is open and is restored on dismiss.
        View contentView = View.inflate(this, R.layout.layout_pop_menu, null);
        // MATCH_PARENT for both width and height, so the popup covers the screen. A tap on its
        // blank content area dismisses it.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //点空白地方退出
        contentView.findViewById(R.id.popup_content).setOnClickListener(v -> popupWindow.dismiss());
        //分享
        contentView.findViewById(R.id.tv_pop_share).setOnClickListener(v -> {
            share();
            popupWindow.dismiss();
        });
        //保存
        contentView.findViewById(R.id.tv_pop_save).setOnClickListener(v -> {
            // Saving an image needs storage permission; if it is refused, nothing happens.
            permissionsUtils.checkPermissions(this, permissions, new PermissionsUtils.IPermissionsResult() {
                @Override
                public void passPermissions() {
                    saveImage();
                }

                @Override
                public void forbidPermissions() {

                }
            });
            popupWindow.dismiss();
        });
        //删除
        contentView.findViewById(R.id.tv_pop_del).setOnClickListener(v -> {
            showDelDialog();
            popupWindow.dismiss();
        });
        //将popupwindow显示在view控件的下面
        popupWindow.showAsDropDown(mTitleBar.getRightIv());
        mTitleBar.setRightResource(R.mipmap.ic_drop_more);
        popupWindow.setOnDismissListener(() -> mTitleBar.setRightResource(R.mipmap.ic_drop_more_1));
    }

    /**
     * Declared after use, but as instance fields they are initialized when the activity is
     * constructed, before showMenu can run.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionsUtils permissionsUtils = new PermissionsUtils();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionsUtils call passPermissions or forbidPermissions for the
        // request it started.
        permissionsUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    final void saveImage() {
        // Snapshots the current screen: grid rows, the title label's text, formula, rate written
        // as "name=value" (for example "USD=7.1"; a null part is written as "null" by string
        // concatenation), remark, and a copy of the column widths.
        SaveAutoOfferImgDto dto = new SaveAutoOfferImgDto();
        dto.data = mRecyclerView.getData();
        dto.title = mTvOfferName.getText().toString();
        dto.formula = mFormula;
        dto.rate = mRateName + "=" + mRate;
        dto.remark = mEtRemark.getText().toString();
        dto.mComWeights = new ArrayList<>(mRecyclerView.getComWeight());

        mSaveLayout.setData(dto);
        // The layout is filled first so the bitmap renders the snapshot just set.
        Bitmap bitmap = ImageUtils.createBitmapFromView(mSaveLayout);

        ImageUtils.saveBitmap(this, bitmap, (code, msg) -> {
            ToastUtils.showCenterToast(code == 0 ? "图片保存成功，请在您的手机相册中查看。" : "保存失败请重试");
            // The bitmap is recycled in the callback, after the save has reported its result.
            bitmap.recycle();
        });
    }

    private void share() {
        // Uses the same snapshot as saveImage, but passes the bitmap to the base class's
        // shareImage instead of saving it.
        SaveAutoOfferImgDto dto = new SaveAutoOfferImgDto();
        dto.data = mRecyclerView.getData();
        dto.title = mTvOfferName.getText().toString();
        dto.formula = mFormula;
        dto.rate = mRateName + "=" + mRate;
        dto.remark = mEtRemark.getText().toString();
        dto.mComWeights = new ArrayList<>(mRecyclerView.getComWeight());

        mSaveLayout.setData(dto);
        Bitmap bitmap = ImageUtils.createBitmapFromView(mSaveLayout);

        shareImage(bitmap, true);
    }
}
