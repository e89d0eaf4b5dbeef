/*
 * Runs a quick price-conversion screen: a list of rows, five at the start, each priced with one
 * chosen formula and one chosen exchange rate, with each row saved to the server on its own.
 * initView checks the login and then builds the dialogs, the presenters and the data in that
 * order. The presenters answer through the IOfferUtilView, IBannerView and IOfferView callbacks
 * below, which fill the formula list, the rate list and the banner. EventBus messages from the row
 * adapter add or remove rows, report the focused row and ask for saves. The rows, the current
 * formula and rate, and focusPosition are shared by the dialogs, the timer and those callbacks.
 */
package com.melterio.calculator.view.activity.task;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.MyApplication;
import com.melterio.calculator.R;
import com.melterio.calculator.adapter.QuickOfferAddAdapter;
import com.melterio.calculator.dto.BannerBean;
import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.dto.ChooseRateBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.dto.QuickOfferAddBean;
import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.KeyBoardUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.BannerPresenter;
import com.melterio.calculator.presenter.OfferUtilPresenter;
import com.melterio.calculator.presenter.QuickOfferPresenter;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.GlideImageLoader;
import com.melterio.calculator.utils.RateUtils;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.WebViewActivity;
import com.melterio.calculator.view.iview.IBannerView;
import com.melterio.calculator.view.iview.IOfferUtilView;
import com.melterio.calculator.view.iview.IOfferView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.FormulaDialog;
import com.melterio.calculator.view.widgets.dialog.SaveNameDialog;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OfferQuickActivity extends BaseTaskActivity implements IOfferUtilView, IBannerView, IOfferView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.tv_formula_name)
    TextView mTvFormulaName;
    @BindView(R.id.tv_formula_desc)
    TextView mTvFormulaDesc;
    @BindView(R.id.tv_parities_name)
    TextView mTVRateName;
    @BindView(R.id.tv_parities)
    TextView mTVRate;
    @BindView(R.id.tv_rate_desc)
    TextView mTvRateDesc;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.quick_banner)
    Banner mBanner;
    @BindView(R.id.rl_banner)
    RelativeLayout mRlBanner;

    /**
     * Rows on screen. Clearing or resetting puts a new list here rather than emptying the old one,
     * so each replacement is handed to the adapter again through setNewData.
     */
    private List<QuickOfferAddBean> mList = new ArrayList<>();
    private List<String> imgUrlList = new ArrayList<>();

    private QuickOfferAddAdapter mAdapter;
    private CommonChooseDialog.Builder mFormulaBuilder;
    private CommonChooseDialog.Builder mRateBuilder;
    private FormulaDialog formulaDialog;
    private OfferUtilPresenter offerUtilPresenter;
    private BannerPresenter bannerPresenter;
    private QuickOfferPresenter mPresenter;

    /**
     * Index in mFormulaList of the formula being edited, or -1 when a new formula is being made.
     * The edit listener sets it, a tap on the formula name resets it, and checkFormulaSuccess
     * reads it in edit mode.
     */
    private int mFormulaPosition = -1;
    /**
     * Row last reported by TYPE_ON_HAS_FOCUS. It stays -1 until the first report, and saveOrUpdate
     * treats -1 as nothing to save.
     */
    private int focusPosition = -1;
    /**
     * Whether the product name column is shown. It is loaded from ConfigStorage in initData2 and
     * flipped by TYPE_ON_PRODUCT_SHOW_CLICK.
     */
    private boolean isShowName = false;
    //公式列表
    private List<BaseChooseBean> mFormulaList;
    //汇率列表
    private List<BaseChooseBean> mRateList;
    //汇率描述
    private String mRateDesc;

    private String mFormula;
    private String mRate;

    /**
     * Text and name of the formula the user confirmed for deletion. delFormulaSuccess compares
     * both with the current formula to decide whether the current choice must be cleared.
     */
    private String delFormula;
    private String delFormulaName;

    /**
     * True when a new formula was started from the chooser's button; addFormulaSuccess then only
     * refreshes the list. False when the editor opened because no formulas existed, and the saved
     * formula then becomes the current one.
     */
    private boolean isForListAdd;
    private String mFormulaName;

    private String mRateName;

    /**
     * Auto-save timer. resetTimer cancels the old one before making a new one, so at most one
     * runs, and onStop cancels it.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    //自动保存计数器
    private long counter = 1L;
    //上次按返回键的时间
    private long firstTime = 0;

    @Override
    public void initView() {
        // Quick mode is entered before the login check. Without a login, the presenters, adapter
        // and dialogs are never created: the login screen is opened instead, and this screen
        // finishes, as the login opens it again after a login.
        ConfigStorage.getInstance().enterQuickMode();
        if (ConfigStorage.getInstance().isLogin()) {
            this.initView2();
            this.initPresenter2();
            this.initData2();
            // The formula list and banner are requested only after initData2, because their
            // callbacks use mFormulaBuilder and mRlBanner, which are ready by then.
            offerUtilPresenter.getFormulaList();
            bannerPresenter.getQuickBanner();
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("formShortCuts",3);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the formula editor and the two choice dialogs. It runs before any click or presenter
     * callback, since those use formulaDialog, mFormulaBuilder and mRateBuilder.
     */
    private void initView2() {
        mTitleBar.getLeftIv().setVisibility(View.GONE);
        mTitleBar.setTitle("报盘计算器-快算模式");

        formulaDialog = new FormulaDialog(this);
        formulaDialog.setOnSaveClickListener(formula -> {
            // The formula is first evaluated locally on a sample price of "2" with the current
            // rate. An empty result means it cannot be computed, so it never reaches the server
            // check; after a server check passes, checkFormulaSuccess asks for a name.
            String result = FormulaUtil.get().doCalc("2", mRate, formula);
            if (TextUtils.isEmpty(result)) {
                ToastUtils.showCenterToast("公式格式不正确");
                return;
            }

            offerUtilPresenter.checkFormula(formula);
        });

        mFormulaBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("公式选择")
                .setButton("新建")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        // A null formula puts the editor in create mode. isForListAdd makes the
                        // saved formula join the list without becoming current.
                        formulaDialog.setFormula(null);
                        formulaDialog.showDialog();
                        isForListAdd = true;
                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        // The rows are replaced by five empty ones before the formula changes, so
                        // no row keeps a price worked out with the old formula.
                        resetList();
                        mFormulaName = ((ChooseFormulaBean) mFormulaList.get(position)).getName();
                        mFormula = ((ChooseFormulaBean) mFormulaList.get(position)).getText();
                        // Stored so that initFormula, and the next launch, read this choice back.
                        ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
                        mAdapter.setFormula(mFormula);
                        mTvFormulaDesc.setText("换算价格 = " + mFormula);
                        mTvFormulaDesc.setVisibility(View.VISIBLE);
                        mTvFormulaName.setText(mFormulaName);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {
                        new CommonDialog.Builder(OfferQuickActivity.this)
                                .setTitle("提示")
                                .setDesc("要删除该公式吗")
                                .setButton("取消", "确定")
                                .setOnClickListener((confirmDialog, confirmed) -> {
                                    if (confirmed) {
                                        delFormula = ((ChooseFormulaBean) mFormulaList.get(position)).getText();
                                        delFormulaName = ((ChooseFormulaBean) mFormulaList.get(position)).getName();
                                        offerUtilPresenter.delFormula(((ChooseFormulaBean) mFormulaList.get(position)).getId());
                                    }
                                    confirmDialog.dismiss();
                                }).show();
                    }
                })
                .setOnEditClickListener((dialog, position) -> {
                    // Kept so that checkFormulaSuccess can take the id and old name of this entry
                    // when the edited formula is saved.
                    mFormulaPosition = position;
                    formulaDialog.setFormula(((ChooseFormulaBean) mFormulaList.get(position)).getText());
                    formulaDialog.showDialog();
                });

        // Only a tap on a rate matters here. The confirm and delete hooks do nothing, and
        // setButton is never called for this dialog.
        mRateBuilder = new CommonChooseDialog.Builder(this)
                .setTitle("请选择换算汇率")
                .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {

                    }

                    @Override
                    public void onItemClick(Dialog dialog, int position) {
                        // As with formulas, the rows are reset first. Only the rate name is
                        // stored; the value comes again from the next rate list.
                        resetList();
                        mRateName = ((ChooseRateBean) mRateList.get(position)).getName();
                        mRate = ((ChooseRateBean) mRateList.get(position)).getRate();
                        ConfigStorage.getInstance().saveRateName(mRateName);
                        mAdapter.setRate(mRate);
                        mTVRateName.setText(mRateName);
                        mTVRate.setText(mRate);
                        dialog.dismiss();
                    }

                    @Override
                    public void onItemDelClick(Dialog dialog, int position) {

                    }
                });
    }

    /**
     * Replaces the rows with five empty beans and hands the new list to the adapter. It needs
     * mAdapter, so it may run only after initData2.
     */
    private void resetList() {
        mList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            QuickOfferAddBean bean = new QuickOfferAddBean();
            mList.add(bean);
        }

        mAdapter.setNewData(mList);
    }

    /**
     * The rate labels are filled only if a rate is already known. When no formula is stored, the
     * static OfferUtilPresenter.initFormula is called, and its result comes back later as
     * TYPE_ON_INIT_FORMULA_SUCCESS, which runs initFormula. The adapter is made last, with the
     * formula and rate current at that moment.
     */
    private void initData2() {
        isShowName = ConfigStorage.getInstance().isShowName();
        //默认五条记录
        mList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            QuickOfferAddBean addBean = new QuickOfferAddBean();
            mList.add(addBean);
        }
        if (!TextUtils.isEmpty(mRateName)) {
            mTVRateName.setText(mRateName);
        }
        if (!TextUtils.isEmpty(mRate)) {
            mTVRate.setText(mRate);
        }
        //报盘计算器公式
        mFormula = ConfigStorage.getInstance().getFormula();
        if (TextUtils.isEmpty(mFormula)) {
            OfferUtilPresenter.initFormula();
        } else {
            // mAdapter is still null on this call, so the formula reaches the adapter through its
            // constructor instead.
            initFormula();
        }

        showProductName();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new QuickOfferAddAdapter(this, mList, isShowName, mFormula, mRate);
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    /**
     * Shows or hides the product name header and its spacer, and swaps the toggle icon to match
     * isShowName.
     */
    private void showProductName() {
        findViewById(R.id.tv_title_product_name).setVisibility(isShowName ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_empty).setVisibility(isShowName ? View.VISIBLE : View.GONE);
        ((ImageView) findViewById(R.id.iv_change)).setImageResource(isShowName ? R.mipmap.ic_changed1 : R.mipmap.ic_change2);
    }

    /**
     * Reads the formula and its name back from ConfigStorage. An empty name shows the "choose
     * formula" text, and an empty formula hides the description line. The null check covers the
     * call from initData2, which runs before the adapter exists.
     */
    private void initFormula() {
        //换算公式
        mFormula = ConfigStorage.getInstance().getFormula();
        mFormulaName = ConfigStorage.getInstance().getFormulaName();
        mTvFormulaName.setText(TextUtils.isEmpty(mFormulaName) ? "选择计算公式" : mFormulaName);
        mTvFormulaDesc.setText("换算价格 = " + mFormula);
        mTvFormulaDesc.setVisibility(TextUtils.isEmpty(mFormula) ? View.GONE : View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.setFormula(mFormula);
        }
    }

    /**
     * Setup is done by initPresenter2, which initView calls only after the login check.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void initData() {

    }

    /**
     * Creates the three presenters. The rate list and task names are requested at once, while the
     * formula list and banner wait for initView after initData2.
     */
    private void initPresenter2() {
        offerUtilPresenter = new OfferUtilPresenter(this);
        bannerPresenter = new BannerPresenter(this);
        mPresenter = new QuickOfferPresenter(this);
        offerUtilPresenter.getRateList();

        offerUtilPresenter.getOfferTaskNames();
    }

    @OnClick({R.id.iv_banner_close, R.id.tv_clear, R.id.tv_parities_name,
            R.id.tv_formula_name, R.id.tv_exit, R.id.tv_record})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_banner_close:
                //关闭banner
                mRlBanner.setVisibility(View.GONE);
                break;
            // Only the rows on screen are replaced with five empty ones; copies already saved on
            // the server are not deleted here.
            case R.id.tv_clear://清空
                mList = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    QuickOfferAddBean bean = new QuickOfferAddBean();
                    mList.add(bean);
                }
                mAdapter.setNewData(mList);
                break;
            case R.id.tv_exit://退出快算模式
                ConfigStorage.getInstance().exitQuickMode();
                finish();
                break;
            case R.id.tv_record://快算记录
                startActivity(new Intent(this, QuickOfferRecordActivity.class));
                break;
            case R.id.tv_formula_name://公式选择
                // With no formulas the editor opens at once, in create mode with isForListAdd
                // false, so the saved formula becomes current. Otherwise the focused row is saved
                // before the chooser covers the screen.
                KeyBoardUtils.closeKeyboard(mTvFormulaName, this);
                mFormulaPosition = -1;
                if (mFormulaList == null || mFormulaList.size() <= 0) {
                    isForListAdd = false;
                    //服务器没有公式 直接打开编辑框
                    formulaDialog.setFormula("");
                    formulaDialog.showDialog();
                } else {
                    //------弹出公式选择框
                    saveOrUpdate(focusPosition);
                    mFormulaBuilder.setData(mFormulaList).show();
                }
                break;
            case R.id.tv_parities_name://汇率
                // The focused row is saved with the old rate before a new rate can reset the rows.
                saveOrUpdate(focusPosition);
                KeyBoardUtils.closeKeyboard(mTvFormulaName, this);
                mRateBuilder.setData(mRateList).setDesc(mRateDesc).show();
                break;
        }
    }

    /**
     * The reply is copied into a new list and handed to the builder, so each refresh replaces what
     * the chooser shows.
     */
    @Override
    public void getFormulaListSuccess(List<ChooseFormulaBean> list) {
        mFormulaList = new ArrayList<>();
        mFormulaList.addAll(list);
        mFormulaBuilder.setData(mFormulaList);
    }

    @Override
    public void getFormulaListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getRateListSuccess(RateListBean rateListBean) {
        // The description line is built from the reply's source and update time. An empty list
        // leaves the earlier rate as it was. A default from RateUtils.getDefaultRate wins; failing
        // that, the first entry is used and its name is stored. Because this sets the adapter's
        // rate, initData2 must have run.
        mRateList = new ArrayList<>();
        mRateList.addAll(rateListBean.getList());
        mRateDesc = String.format(" 汇率数据来源于%s,更新时间：%s", rateListBean.getSource(), rateListBean.getUpdatetime());
        mTvRateDesc.setText(mRateDesc);

        if (mRateList.size() > 0) {
            ChooseRateBean bean = RateUtils.getDefaultRate(mRateList);
            if (bean != null) {
                mRateName = bean.getName();
                mRate = bean.getRate();
            } else {
                mRateName = ((ChooseRateBean) mRateList.get(0)).getName();
                mRate = ((ChooseRateBean) mRateList.get(0)).getRate();
                ConfigStorage.getInstance().saveRateName(mRateName);
            }
            mTVRateName.setText(mRateName);
            mTVRate.setText(mRate);
            mAdapter.setRate(mRate);
        }
    }

    @Override
    public void getRateListFail(String msg) {
        ToastUtils.showCenterToast("汇率获取失败，请退出页面重试");
    }

    @Override
    public void delFormulaSuccess() {
        ToastUtils.showCenterToast("删除成功");

        // Both the text and the name must match, so deleting a different formula with the same
        // text leaves the choice alone. On a match, storage is cleared to empty strings, and
        // initFormula shows the placeholder and hides the description.
        if (mFormula != null && mFormulaName != null && mFormula.equals(delFormula) && mFormulaName.equals(delFormulaName)) {
            ConfigStorage.getInstance().saveFormula("", "");
            initFormula();
        }
        // The list is fetched again so the chooser no longer shows the deleted entry.
        offerUtilPresenter.getFormulaList();
    }

    @Override
    public void delFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * msg is the formula text that passed the check. In edit mode the name box starts with the
     * entry's current name, and the save calls editFormula with that entry's id; otherwise it
     * calls addFormula.
     */
    @Override
    public void checkFormulaSuccess(final String msg) {
        //弹出名称编辑框保存
        new SaveNameDialog.Builder(this)
                .setTitle("请输入公式名称")
                .setDesc("名称")
                .setContent(formulaDialog.isEditMode() ? ((ChooseFormulaBean) mFormulaList.get(mFormulaPosition)).getName() : "")
                .setOnSaveClickListener((dialog, content) -> {
                    if (formulaDialog.isEditMode()) {
                        offerUtilPresenter.editFormula(((ChooseFormulaBean) mFormulaList.get(mFormulaPosition)).getId(),
                                content, msg, dialog);
                    } else {
                        offerUtilPresenter.addFormula(content, msg, dialog);
                    }
                })
                .show();
    }

    @Override
    public void checkFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void addFormulaSuccess(String formulaName, String formulaText, Dialog saveNameDialog) {
        KeyBoardUtils.closeKeyboard(mTvFormulaDesc, this);
        // When isForListAdd is false the new formula becomes current, as with a pick from the
        // chooser, except that the rows are not reset.
        if (!isForListAdd) {
            mFormula = formulaText;
            mFormulaName = formulaName;
            mTvFormulaName.setText(mFormulaName);
            ConfigStorage.getInstance().saveFormula(mFormula, mFormulaName);
            formulaDialog.dismissDialog();

            mTvFormulaDesc.setText("换算价格 = " + formulaText);
            mTvFormulaDesc.setVisibility(View.VISIBLE);
            mAdapter.setFormula(mFormula);
        }
        // The list is refreshed in both cases so the new entry appears in the chooser.
        offerUtilPresenter.getFormulaList();
        // The dialogs are dismissed only while the activity is still alive, as the reply can
        // arrive after it has begun to finish.
        if (!isFinishing()) {
            saveNameDialog.dismiss();
            formulaDialog.dismissDialog();
        }
        ToastUtils.showCenterToast("保存成功");
    }

    @Override
    public void addFormulaFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent message) {
        super.onMessage(message);
        switch (message.getType()) {
            //实时添加行
            case MessageType.TYPE_ON_PIECE_ADD_CLICK:
                mAdapter.getData().add(new QuickOfferAddBean());
                mAdapter.notifyDataSetChanged();
                //listView 的自动滚动到底部
                mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                break;
            //实时删除行
            case MessageType.TYPE_ON_PIECE_SUB_CLICK:
                // The last row on screen cannot be removed. Focus is cleared first, so no field of
                // the row about to go keeps it.
                if (mList.size() == 1) {
                    ToastUtils.showCenterToast("至少需要一行数据");
                    break;
                }
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    currentFocus.clearFocus();
                }

                // Only the last row is removed. A row that was never saved has no id and needs no
                // server call.
                if (TextUtils.isEmpty(mList.get(mList.size() - 1).getId())) {
                    //服务器没数据 直接删除
                } else {
                    //服务器有数据 删除服务器数据
                    // -1: the row is removed below, so the reply has no row to touch.
                    mPresenter.delOffer(mList.get(mList.size() - 1).getId(), -1);
                }
                mAdapter.getData().remove(mAdapter.getData().size() - 1);
                mAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
                break;
            //换算公式更新
            case MessageType.TYPE_ON_INIT_FORMULA_SUCCESS:
                initFormula();
                break;
            //保存指定行
            case MessageType.TYPE_ON_QUICK_OFFER_SAVE:
                saveOrUpdate(message.getPosition());
                break;
            // Restarting the timer on each focus change makes the first tick save the newly
            // focused row at once; after that it saves every 120 seconds.
            case MessageType.TYPE_ON_HAS_FOCUS://焦点改变
                focusPosition = message.getPosition();
                resetTimer();
                break;
            case MessageType.TYPE_ON_EXIT_APP:
                finish();
                break;
            //切换是否显示产品名称
            case MessageType.TYPE_ON_PRODUCT_SHOW_CLICK:
                // The new choice is stored, so initData2 reads it on the next launch.
                isShowName = !isShowName;
                ConfigStorage.getInstance().setShowName(isShowName);
                mAdapter.setShowName(isShowName);
                showProductName();
                break;
        }
    }

    /**
     * The task runs every 1000 ms, starting at once, and posts its work to the UI thread, so
     * counter and the rows are only touched there. Example: the tick with counter 0 saves, ticks 1
     * to 119 do nothing, and tick 120 saves about 120 seconds later.
     */
    private void resetTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        counter = 0;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    if (counter % 120 == 0) {
                        saveOrUpdate(focusPosition);
                    }
                    counter++;
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000); // 1s
    }

    /**
     * Chooses among add, update and delete. An index out of range, or a new row without a price,
     * sends nothing. A new row with a price is added. A saved row with its price cleared is
     * deleted on the server. A saved row with a price is updated, with "id" sent. For example, row
     * 2 with price "10" and no id is added, and the id that comes back makes its next save an
     * update.
     */
    private void saveOrUpdate(int position) {
        //位置超出行数的时候 不更新
        if (position < 0 || mList.size() <= position) {
            return;
        }

        QuickOfferAddBean entity = mList.get(position);
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        if (TextUtils.isEmpty(entity.getId())) {
            //新增
            if (TextUtils.isEmpty(entity.getPrice())) {
                return;
            }
        } else {
            //更新
            if (TextUtils.isEmpty(entity.getPrice())) {
                //删除
                mPresenter.delOffer(entity.getId(), position);
                return;
            } else {
                params.put("id", entity.getId());
            }
        }

        // The row travels as a list holding one list with one bean, sent as JSON together with the
        // current formula and rate.
        List<List<QuickOfferAddBean>> groups = new ArrayList<>();
        List<QuickOfferAddBean> datas = new ArrayList<>();
        datas.add(entity);
        groups.add(datas);
        //----换算公式名称
        params.put("formula_name", mFormulaName);
        //----公式内容
        params.put("formula_text", mFormula);
        //----汇率名称
        params.put("exchange_rate_name", mRateName);
        //==汇率值==
        params.put("exchange_rate_value", mRate);
        //----子表报盘数据(json)
        params.put("list", JSON.toJSONString(groups));
        // The position goes with the request so that addQuickOfferSuccess can store the returned
        // id in this row.
        mPresenter.addOffer(params, position);//更新
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event counts, so each press counts once. A second press within 2000 ms
        // exits. Because firstTime starts at 0, the first press always shows the hint.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - this.firstTime) > 2000) {//如果两次按键时间间隔大于2秒，则不退出
                ToastUtils.showToast(this,"再按一次退出应用");
                this.firstTime = System.currentTimeMillis();//更新firstTime
            } else {
                MobclickAgent.onKillProcess(MyApplication.getApplication());
                // The exit message also reaches this activity's own onMessage, which calls finish
                // as well.
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_EXIT_APP));
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title's right view is set up on every resume. The timer starts again only with a
        // login; without one, initView has already sent the user to the login screen.
        initRightTitle(mTitleBar.getRightTv());
        if (ConfigStorage.getInstance().isLogin()) {
            resetTimer();
        }

        if (mAdapter != null && mRecyclerView.getAdapter() != null) {
            try {
                // After 500 ms, the first row with an empty field takes focus and opens the
                // keyboard. Fields are tried in the order name (only while shown), first price,
                // second price, and complete rows are skipped. If a row's view is not laid out
                // yet, its lookup gives null and the next row is tried.
                new Handler().postDelayed(() -> {
                    List<QuickOfferAddBean> list = mAdapter.getData();
                    if (ObjUtil.isNotEmpty(list)) {
                        for (int i = 0; i < list.size(); i++) {
                            View currentView;
                            QuickOfferAddBean offerAddBean = list.get(i);

                            if (isShowName && ObjUtil.isEmpty(offerAddBean.getProduct())) {
                                currentView = mAdapter.getViewByPosition(i, R.id.et_name);
                            } else if (ObjUtil.isEmpty(offerAddBean.getPrice())) {
                                currentView = mAdapter.getViewByPosition(i, R.id.et_price1);
                            } else if (ObjUtil.isEmpty(offerAddBean.getExchange())) {
                                currentView = mAdapter.getViewByPosition(i, R.id.et_price2);
                            } else {
                                continue;
                            }

                            if (currentView != null) {
                                currentView.setFocusable(true);
                                currentView.setFocusableInTouchMode(true);
                                currentView.requestFocus();
                                KeyBoardUtils.openKeyboard(currentView, this);
                                break;
                            }
                        }
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getBannerSuccess(final List<BannerBean> list) {
        // The image list is rebuilt on every reply; an empty or null reply hides the banner area.
        imgUrlList.clear();
        if (list == null || list.size() == 0) {
            mRlBanner.setVisibility(View.GONE);
            return;
        }
        for (BannerBean bean : list) {
            imgUrlList.add(bean.getImgurl());
        }
        mRlBanner.setVisibility(View.VISIBLE);
        mBanner.isAutoPlay(true).setImageLoader(new GlideImageLoader()).setOnBannerListener(position -> {
            // Each tap is reported as read before the link check, and the web view opens only when
            // the item has a URL.
            bannerPresenter.bannerRead(list.get(position).getId());
            if (TextUtils.isEmpty(list.get(position).getUrl())) {
                return;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", list.get(position).getTitle());
            intent.putExtra("url", list.get(position).getUrl());
            intent.putExtra("shareTiTle", list.get(position).getTitle());
            intent.putExtra("isShowShare", true);
            startActivity(intent);
        }).setImages(imgUrlList).start();
    }

    @Override
    public void getBannerFail(String msg) {
        mRlBanner.setVisibility(View.GONE);
    }

    @Override
    public void addQuickOfferSuccess(String id, int position) {
        try {
            // Storing the id makes the next save of this row an update. An index that is no longer
            // valid, for example after the row was removed, throws and is ignored.
            mList.get(position).setId(id);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void addOfferSuccess() {

    }

    @Override
    public void addOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * Clearing the id makes a later save of this row add it again as a new entry. -1 means there
     * is no row to touch, and a row removed before the reply arrives is not touched either.
     */
    @Override
    public void delOfferSuccess(int position) {
        if (position != -1 && position < mList.size()) {
            mList.get(position).setId(null);
        }
    }

    @Override
    public void delOfferFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offer_quick;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The focused row gets a last save before the timer stops, so no auto-saves run while the
        // screen is hidden; onResume starts the timer again.
        saveOrUpdate(focusPosition);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void getOfferListSuccess(List<OfferBean> list) {

    }

    @Override
    public void getOfferListFail(String msg) {

    }

    @Override
    public void getProductListSuccess(List<ChooseGoodsNameBean> list) {

    }

    @Override
    public void getProductListFail(String msg) {

    }

    @Override
    public void getTaskNamesSuccess(List<String> list) {

    }

    @Override
    public void addProductSuccess(Dialog chooseNameDialog) {

    }

    @Override
    public void addProductFail(String msg) {

    }

    @Override
    public void delOfferSuccess() {

    }

    @Override
    public void delProductSuccess() {

    }

    @Override
    public void delProductFail(String msg) {

    }
}
