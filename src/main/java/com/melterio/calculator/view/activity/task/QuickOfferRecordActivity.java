/*
 * Shows a paged, searchable list of saved quick offers and lets the user bulk-delete them or have
 * a focused record saved back on a timer. Searches, date picks, pull-to-refresh and load-more all
 * set the page, date and keyword fields, then go through loadData to the presenter, whose results
 * come back through the IOfferView callbacks. Delete mode, the all-check icon and the selection
 * count are kept in step by setCheck, with per-row changes arriving as message events. A focus
 * event starts a one-second Timer that re-submits the focused record every 120 ticks, and
 * onDestroy submits it once more before stopping the timer.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.QuickOfferPresenter;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.IOfferView;
import com.melterio.calculator.view.widgets.ChooseDateView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.QuickOfferRecordRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class QuickOfferRecordActivity extends BaseActivity implements OnRefreshLoadMoreListener, IOfferView {

  @BindView(R.id.titleBar)
  TitleNavBar mTitleBar;
  @BindView(R.id.cdv_quick_record)
  ChooseDateView mChooseDateView;
  @BindView(R.id.mRecyclerView)
  QuickOfferRecordRecyclerView mRecyclerView;
  @BindView(R.id.mSmartRefreshLayout)
  SmartRefreshLayout mSmartRefreshLayout;
  @BindView(R.id.tv_delete)
  TextView mTvDel;
  @BindView(R.id.ll_delete)
  LinearLayout mLlDel;
  @BindView(R.id.iv_check)
  ImageView mIvCheck;
  @BindView(R.id.tv_confirm_del)
  TextView mTvConfirmDel;

  /**
   * Page index starting at 1: page 1 replaces the list and higher pages are appended.
   */
  private int mPage = 1;
  private String mKeyword;
  private String mStartDate;
  private String mEndDate = "";

  private boolean isAllCheck = false;
  private QuickOfferPresenter mPresenter;
  private Timer mTimer;
  private TimerTask mTimerTask;
  /**
   * Index of the record last reported as focused; -1 means none, and edit ignores it.
   */
  private int focusPosition = -1;
  private int mSelectCount = 0;
  /**
   * Ticks of the save timer since its last reset, one per second.
   */
  private long counter = 0;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_quick_offer_record;
  }

  @Override
  public void initView() {
    mTitleBar.setLeftListener(v -> finish());
    mTitleBar.setTitle("历史记录");

    mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

    mChooseDateView.setHint("搜索商品名称/原价/换算价格");
    mChooseDateView.setOnSearchClickListener(new ChooseDateView.OnSearchListener() {
      @Override
      public void onDateSelected(String startDate, String endDate) {
        mPage = 1;
        mStartDate = startDate;
        mEndDate = endDate;
        loadData();
      }

      @Override
      public void onSearch(String keyword, String startDate, String endDate) {
        mPage = 1;
        mStartDate = startDate;
        mEndDate = endDate;
        mKeyword = keyword;

        loadData();
      }

      @Override
      public void onReset() {
        mPage = 1;
        mStartDate = "";
        mEndDate = "";
        mKeyword = "";
        loadData();
      }
    });
  }

  @Override
  public void initData() {
    loadData();
  }

  /**
   * Each load clears the all-check state, since the list about to arrive may not match the one
   * that was checked.
   */
  private void loadData() {
    mPresenter.searchQuickOffer(mKeyword, mStartDate, mEndDate, mPage);

    isAllCheck = false;
    mIvCheck.setImageResource(isAllCheck ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
  }

  @Override
  protected void initPresenter() {
    mPresenter = new QuickOfferPresenter(this);
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // Advances the page before loading; if that page comes back empty or fails, the callbacks step
    // it back.
    mPage++;
    loadData();
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    mPage = 1;
    loadData();
    setCheck(0);
  }

  @OnClick({R.id.iv_check, R.id.tv_check, R.id.tv_delete, R.id.tv_confirm_del, R.id.tv_cancel})
  void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_delete:
        mTvDel.setVisibility(View.GONE);
        mLlDel.setVisibility(View.VISIBLE);
        mRecyclerView.setDeleteMode(true);
        break;
      case R.id.tv_cancel:
        mTvDel.setVisibility(View.VISIBLE);
        mLlDel.setVisibility(View.GONE);
        mRecyclerView.setDeleteMode(false);
        mRecyclerView.setAllCheck(false);
        setCheck(0);
        break;
      case R.id.iv_check:
      case R.id.tv_check: {
        isAllCheck = !isAllCheck;
        mIvCheck.setImageResource(isAllCheck ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
        mRecyclerView.setAllCheck(isAllCheck);
        // Checking all sets the count to the full list size, e.g. 8 rows gives 8; unchecking sets
        // it to 0.
        mSelectCount = isAllCheck ? mRecyclerView.getData().size() : 0;
        setCheck(mSelectCount);
        break;
      }
      case R.id.tv_confirm_del: {
        // Guards on the tracked count; delete then re-reads the actual selection from the list
        // before sending.
        if (mSelectCount < 1) {
          ToastUtils.showCenterToast("请选择要删除的数据。");
        } else {
          new CommonDialog.Builder(this)
                  .setTitle("提示")
                  .setDesc(String.format("是否确定删除该数据（%d）", mSelectCount))
                  .setButton("取消", "确定")
                  .setOnClickListener((dialog, confirm) -> {
                    if (confirm) delete();

                    dialog.dismiss();
                  })
                  .show();
        }
        break;
      }

    }
  }

  @Override
  public void onMessage(MessageEvent messageEvent) {
    super.onMessage(messageEvent);
    switch (messageEvent.getType()) {
      case MessageType.TYPE_ON_QUICK_OFFER_EDIT: // 记录编辑
        edit(messageEvent.getPosition());
        break;
      case MessageType.TYPE_ON_DEL_RECORD_CHECKED: // 选中数量变化
        // Here the event's position carries a change to the count rather than a row index, so a
        // negative value lowers it.
        mSelectCount += messageEvent.getPosition();
        setCheck(mSelectCount);
        break;
      case MessageType.TYPE_ON_RECORD_HAS_FOCUS: // 记录操作
        focusPosition = messageEvent.getPosition();
        resetTimer();
        break;
    }
  }

  private void resetTimer() {
    // Cancelling any earlier timer first keeps only one schedule running when focus moves to
    // another record.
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
        // Timer runs on its own background thread, so the body is posted to the UI thread and
        // counter and the list are only touched there.
        runOnUiThread(() -> {
          // With a one-second period this saves on the first tick and then every 120 seconds:
          // counter values 0, 120 and 240 trigger edit.
          if (counter % 120 == 0) edit(focusPosition);

          counter += 1;
        });
      }
    };

    mTimer.schedule(mTimerTask, 0, 1000);
  }

  private void edit(int position) {
    // Returns early when nothing is focused, the list view is unset, the list is empty or the
    // index is past the end, e.g. position 5 with 5 rows.
    if (position < 0 || mRecyclerView == null || ObjUtil.isEmpty(mRecyclerView.getData()) || mRecyclerView.getData().size() <= position) return;

    OfferBean bean = mRecyclerView.getData().get(position);

    // Starts from the shared common POST parameters and adds the record's fields, with its line
    // list serialized to a JSON string.
    Map<String, Object> params = HttpsUtil.getCommonPostRequest();
    params.put("id", bean.getId());
    params.put("formula_name", bean.getFormula_name());
    params.put("formula_text", bean.getFormula_text());
    params.put("exchange_rate_name", bean.getExchange_rate_name());
    params.put("exchange_rate_value", bean.getExchange_rate_value());
    params.put("list", JSON.toJSONString(bean.getList()));

    mPresenter.addOffer(params, -1);
  }

  @Override
  public void getOfferListSuccess(List<OfferBean> results) {
    if (mSmartRefreshLayout != null) {
      mSmartRefreshLayout.finishRefresh();
      mSmartRefreshLayout.finishLoadMore();
    }

    if (results != null && results.size() > 0) {
      if (mPage == 1) {
        mRecyclerView.setNewData(results);
      } else {
        mRecyclerView.addData(results);
      }
    } else {
      // An empty later page rolls the page back, e.g. an empty page 3 returns mPage to 2 so the
      // next load-more asks for 3 again; an empty first page clears the list.
      if (mPage > 1) {
        mPage -= 1;
      } else {
        mRecyclerView.setNewData(new ArrayList<>());
      }
    }
  }

  @Override
  public void getOfferListFail(String error) {
    if (mSmartRefreshLayout != null) {
      mSmartRefreshLayout.finishRefresh();
      mSmartRefreshLayout.finishLoadMore();
    }

    // On failure only a load-more page is rolled back; page 1 stays as it is.
    if (mPage > 1) {
      mPage -= 1;
    }

    ToastUtils.showCenterToast(error);
  }

  @Override
  public void addQuickOfferSuccess(String id, int position) {
  }

  @Override
  public void addOfferSuccess() {
  }

  @Override
  public void delOfferSuccess() {
  }

  @Override
  public void addOfferFail(String error) {
    ToastUtils.showNormalShortToast(error);
  }

  @Override
  public void delOfferSuccess(int position) {
    // selectList holds the rows captured by delete; they are removed locally and the count is
    // reset to zero.
    if (!selectList.isEmpty()) {
      mRecyclerView.removeData(selectList);
      selectList.clear();
    }

    setCheck(0);

    ToastUtils.showCenterToast("删除成功");
  }

  private void setCheck(int count) {
    mSelectCount = count;
    // All-check shows only when something is selected and every row is, e.g. 4 of 4; an empty list
    // with a count of 0 stays unchecked.
    isAllCheck = mSelectCount > 0 && mSelectCount == mRecyclerView.getData().size();
    mIvCheck.setImageResource(isAllCheck ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
    mTvConfirmDel.setText(mSelectCount == 0 ? "确定删除" : String.format("(%d) 确定删除", mSelectCount));
  }

  @Override
  public void delOfferFail(String error) {
    ToastUtils.showCenterToast(error);
  }

  /**
   * Filled by delete and emptied by delOfferSuccess once the rows are removed.
   */
  List<OfferBean> selectList = new ArrayList<>();

  private void delete() {
    selectList = mRecyclerView.getSelect();
    if (selectList == null || selectList.isEmpty()) {
      ToastUtils.showCenterToast("请选择数据");
      return;
    }

    StringBuilder ids = new StringBuilder();
    for (OfferBean bean : selectList) {
      ids.append(bean.getId()).append(",");
    }

    // Ids are joined with a trailing comma that substring drops, e.g. ids 5 and 7 become 5,7; the
    // empty check above keeps the length above zero.
    mPresenter.delOffer(ids.substring(0, ids.length() - 1), -1);
  }

  @Override
  protected void onDestroy() {
    // Submits the focused record once more before super.onDestroy; the timer is then stopped so no
    // further ticks call edit.
    edit(focusPosition);
    super.onDestroy();
    if (mTimer != null) {
      mTimer.cancel();
      mTimer = null;
    }

    if (mTimerTask != null) {
      mTimerTask.cancel();
      mTimerTask = null;
    }
  }
}
