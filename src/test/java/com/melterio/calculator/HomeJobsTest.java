/*
 * Drives the home screen's two tabs through real screens against the test server. Each test saves
 * sheets through the app's own network service (addSheet), starts HomeActivity and reads the lists
 * with rows(), which finds the tab's fragment and collects the texts of its visible rows. Pieces
 * show in tab 0 (PieceFragment) and offers in tab 1 (OfferFragment). showTab taps a tab and idles
 * the main looper so that fragment has a view before it is read. Replies arrive asynchronously, so
 * each list check waits for the expected rows instead of reading them once.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.WebViewActivity;
import com.melterio.calculator.view.fragment.OfferFragment;
import com.melterio.calculator.view.fragment.PieceFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home screen jobs: both lists from the server, search, refresh and paging, opening and deleting
 * a sheet, banner, rates and the unread count.
 */
public class HomeJobsTest extends AppTestCase {

    @Test
    public void listsOfBothTabsComeFromTheServerAndSearchNarrowsThem() {
        // Four sheets are saved, so the user is made VIP first to get past the free number of
        // sheets.
        makeVip(loginNewUser());
        addSheet(false, "苹果报盘", "红富士");
        addSheet(false, "梨子报盘", "雪梨");
        addSheet(true, "苹果件套", "嘎啦");
        addSheet(true, "香蕉件套", "香蕉");
        HomeActivity home = start(HomeActivity.class);
        // The piece tab is the one shown on start, so no showTab is needed; rows come newest
        // first, so the sheet saved last is on top.
        waitUntil(() -> rows(home, PieceFragment.class, R.id.tv_title).equals(List.of("香蕉件套", "苹果件套")));
        showTab(home, 1);
        // The offer list is also in reverse order of saving.
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).equals(List.of("梨子报盘", "苹果报盘")));

        // Child 0 of the search view is the text field; child 1 is the clear button tapped further
        // down.
        EditText key = (EditText) ((ViewGroup) home.findViewById(R.id.searchView)).getChildAt(0);
        key.setText("苹果");
        // The IME search action runs the search; the keyword filters both tabs, which the piece
        // tab check after it shows.
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).equals(List.of("苹果报盘")));
        showTab(home, 0);
        waitUntil(() -> rows(home, PieceFragment.class, R.id.tv_title).equals(List.of("苹果件套")));

        // the × empties the field, which ends the search in both tabs
        ((ViewGroup) home.findViewById(R.id.searchView)).getChildAt(1).performClick();
        // Only the count is checked here, since the order was already checked before the search.
        waitUntil(() -> rows(home, PieceFragment.class, R.id.tv_title).size() == 2);
        showTab(home, 1);
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).size() == 2);
    }

    @Test
    public void pullToRefreshReloadsTheFirstPageAndLoadMoreAddsTheNext() {
        makeVip(loginNewUser());
        // Twelve offers fill two pages at the page size of 10 that getOfferList is called with
        // elsewhere in this class.
        for (int i = 1; i <= 12; i++) {
            addSheet(false, "报盘" + i, "品" + i);
        }
        HomeActivity home = start(HomeActivity.class);
        showTab(home, 1);
        // Only the first page is shown: 10 rows.
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).size() == 10);
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // Loading more fetches page 2 and adds the last 2 rows. Because rows come newest first,
        // the oldest sheet, 报盘1, ends up at index 11.
        refresh.autoLoadMore();
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).size() == 12);
        assertEquals("报盘1", rows(home, OfferFragment.class, R.id.tv_name).get(11));

        // This sheet is saved after the lists have loaded, so only a refresh can bring it in.
        addSheet(false, "新报盘", "新品");
        // pulled again once the footer has closed
        waitUntil(() -> refresh.getState() == RefreshState.None);
        // A refresh reloads page 1, so the list drops back to 10 rows with the newest sheet on
        // top.
        refresh.autoRefresh();
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).size() == 10);
        assertEquals("新报盘", rows(home, OfferFragment.class, R.id.tv_name).get(0));
    }

    @Test
    public void aSavedSheetDeletesFromTheList() {
        // No makeVip call here: two sheets stay within what the free user may save.
        loginNewUser();
        addSheet(false, "旧报盘", "旧品");
        addSheet(false, "新报盘", "新品");
        HomeActivity home = start(HomeActivity.class);
        showTab(home, 1);
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).size() == 2);

        // Row 0 is the newer sheet, so deleting it must leave the older one.
        list(home, OfferFragment.class).getChildAt(0).findViewById(R.id.btnDelete).performClick();
        // The delete button only opens a confirmation dialog; tv_confirm is what sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).equals(List.of("旧报盘")));
        assertEquals("删除成功", latestToast());
        // The server side is checked too: the list fetched directly must hold one sheet.
        BaseResp<List<OfferBean>> left = call(cb -> NetworkMaster.getInstance().getCommonService()
                .getOfferList(ConfigStorage.getInstance().getToken(), 1, 10, null, cb));
        assertEquals(1, left.getData().size());
    }

    /** Two rows deleted one after the other, the second before the first reply is handled: each reply drops its own row. */
    @Test
    public void twoQuickDeletesDropTheirOwnRows() throws InterruptedException {
        // Six sheets in total, three per tab, so the user is made VIP.
        makeVip(loginNewUser());
        for (String n : new String[]{"一", "二", "三"}) {
            addSheet(true, n + "件套", "品");
            addSheet(false, n + "报盘", "品");
        }
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> rows(home, PieceFragment.class, R.id.tv_title).size() == 3);
        // Rows 0 and 1 hold the 三 and 二 sheets (newest first), so the row left must be the 一
        // sheet.
        deleteFirstTwo(home, PieceFragment.class);
        waitUntil(() -> rows(home, PieceFragment.class, R.id.tv_title).size() == 1);
        assertEquals(List.of("一件套"), rows(home, PieceFragment.class, R.id.tv_title));
        showTab(home, 1);
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).size() == 3);
        deleteFirstTwo(home, OfferFragment.class);
        waitUntil(() -> rows(home, OfferFragment.class, R.id.tv_name).size() == 1);
        assertEquals(List.of("一报盘"), rows(home, OfferFragment.class, R.id.tv_name));
    }

    @Test
    public void bannerAndRatesShowAndTheChosenRateStays() {
        loginNewUser();
        HomeActivity home = start(HomeActivity.class);
        TextView rate2 = home.findViewById(R.id.tv_rate_2);
        // Waits until rate 2 shows the server's value, then reads rate 1 and both currency labels
        // straight away.
        waitUntil(() -> "7.75".equals(rate2.getText().toString()));
        assertEquals("7.10", text(home, R.id.tv_rate_1));
        assertEquals("美元", text(home, R.id.tv_rate_desc_1));
        assertEquals("欧元", text(home, R.id.tv_rate_desc_2));

        // The banner widget holds a ViewPager as its first child; its pages appear only once the
        // banner data has arrived.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_banner)).getChildAt(0);
        waitUntil(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        // Tapping a banner page starts WebViewActivity with a url extra ending in the instructions
        // page.
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("/page/instructions.html"));

        rate2.performClick();
        // The choice list is measured and laid out by hand so its rows exist as children. Child 2
        // sets rate 2 to 0.91 and its label to 港币.
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        choices.measure(0, 0);
        choices.layout(0, 0, 1000, 1000);
        choices.getChildAt(2).performClick();
        assertEquals("0.91", rate2.getText().toString());
        assertEquals("港币", text(home, R.id.tv_rate_desc_2));

        // the chosen rate stays on a new start
        HomeActivity again = start(HomeActivity.class);
        // A new HomeActivity must show the earlier choice, so the choice has to be stored beyond
        // the activity that made it.
        waitUntil(() -> "0.91".equals(text(again, R.id.tv_rate_2)));
    }

    // ---------------------------------------------------------------- helpers

    /** Saves a sheet through the app's network layer, as a sheet screen does. */
    private static void addSheet(boolean piece, String title, String product) {
        // Starts from the common request map and adds the sheet's fields; type 1 and id 0 are sent
        // for every sheet.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("title", title);
        map.put("type", 1);
        // One row with the product, price 10 and weight 1, built as JSON text.
        String row = "{\"product\":\"" + product + "\",\"price\":\"10\",\"weight\":\"1\"}";
        // A piece's list is an array of rows, while an offer's list is an array of tables. For
        // example, a piece is "[{...}]" and an offer is "[[{...}]]".
        map.put("list", piece ? "[" + row + "]" : "[[" + row + "]]");
        map.put("id", 0);
        if (piece) {
            // Pieces and offers are saved through different service methods.
            call(cb -> NetworkMaster.getInstance().getCommonService().addPiece(map, cb));
        } else {
            call(cb -> NetworkMaster.getInstance().getCommonService().addOffer(map, cb));
        }
    }

    /** Confirms the deletes of the tab's first two rows; the first is answered, not yet handled, when the second is confirmed. */
    private static void deleteFirstTwo(HomeActivity home, Class<? extends Fragment> tab) throws InterruptedException {
        // awaitReplies runs first, so no earlier request is still counted when the loop below
        // waits on the counter.
        awaitReplies();
        // AppTestCase's private REQUESTS counter is read by reflection. After each confirm the
        // loop waits for it to reach 0 before the next tap.
        AtomicInteger requests = ReflectionHelpers.getStaticField(AppTestCase.class, "REQUESTS");
        for (int row = 0; row < 2; row++) {
            // Row 1 is still the second row, because the first delete's reply has not been handled
            // yet.
            list(home, tab).getChildAt(row).findViewById(R.id.btnDelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // This wait only sleeps and runs nothing on the main looper, which keeps the first
            // reply unhandled while the second delete is confirmed.
            while (requests.get() > 0) {
                Thread.sleep(20);
            }
        }
    }

    /** Lets the user past the free number of sheets, as a paid order would (test code only). */
    private static void makeVip(LoginBean user) {
        // The user record in the server's data is changed while holding the server object's lock.
        synchronized (server) {
            // vip_time is set one day ahead, in the "yyyy-MM-dd HH:mm:ss" form.
            AppTestCase.<Map<Integer, JSONObject>>serverData("users").get(user.getUserinfo().getId())
                    .put("vip_time", LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        }
    }

    /** Taps the tab (0 件套, 1 报盘). */
    private static void showTab(HomeActivity home, int tab) {
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(tab).performClick();
        // Idling runs the work the tab tap posted, so the tab's fragment has its view before
        // rows() looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the list of the first fragment of class tab that has a view, and fails the test when
     * there is none.
     */
    private static RecyclerView list(HomeActivity home, Class<? extends Fragment> tab) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.mRecyclerView);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The texts of view id in the rows the tab's list shows. */
    private static List<String> rows(HomeActivity home, Class<? extends Fragment> tab, int id) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(home, tab);
        // Only laid-out children are read, so rows scrolled off the screen are not counted.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(id);
            // Children without the id and children that are not visible are skipped.
            if (tv != null && rv.getChildAt(i).getVisibility() == View.VISIBLE) {
                names.add(tv.getText().toString());
            }
        }
        return names;
    }
}
