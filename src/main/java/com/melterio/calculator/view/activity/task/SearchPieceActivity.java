/*
 * Screen for looking up piece prices by two keyword filters, a goods name and a set name, plus an
 * optional start and end date, with results shown in a list that can be sorted by price. Keywords
 * come back from SearchPieceKeyActivity as activity results and dates come from a calendar dialog.
 * Each change sends a query through the presenter, whose success callback hands the rows to the
 * list on the UI thread. Every query path first runs checkStartAndEndDate, so no request goes out
 * while the start date is after the end date. The sort state survives date changes and edit
 * events, but a full reload clears it.
 */
package com.melterio.calculator.view.activity.task;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.KeywordBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.dto.SearchPieceBean;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.SearchPiecePresenter;
import com.melterio.calculator.utils.SelectDateUtil;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.ISearchPieceView;
import com.melterio.calculator.view.widgets.SearchEnabledView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CalendarDialog;
import com.melterio.calculator.view.widgets.hrecyclerview.SearchPieceRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchPieceActivity extends BaseActivity implements ISearchPieceView {
    private static final String TAG = "SearchPieceActivity";

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;

    @BindView(R.id.mSearchView)
    SearchEnabledView mSearchView;

    @BindView(R.id.mSearchView2)
    SearchEnabledView mSearchView2;

    @BindView(R.id.tv_history)
    TextView mTvHistory;

    @BindView(R.id.tv_history2)
    TextView mTvHistory2;

    @BindView(R.id.rv_search_result)
    SearchPieceRecyclerView mRvResult;

    private SearchPiecePresenter mPresenter;
    private List<SearchPieceBean> mSearchList = new ArrayList<>();

    /**
     * Request codes that tell onActivityResult which of the two keyword fields the returned
     * selection fills.
     */
    private final int REQUEST_GOODS = 10001;
    private final int REQUEST_NAMES = 10002;

    //查询关键词：商品名称
    private String mSearchKey;

    //查询关键词：件套名称
    private String mSearchKey2;

    //产品名称key
    private String mProductKey;
    //件套名称key
    private String mClientKey;


    //开始时间
    private String mStartDate;
    //结束时间
    private String mEndDate;

    //排序
    public static final String ORDER_ASC = "asc";//正序
    public static final String ORDER_DESC = "desc";//反序

    /**
     * Sort column and direction sent with each query; both are null when unsorted, and mOrder is
     * also passed to the list along with the rows.
     */
    private String mOrderField;
    private String mOrder;

    @BindView(R.id.tv_start_time)
    TextView mTvStart;

    @BindView(R.id.tv_end_time)
    TextView mTvEnd;

    private List<PieceBean> mResultList; //结果

    @Override
    public void initView() {
        mTitleBar.setLeftListener(view -> finish());
        mTitleBar.setTitle("单品价格查询");

        mSearchView.setHint("商品名称");
        mSearchView2.setHint("件套名称");

        // Tapping the field opens the keyword picker in mode 0 with the current key filled in;
        // clearing it drops both goods keys, hides the history line and reloads.
        mSearchView.setOnSearchClickListener(new SearchEnabledView.OnSearchListener() {
            @Override
            public void onEditClick() {
                Intent intent = new Intent(SearchPieceActivity.this, SearchPieceKeyActivity.class);
                intent.putExtra("mPageType", 0);
                intent.putExtra("mSearchKey", mSearchKey);
                startActivityForResult(intent, REQUEST_GOODS);
            }

            @Override
            public void onClear() {
                mProductKey = null;
                mSearchKey = null;
                mTvHistory.setVisibility(View.GONE);
                loadData();

            }
        });

        // Same wiring as the goods field, but in picker mode 1 with its own request code, so the
        // result lands in the set-name keys.
        mSearchView2.setOnSearchClickListener(new SearchEnabledView.OnSearchListener() {
            @Override
            public void onEditClick() {
                Intent intent = new Intent(SearchPieceActivity.this, SearchPieceKeyActivity.class);
                intent.putExtra("mPageType", 1);
                intent.putExtra("mSearchKey", mSearchKey2);
                startActivityForResult(intent, REQUEST_NAMES);
            }

            @Override
            public void onClear() {
                mClientKey = null;
                mSearchKey2 = null;
                mTvHistory2.setVisibility(View.GONE);
                loadData();

            }
        });
    }

    /**
     * Reruns the search from scratch: it stops on an invalid date range, resets sorting to none,
     * queries with the current keywords and dates, then copies the keywords into the history
     * labels.
     */
    private void loadData() {
        if (checkStartAndEndDate()) {
            return;
        }
        // Sorting is reset so that any new filter starts unsorted, and the price toggle starts
        // again at ascending.
        mOrderField = null;
        mOrder = null;
        mPresenter.searchProduct(mSearchKey, mSearchKey2, mStartDate, mEndDate, null, null);
        mSearchList.clear();
        mTvHistory.setText(mSearchKey);
        mTvHistory2.setText(mSearchKey2);
    }

    @Override
    public void initData() {
        loadData();
    }

    @OnClick({R.id.tv_search, R.id.tv_reset, R.id.tv_start_time, R.id.tv_end_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                loadData();
                break;
            // Reset clears both keywords, both dates and their visible fields before reloading, so
            // the reload sends a query with no filters and no sort.
            case R.id.tv_reset:
                mProductKey = null;
                mSearchKey = null;
                mClientKey = null;
                mSearchKey2 = null;
                mSearchView.setText("");
                mSearchView2.setText("");
                mTvHistory.setVisibility(View.GONE);
                mTvHistory2.setVisibility(View.GONE);
                mStartDate = null;
                mEndDate = null;
                mTvStart.setText("");
                mTvEnd.setText("");
                loadData();
                break;
            case R.id.tv_start_time://开始时间
                SelectDateUtil.showCalendarDialog(this, new CalendarDialog.OnSelectedListener() {
                    @Override
                    public void onSelect(String date, Dialog dialog) {
                        // The picked date is applied first and rolled back if it puts start after
                        // end; the dialog then stays open so another day can be chosen.
                        String original = mStartDate;
                        mStartDate = date;
                        if (checkStartAndEndDate()) {
                            mStartDate = original;
                            return;
                        }

                        if (checkStartAndEndDate()) {
                            return;
                        }

                        // Unlike loadData, a date change keeps the current sort, and the label is
                        // updated only once the range has passed the check.
                        mPresenter.searchProduct(mSearchKey, mSearchKey2, mStartDate, mEndDate, mOrderField, mOrder);
                        mTvStart.setText(mStartDate);
                        dialog.dismiss();
                    }
                }, mStartDate);
                break;
            case R.id.tv_end_time://结束时间
                SelectDateUtil.showCalendarDialog(this, new CalendarDialog.OnSelectedListener() {
                    @Override
                    public void onSelect(String date, Dialog dialog) {
                        // Mirror of the start-date handler: the new end date is rolled back if it
                        // falls before the start, and the dialog closes only on success.
                        String original = mEndDate;
                        mEndDate = date;
                        if (checkStartAndEndDate()) {
                            mEndDate = original;
                            return;
                        }

                        if (checkStartAndEndDate()) {
                            return;
                        }
                        mPresenter.searchProduct(mSearchKey, mSearchKey2, mStartDate, mEndDate, mOrderField, mOrder);
                        mTvEnd.setText(mEndDate);
                        dialog.dismiss();
                    }
                }, mEndDate);
                break;
        }
    }

    @Override
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        switch (event.getType()) {
            // After a piece is edited elsewhere, the list is queried again with the same filters
            // and sort so that it shows the change.
            case MessageType.TYPE_ON_PIECE_EDIT:
                if (checkStartAndEndDate()) {
                    return;
                }

                mPresenter.searchProduct(mSearchKey, mSearchKey2, mStartDate, mEndDate, mOrderField, mOrder);
                break;
            case MessageType.TYPE_ON_SEARCH_RESULT_ITEM_CLICKED: {
                // The position indexes mResultList, the last successful result. Any failure in the
                // lookup, such as an index out of range or no result yet, is caught and shown as a
                // toast.
                int position = event.getPosition();
                try {
                    PieceBean bean = mResultList.get(position);
                    Intent intent = new Intent(this, PieceCreateActivity.class);
                    intent.putExtra("pieceBean", bean);
                    intent.putExtra("position", position);
                    intent.putExtra("formSearch", true);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showCenterToast("数据错误，请退出重试");
                }
                break;
            }
            case MessageType.TYPE_ON_SEARCH_RESULT_ORDER_CLICKED: {
                //按价格排序：升序 -> 降序 -> 不排序
                if (checkStartAndEndDate()) {
                    return;
                }

                // Each click moves one step through the cycle: unsorted to asc, asc to desc, and
                // desc back to unsorted with the field also cleared. So three clicks starting from
                // unsorted end with an unsorted query again.
                mOrderField = "price";
                if (TextUtils.isEmpty(mOrder)) {//未排序时改为升序
                    mOrder = ORDER_ASC;
                } else if (ORDER_ASC.equals(mOrder)) {//升序时改为降序
                    mOrder = ORDER_DESC;
                } else {
                    mOrder = null;
                    mOrderField = null;
                }

                mPresenter.searchProduct(mSearchKey, mSearchKey2, mStartDate, mEndDate, mOrderField, mOrder);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return changes anything. The 'keyword' value is shown in the search
        // field, while 'keywords' becomes the query key and the history text, and the history line
        // is hidden when that key is empty. Either way, the list then reloads with sorting reset.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GOODS) {
                mProductKey = data.getStringExtra("keyword");
                mSearchKey = data.getStringExtra("keywords");
                mSearchView.setText(mProductKey);
                mTvHistory.setText(mSearchKey);
                mTvHistory.setVisibility(ObjUtil.isEmpty(mSearchKey) ? View.GONE : View.VISIBLE);
            } else if (requestCode == REQUEST_NAMES) {
                mClientKey = data.getStringExtra("keyword");
                mSearchKey2 = data.getStringExtra("keywords");
                mSearchView2.setText(mClientKey);
                mTvHistory2.setText(mSearchKey2);
                mTvHistory2.setVisibility(ObjUtil.isEmpty(mSearchKey2) ? View.GONE : View.VISIBLE);
            }
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_search;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SearchPiecePresenter(this);
    }

    /**
     * These keyword callbacks are part of the view interface, but this screen needs no action on
     * them.
     */
    @Override
    public void getKeywordListSuccess(List<KeywordBean> data) {
    }

    @Override
    public void getKeywordListFail(String msg) {

    }

    @Override
    public void addKeywordSuccess() {

    }

    @Override
    public void delKeywordSuccess() {

    }

    @Override
    public void delKeywordFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void searchPieceSuccess(List<String> data) {
    }

    @Override
    public void searchPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    /**
     * mResultList is set before the UI update, so item-click positions map onto the new rows. The
     * list itself is updated through runOnUiThread, so this callback can arrive on any thread.
     */
    @Override
    public void searchProductSuccess(List<PieceBean> data) {
        this.mResultList = data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRvResult.setData(data, mOrder);
            }
        });
    }

    @Override
    public void searchProductFail(String msg) {

    }

    /**
     * Returns true and shows a toast only when both dates are set and the start parses to a later
     * day than the end. A missing date or a parse failure counts as valid. For example, a start on
     * the 10th and an end on the 9th of the same month returns true, while equal days return false
     * because after is strict.
     */
    private boolean checkStartAndEndDate() {
        if (ObjUtil.isEmpty(mStartDate) || ObjUtil.isEmpty(mEndDate)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date startDate = sdf.parse(mStartDate);
            Date endDate = sdf.parse(mEndDate);
            if (startDate.after(endDate)) {
                ToastUtils.showCenterToast("开始日期不能晚于结束日期");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
