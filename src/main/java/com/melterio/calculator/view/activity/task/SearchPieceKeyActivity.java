/*
 * Lets the user search piece goods or piece names, check matching results and hand the checked
 * ones back to the launching screen. mPageType comes from the launching Intent. It picks which
 * presenter search runs and which category string goes with every keyword-history call. Results
 * fill mSearchList, which the adapter shares, and the check-all icon follows the adapter's
 * selection, whether it changes through the buttons here or through result-click events.
 * Confirming saves the search text to history, returns the checked products as a comma-joined
 * extra and finishes.
 */
package com.melterio.calculator.view.activity.task;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.ObjUtil;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.SearchPieceAdapter;
import com.melterio.calculator.dto.KeywordBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.dto.SearchPieceBean;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.presenter.SearchPiecePresenter;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.iview.ISearchPieceView;
import com.melterio.calculator.view.widgets.PieceSearchEditView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchPieceKeyActivity extends BaseActivity implements ISearchPieceView {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.mSearchView)
    PieceSearchEditView mSearchView;
    @BindView(R.id.rv_search)
    RecyclerView mRvSearch;
    @BindView(R.id.layout_choose)
    LinearLayout mLlChoose;
    @BindView(R.id.iv_check_all)
    ImageView mIvCheckAll;
    @BindView(R.id.rl_history)
    RelativeLayout mRlHistory;
    @BindView(R.id.mTagFlowLayout)
    TagFlowLayout mTagFlowLayout;
    private SearchPiecePresenter mPresenter;
    private SearchPieceAdapter mSearchAdapter;
    /**
     * The same list instance is handed to the adapter in initView, so clearing or refilling it
     * here changes what the list shows once the adapter is notified.
     */
    private List<SearchPieceBean> mSearchList = new ArrayList<>();
    private String mSearchKey;
    /**
     * 0 means goods search and any other value means piece-name search. It also picks the edit
     * hint and the category string sent with keyword calls.
     */
    private int mPageType = 0;
    /**
     * Mirrors whether every result is checked and is kept in step with both the adapter and the
     * check-all icon.
     */
    private boolean isChooseAll;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_piece_search_key;
    }

    @Override
    public void initView() {
        mTitleBar.setLeftListener(v -> finish());
        mTitleBar.setTitle("单品价格查询");
        // Defaults to 0, goods search, when the launcher passes no extra.
        mPageType = getIntent().getIntExtra("mPageType", 0);
        mSearchView.setEditHint(mPageType == 0 ? "商品名称" : "件套名称");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvSearch.setLayoutManager(linearLayoutManager);
        mSearchAdapter = new SearchPieceAdapter(this, mSearchList);
        mRvSearch.setAdapter(mSearchAdapter);
        mSearchView.setOnSearchClickListener(new PieceSearchEditView.OnSearchClickListener() {
            @Override
            public void onSearchClick(String searchText) {
                // Kept so searchResult can save and return the last searched text; a history-tag
                // click fills the edit box but does not set this field.
                mSearchKey = searchText;
                if (mPageType == 0) {
                    mPresenter.searchPieceGoods(searchText);
                } else {
                    mPresenter.searchPieceNames(searchText);
                }
            }

            @Override
            public void onConfirm() {
                searchResult();
            }

            @Override
            public void onClear() {
                // Empties the shared list and resets the check-all state, then hides both the
                // result list and the choose bar.
                mSearchList.clear();
                mSearchAdapter.setAllChoose(false);
                isChooseAll = false;
                mIvCheckAll.setImageResource(R.mipmap.ic_uncheck_2);
                mRvSearch.setVisibility(View.GONE);
                mLlChoose.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void initData() {
        // Loads the search history for the current category; the result arrives in
        // getKeywordListSuccess.
        mPresenter.keywordList(mPageType == 0 ? "商品名称" : "件套名称");
    }

    @OnClick({R.id.tv_choose, R.id.iv_check_all, R.id.iv_search_history_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_check_all:
            case R.id.tv_choose:
                // The icon and its label toggle the same flag, so one tap flips the checked state
                // of every result at once.
                isChooseAll = !isChooseAll;
                mIvCheckAll.setImageResource(isChooseAll ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
                mSearchAdapter.setAllChoose(isChooseAll);
                break;
            case R.id.iv_search_history_clear:
                // Deletion runs only after confirmation, and on success delKeywordSuccess empties
                // the tags; the dialog is dismissed either way.
                new CommonDialog.Builder(this)
                        .setTitle("提示")
                        .setDesc("确定删除搜索记录？")
                        .setButton("取消", "确认")
                        .setOnClickListener((dialog, isConfirm) -> {
                            if (isConfirm) {
                                mPresenter.delKeyword(mPageType == 0 ? "商品名称" : "件套名称");
                            }
                            dialog.dismiss();
                        }).show();
                break;
        }
    }

    @Override
    public void onMessage(MessageEvent event) {
        super.onMessage(event);
        // Posted when a single result is tapped; re-reads the adapter's all-chosen state so the
        // check-all icon follows changes made one item at a time.
        if (event.getType() == MessageType.TYPE_ON_SEARCH_RESULT_CLICKED) {
            isChooseAll = mSearchAdapter.isAllChoose();
            mIvCheckAll.setImageResource(isChooseAll ? R.mipmap.ic_checked_2 : R.mipmap.ic_uncheck_2);
        }
    }

    private void searchResult() {
        // Saves the search text under the current category before the result is built.
        mPresenter.addKeyword(mSearchKey, mPageType == 0 ? "商品名称" : "件套名称");
        Intent intent = new Intent();
        String keywords = getKeywords();
        // keyword is empty when nothing is checked and otherwise holds the last searched text.
        // keywords holds the checked products, or null when none are checked. For example,
        // checking A and B after searching "ab" gives keyword "ab" and keywords "A,B".
        intent.putExtra("keyword", ObjUtil.isEmpty(keywords)? "": mSearchKey);
        intent.putExtra("keywords",keywords);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Joins the product of each checked row with commas and cuts the trailing comma, so checking A
     * and B builds "A," then "A,B," and returns "A,B". With nothing checked the builder stays
     * empty and null is returned.
     */
    private String getKeywords() {
        StringBuilder stringBuilder = new StringBuilder();
        List<SearchPieceBean> list = mSearchAdapter.getData();
        for (SearchPieceBean bean : list) {
            if (bean.isChecked()) {
                stringBuilder.append(bean.getProduct()).append(",");
            }
        }
        if (stringBuilder.length() > 1) {
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        } else {
            return null;
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SearchPiecePresenter(this);
    }

    @Override
    public void searchProductSuccess(List<PieceBean> productList) {

    }

    @Override
    public void searchProductFail(String msg) {

    }

    @Override
    public void searchPieceSuccess(List<String> list) {
        // Earlier results are dropped first, so an empty response leaves an empty list behind the
        // hidden views.
        mSearchList.clear();
        if (list == null || list.isEmpty()) {
            ToastUtils.showCenterToast("暂无搜索结果");
            mRvSearch.setVisibility(View.GONE);
            mLlChoose.setVisibility(View.GONE);
        } else {
            for (String s : list) {
                mSearchList.add(new SearchPieceBean(s, false));
            }
            // Fresh results all start unchecked, so the check-all flag and icon are reset to
            // match.
            isChooseAll = false;
            mIvCheckAll.setImageResource(R.mipmap.ic_uncheck_2);
            mRvSearch.setVisibility(View.VISIBLE);
            mLlChoose.setVisibility(View.VISIBLE);
        }
        // Called in both branches so the adapter redraws the cleared or refilled shared list.
        mSearchAdapter.notifyDataSetChanged();
    }

    @Override
    public void searchPieceFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }

    @Override
    public void getKeywordListSuccess(List<KeywordBean> list) {
        setHistory(list);
    }

    private void setHistory(List<KeywordBean> list) {
        // A new adapter redraws the tags from list, and the click listener below captures the same
        // list to map a position back to its keyword.
        mTagFlowLayout.setAdapter(new TagAdapter<KeywordBean>(list) {
            @Override
            public View getView(FlowLayout parent, int position, KeywordBean bean) {
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_tag_view, mTagFlowLayout, false);
                textView.setText(bean.getKeyword());
                return textView;
            }
        });
        mTagFlowLayout.setOnTagClickListener((view, position, parent) -> {
            String keyword = list.get(position).getKeyword();
            // Puts the tag's text in the box with the cursor at its end, then searches it directly
            // in the current mode.
            mSearchView.getEditText().setText(keyword);
            mSearchView.getEditText().setSelection(keyword.length());
            if (mPageType == 0) {
                mPresenter.searchPieceGoods(keyword);
            } else {
                mPresenter.searchPieceNames(keyword);
            }
            return true;
        });
    }

    @Override
    public void getKeywordListFail(String msg) {

    }

    @Override
    public void addKeywordSuccess() {
        // Reloads history so the newly saved keyword shows up as a tag.
        mPresenter.keywordList(mPageType == 0 ? "商品名称" : "件套名称");
    }

    @Override
    public void delKeywordSuccess() {
        // Clears the tags locally with an empty list instead of fetching history again.
        setHistory(new ArrayList<>());
    }

    @Override
    public void delKeywordFail(String msg) {
        ToastUtils.showCenterToast(msg);
    }
}
