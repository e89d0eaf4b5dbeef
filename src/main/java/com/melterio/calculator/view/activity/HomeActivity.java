/*
 * Builds the home screen around a two-page pager and keeps it in step with the network and with
 * events. initData gates everything on the stored agreement, and start checks the session, then
 * fills the pager and requests the banner, the rates and the version check. Presenter callbacks
 * such as getRateListSuccess and getBannerSuccess update the views when answers arrive. The
 * refresh listener, onResume and onMessage share the isStarted flag, so nothing is loaded before
 * start has run. Rates are chosen through a dialog that is built once, and the chosen name for
 * each slot goes into the shared preferences, where start reads it back.
 */
package com.melterio.calculator.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingScaleTabLayout;
import com.melterio.calculator.MyApplication;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.BannerBean;
import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseRateBean;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.MsgCountBean;
import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.BannerPresenter;
import com.melterio.calculator.presenter.MessagePresenter;
import com.melterio.calculator.presenter.OfferUtilPresenter;
import com.melterio.calculator.presenter.RatePresenter;
import com.melterio.calculator.presenter.UpdatePresenter;
import com.melterio.calculator.presenter.VIPPresenter;
import com.melterio.calculator.utils.GlideImageLoader;
import com.melterio.calculator.utils.ShortcutManagerUtils;
import com.melterio.calculator.view.activity.task.NewOfferOneActivity;
import com.melterio.calculator.view.activity.task.NewPieceOneActivity;
import com.melterio.calculator.view.activity.task.OfferQuickActivity;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.fragment.OfferFragment;
import com.melterio.calculator.view.fragment.PieceFragment;
import com.melterio.calculator.view.iview.IBannerView;
import com.melterio.calculator.view.iview.IMessageView;
import com.melterio.calculator.view.iview.IRateView;
import com.melterio.calculator.view.widgets.CustomViewPager;
import com.melterio.calculator.view.widgets.SearchEditView;
import com.melterio.calculator.view.widgets.dialog.CommonChooseDialog;
import com.melterio.calculator.view.widgets.dialog.ProtocolDialog;
import com.melterio.calculator.view.widgets.nestedscrollview.JudgeNestedScrollView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页. The launcher: asks for the agreement on the first start, sends a user without a session to
 * login and a user in quick mode to the quick screen. Shows the banner, two exchange rates, the
 * unread count and the piece / offer lists (tab 0 件套, tab 1 报盘, the positions the fragments post
 * with event 21), which it drives with events: 5/6 search, 7/9 refresh, 8/16 load more.
 */
public class HomeActivity extends BaseActivity implements IBannerView, IRateView, IMessageView {

    /**
     * These fields are filled by HomeActivity_ViewBinding and set back to null when it unbinds.
     */
    @BindView(R.id.ll_toolbar)
    LinearLayout toolbar;
    @BindView(R.id.searchView)
    SearchEditView searchEditView;
    @BindView(R.id.tabLayout)
    SlidingScaleTabLayout mTabLayout;
    @BindView(R.id.tabLayout_title)
    SlidingScaleTabLayout mTabLayoutTitle;
    @BindView(R.id.ll_tabLayout_title)
    LinearLayout mTabLayoutTitleLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.scrollView)
    JudgeNestedScrollView scrollView;
    @BindView(R.id.viewPager)
    CustomViewPager mViewPager;
    @BindView(R.id.home_banner)
    Banner mBanner;
    @BindView(R.id.ll_new_task)
    LinearLayout mLlNewTask;
    @BindView(R.id.tv_user_name)
    TextView mTvName;
    @BindView(R.id.tv_msg_num)
    TextView mTvUnRead;
    @BindView(R.id.tv_register)
    TextView mTvRegister;
    @BindView(R.id.iv_user)
    ImageView mIvUser;
    @BindView(R.id.tv_rate_1)
    TextView mTvRate1;
    @BindView(R.id.tv_rate_2)
    TextView mTvRate2;
    @BindView(R.id.tv_rate_desc_1)
    TextView mTvRateDesc1;
    @BindView(R.id.tv_rate_desc_2)
    TextView mTvRateDesc2;

    /**
     * Pager positions. They match the order in which initPager adds the fragments: piece first,
     * offer second.
     */
    private static final int TAB_PIECE = 0;
    private static final int TAB_OFFER = 1;

    /**
     * Tab titles, in the same order as the fragments.
     */
    private final String[] mTitles = {"件套", "报盘"};
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * Image URLs handed to the banner. The list is cleared and refilled on each banner answer, so
     * older images do not stay.
     */
    private final List<String> imgUrlList = new ArrayList<>();

    private BannerPresenter mBannerPresenter;
    private RatePresenter mRatePresenter;
    private MessagePresenter mMessagePresenter;

    /**
     * Built on the first chooseRate that has a list, then reused. Its item listener reads
     * mRateSlot and mRateList at tap time, so it acts on the current slot.
     */
    private CommonChooseDialog.Builder mRateBuilder;
    //汇率列表
    private List<BaseChooseBean> mRateList;
    //汇率描述
    private String mRateDesc;
    /**
     * Names of the rates shown in slot 1 and 2, kept in "spname"; null picks the first / second
     * rate of the list.
     */
    private String mRateName1;
    private String mRateName2;
    //正在选择汇率的位置 1 或 2
    private int mRateSlot;

    /**
     * True once the screen has a session and its lists; until then nothing is loaded.
     */
    private boolean isStarted = false;
    //上次按返回键的时间
    private long firstTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void initView() {
        // Tapping the name opens the same user center as the avatar button in onClick.
        mTvName.setOnClickListener(v -> startActivity(new Intent(this, UserCenterActivity.class)));

        searchEditView.setOnSearchListener(new SearchEditView.OnSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // The event carries only the keyword, not the current tab.
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_CLICKED, keyword));
            }

            @Override
            public void onClear() {
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_CANCEL));
            }
        });

        // The fragments do not report back, so the layout finishes at once.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Any page other than TAB_OFFER posts the piece refresh, including position 0
                // before the adapter is set.
                EventBus.getDefault().post(new MessageEvent(mViewPager.getCurrentItem() == TAB_OFFER ? MessageType.TYPE_ON_OFFER_REFRESH : MessageType.TYPE_ON_PIECE_REFRESH));
                // Until start has run (no agreement or no session yet), the banner, the rates and
                // the unread count are not requested.
                if (isStarted) {
                    mBannerPresenter.getBanner();
                    mRatePresenter.getRateList(false);
                    mMessagePresenter.getUnRead();
                }
                layout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                EventBus.getDefault().post(new MessageEvent(mViewPager.getCurrentItem() == TAB_OFFER ? MessageType.TYPE_ON_OFFER_LOADMORE : MessageType.TYPE_ON_PIECE_LOADMORE));
                layout.finishLoadMore();
            }
        });

        // The pinned copy of the tabs shows once the tab row has scrolled out of sight.
        View tabRow = findViewById(R.id.ll_home_tab);
        // The cast picks the NestedScrollView listener over the plain View one, because the lambda
        // fits both.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                mTabLayoutTitleLayout.setVisibility(scrollY >= tabRow.getTop() ? View.VISIBLE : View.GONE));
    }

    @Override
    protected void initPresenter() {
        // Each presenter gets this screen as its view and answers through the IBannerView,
        // IRateView and IMessageView methods below.
        mBannerPresenter = new BannerPresenter(this);
        mRatePresenter = new RatePresenter(this);
        mMessagePresenter = new MessagePresenter(this);
    }

    @Override
    public void initData() {
        // is_first is written when the agreement below is accepted, so false (the default) means
        // the dialog must be shown.
        if (mSharedPreferences.getBoolean("is_first", false)) {
            start();
            return;
        }
        // 首次启动 隐私政策
        new ProtocolDialog.Builder(this).setCallback(isAgree -> {
            if (!isAgree) {
                // Declining closes the screen without saving anything, so the dialog shows again
                // on the next start.
                finish();
                return;
            }
            // Saved before start, so a later launch skips the dialog even if start sends the user
            // to login.
            mSharedPreferences.edit().putBoolean("is_first", true).putBoolean("isCheckedProtocol", true).apply();
            // What MyApplication and BaseActivity.onResume skipped without the agreement.
            UMConfigure.init(MyApplication.getApplication(), "YOUR_UMENG_APP_KEY", "default", UMConfigure.DEVICE_TYPE_PHONE, "");
            MobclickAgent.setScenarioType(MyApplication.getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            MobclickAgent.onResume(this);
            start();
            // onResume already ran while isStarted was false, so the unread count is fetched here.
            // When start went to login, isStarted stays false and nothing is fetched.
            if (isStarted) {
                mMessagePresenter.getUnRead();
            }
        }).show();
    }

    /**
     * Without a session the user logs in first; login opens a new home screen afterwards.
     */
    private void start() {
        // The session is checked only after the agreement, so a new install sees the agreement
        // before the login screen.
        if (!ConfigStorage.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Set before any load, so the refresh listener, onResume and onMessage start working from
        // here on.
        isStarted = true;
        // These keys are written by chooseRate as home_rate_ plus the slot number. A missing key
        // leaves null, and the slot then falls back in findRate.
        mRateName1 = mSharedPreferences.getString("home_rate_1", null);
        mRateName2 = mSharedPreferences.getString("home_rate_2", null);
        initPager();
        refreshUser();
        mBannerPresenter.getBanner();
        mRatePresenter.getRateList(false);

        // Dynamic shortcuts exist from API 25 (N_MR1), so older devices skip them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManagerUtils.setShortcuts(this);
        }
        new UpdatePresenter(this).checkVersion(false);
        OfferUtilPresenter.initFormula();
        // VIP data is loaded only for registered users, not visitors. The payment event in
        // onMessage repeats this check.
        if (ConfigStorage.getInstance().isRegister()) {
            VIPPresenter.loadVipInfo();
        }
        // Quick mode opens the quick screen on top, while this screen stays below it in the back
        // stack.
        if (ConfigStorage.getInstance().isQuickMode()) {
            startActivity(new Intent(this, OfferQuickActivity.class));
        }
    }

    private void initPager() {
        // mFragments is filled here and nowhere else, and the adapter hands out these same
        // instances.
        mFragments.add(new PieceFragment());
        mFragments.add(new OfferFragment());
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, all fragments stay resumed and get
        // setUserVisibleHint calls as the pages change.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // Both tab rows follow the pager and turn it when tapped.
        mTabLayout.setViewPager(mViewPager, mTitles);
        mTabLayoutTitle.setViewPager(mViewPager, mTitles);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showAddButton(position);
            }
        });
        // The page listener fires only on a change, so the first page's button is set here.
        showAddButton(mViewPager.getCurrentItem());
    }

    /**
     * The "+ 新建" of the tab row creates what the current tab lists.
     */
    private void showAddButton(int position) {
        // Exactly one of the two add buttons shows for positions 0 and 1. Any other position hides
        // both.
        findViewById(R.id.tv_add_piece).setVisibility(position == TAB_PIECE ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_add_offer).setVisibility(position == TAB_OFFER ? View.VISIBLE : View.GONE);
    }

    /**
     * A registered user sees the nickname; a visitor sees the visitor's name and the register
     * button.
     */
    private void refreshUser() {
        // A registered user is read from the user bean. A visitor bean may be missing or have no
        // user info, and then the name falls back to 游客.
        if (ConfigStorage.getInstance().isRegister()) {
            mTvName.setText(ConfigStorage.getInstance().getUserBean().getUserinfo().getNickname());
            mTvRegister.setVisibility(View.GONE);
        } else {
            LoginBean visitor = ConfigStorage.getInstance().getVisitorBean();
            String name = visitor == null || visitor.getUserinfo() == null ? null : visitor.getUserinfo().getNickname();
            mTvName.setText(TextUtils.isEmpty(name) ? "游客" : name);
            mTvRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs while the agreement dialog is open and before a session exists. The flag
        // keeps the unread request out until start has run.
        if (isStarted) {
            mMessagePresenter.getUnRead();
        }
    }

    @OnClick({R.id.tv_register, R.id.iv_user, R.id.tv_rate_1, R.id.tv_rate_2, R.id.iv_msg, R.id.tv_new_offer,
            R.id.tv_new_piece, R.id.tv_add_offer, R.id.tv_add_piece, R.id.iv_change_1, R.id.iv_change_2, R.id.tv_quick})
    public void onClick(View view) {
        // The new and add buttons of each kind open the same first step, so they share a case.
        switch (view.getId()) {
            case R.id.tv_register:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isFormVisitor", true);
                startActivity(intent);
                break;
            case R.id.iv_user:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            case R.id.iv_msg:
                startActivity(new Intent(this, MsgListActivity.class));
                break;
            case R.id.tv_new_offer:
            case R.id.tv_add_offer:
                startActivity(new Intent(this, NewOfferOneActivity.class));
                break;
            case R.id.tv_new_piece:
            case R.id.tv_add_piece:
                startActivity(new Intent(this, NewPieceOneActivity.class));
                break;
            case R.id.tv_quick:
                startActivity(new Intent(this, OfferQuickActivity.class));
                break;
            case R.id.tv_rate_1:
            case R.id.iv_change_1:
                chooseRate(1);
                break;
            case R.id.tv_rate_2:
            case R.id.iv_change_2:
                chooseRate(2);
                break;
        }
    }

    /**
     * Opens the rate list for one slot; with no list yet it asks for it again, this time with a
     * loading dialog and a message on failure.
     */
    private void chooseRate(int slot) {
        // The list is requested again with true, but the dialog does not open when it arrives.
        // getRateListSuccess only repaints the slots, so the user has to tap once more.
        if (mRateList == null || mRateList.isEmpty()) {
            mRatePresenter.getRateList(true);
            return;
        }
        // Stored in a field because the listener built below is made once and must know which slot
        // this tap is for.
        mRateSlot = slot;
        if (mRateBuilder == null) {
            mRateBuilder = new CommonChooseDialog.Builder(this)
                    .setTitle("请选择汇率")
                    .setOnConfirmClickListener(new CommonChooseDialog.OnClickListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {

                        }

                        @Override
                        public void onItemClick(Dialog dialog, int position) {
                            // Positions index mRateList, which is also the data given to the
                            // builder at show time. Every item is cast to ChooseRateBean.
                            String name = ((ChooseRateBean) mRateList.get(position)).getName();
                            if (mRateSlot == 1) {
                                mRateName1 = name;
                            } else {
                                mRateName2 = name;
                            }
                            // The key matches the one start reads; for example, slot 2 writes
                            // home_rate_2.
                            mSharedPreferences.edit().putString("home_rate_" + mRateSlot, name).apply();
                            showRates();
                            dialog.dismiss();
                        }

                        @Override
                        public void onItemDelClick(Dialog dialog, int position) {

                        }
                    });
        }
        // Data and description are set on each show, so a list fetched later replaces the one the
        // builder saw before.
        mRateBuilder.setData(mRateList).setDesc(mRateDesc).show();
    }

    private void showRates() {
        // Slot 1 falls back to the first rate and slot 2 to the second.
        showRate(findRate(mRateName1, 0), mTvRate1, mTvRateDesc1);
        showRate(findRate(mRateName2, 1), mTvRate2, mTvRateDesc2);
    }

    private void showRate(ChooseRateBean bean, TextView tvRate, TextView tvName) {
        // -- is shown in both views while there is no rate list.
        tvRate.setText(bean == null ? "--" : bean.getRate());
        tvName.setText(bean == null ? "--" : bean.getName());
    }

    /**
     * The rate with this name, else the one at defaultIndex (or the last one), else null.
     */
    private ChooseRateBean findRate(String name, int defaultIndex) {
        if (mRateList == null || mRateList.isEmpty()) {
            return null;
        }
        for (BaseChooseBean item : mRateList) {
            // A null saved name never matches, so the slot takes its default position.
            if (((ChooseRateBean) item).getName() != null && ((ChooseRateBean) item).getName().equals(name)) {
                return (ChooseRateBean) item;
            }
        }
        // Example: with a one-item list, slot 2 asks for index 1, gets min(1, 0) = 0, and both
        // slots show the same rate.
        return (ChooseRateBean) mRateList.get(Math.min(defaultIndex, mRateList.size() - 1));
    }

    @Override
    public void getRateListSuccess(boolean isFirst, RateListBean list) {
        // A fresh list is built on each answer, and showRates then maps the saved names onto it.
        mRateList = new ArrayList<>();
        mRateList.addAll(list.getList());
        // The description is stored for the dialog and shown the next time it opens.
        mRateDesc = String.format(" 汇率数据来源于%s,更新时间：%s", list.getSource(), list.getUpdatetime());
        showRates();
    }

    @Override
    public void getRateListFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getBannerSuccess(final List<BannerBean> list) {
        // Cleared first, so an empty answer leaves no old URLs behind.
        imgUrlList.clear();
        if (list == null || list.size() == 0) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        for (BannerBean bean : list) {
            imgUrlList.add(bean.getImgurl());
        }
        mBanner.setVisibility(View.VISIBLE);
        // The click position indexes both list and imgUrlList, which hold the same order because
        // imgUrlList is rebuilt from list above.
        mBanner.isAutoPlay(true).setImageLoader(new GlideImageLoader()).setOnBannerListener(position -> {
            // The read is recorded even for banners that have no link.
            mBannerPresenter.bannerRead(list.get(position).getId());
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
        mBanner.setVisibility(View.GONE);
    }

    @Override
    public void getUnRead(MsgCountBean countBean) {
        // A missing answer counts as 0, and 0 hides the badge.
        int count = countBean == null ? 0 : countBean.getCount();
        mTvUnRead.setText(String.valueOf(count));
        mTvUnRead.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getUnReadFail(String msg) {

    }

    @Override
    @Subscribe
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            case MessageType.TYPE_ON_SCROLL_TOP://回到顶部
                scrollView.smoothScrollTo(0, 0);
                break;
            case MessageType.TYPE_ON_TAB_SELECTED://切换列表
                // Before start there is no adapter, so a tab event is ignored.
                if (mViewPager.getAdapter() != null) {
                    mViewPager.setCurrentItem(event.getPosition());
                }
                break;
            case MessageType.TYPE_ON_LOGIN_SUCCESS://登录成功
                // Only a started screen updates its name, lists and badge, because an unstarted
                // one is not showing them yet.
                if (isStarted) {
                    refreshUser();
                    EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OFFER_REFRESH));
                    EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_PIECE_REFRESH));
                    mMessagePresenter.getUnRead();
                }
                break;
            case MessageType.TYPE_ON_EXIT_APP://退出APP
                // This screen also posts this event itself on the second back press.
                finish();
                break;
            case 67://支付成功
                if (ConfigStorage.getInstance().isRegister()) {
                    VIPPresenter.loadVipInfo();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second press within 2000 ms leaves the app, as in the quick screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at 0 ms shows the toast, one at 1500 ms exits, and one at 2500 ms
            // would show the toast again and restart the wait.
            if ((System.currentTimeMillis() - this.firstTime) > 2000) {
                ToastUtils.showToast(this, "再按一次退出应用");
                this.firstTime = System.currentTimeMillis();
            } else {
                // Tells the analytics library that the process is ending before the screens close.
                MobclickAgent.onKillProcess(MyApplication.getApplication());
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_EXIT_APP));
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
