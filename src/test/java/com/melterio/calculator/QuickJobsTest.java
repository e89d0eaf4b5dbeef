/*
 * Drives the quick-offer screen and its history screen through Robolectric activity controllers,
 * using the AppTestCase parent's helpers (loginNewUser, waitUntil, call, awaitReplies,
 * latestToast) to sign in, wait on the main looper and read replies. The tests tap and type into
 * RecyclerView rows through row() and type(), then poll records(), which fetches the account's
 * saved quick offers via searchQuickOffer, until the screen's autosave has reached the server.
 * holderView scrolls and idles the looper before reading a row, because a view holder exists only
 * after layout. type() waits on the activity's private counter field before setting text, so each
 * edit lands after the focus-driven save has started.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.WebViewActivity;
import com.melterio.calculator.view.activity.task.OfferQuickActivity;
import com.melterio.calculator.view.activity.task.QuickOfferRecordActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Quick mode (OfferQuickActivity) and its history (QuickOfferRecordActivity), run through
 * the real screens against the server stand-in. Every screen started here is destroyed at the end,
 * since EventBus (static) would otherwise hand a later test's row events to it.
 */
public class QuickJobsTest extends AppTestCase {

    /** Shortcut without a session, home's quick button, the quick-mode flag, the banner, double back, exit. */
    @Test
    public void quickModeEntryAndExit() {
        // Accepts the protocol without logging in, so the shortcut launch below finds no session
        // and must send the user to login.
        agreeProtocol();
        ActivityController<OfferQuickActivity> noSession = Robolectric.buildActivity(OfferQuickActivity.class).setup();
        Intent login = shadowOf(noSession.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent has to carry formShortCuts 3; 0 would mean the extra was missing.
        assertEquals(3, login.getIntExtra("formShortCuts", 0));
        noSession.pause().stop().destroy();
        // Clears the quick-mode flag so the home screen built next starts nothing by itself, as
        // the following assertNull checks.
        ConfigStorage.getInstance().exitQuickMode();

        loginNewUser();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        // The intent this click starts is reused below to build the quick screen, so it gets the
        // same extras home sends.
        home.get().findViewById(R.id.tv_quick).performClick();
        Intent quick = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(OfferQuickActivity.class.getName(), quick.getComponent().getClassName());
        home.pause().stop().destroy();

        ActivityController<OfferQuickActivity> c = Robolectric.buildActivity(OfferQuickActivity.class, quick).setup();
        OfferQuickActivity a = c.get();
        View banner = a.findViewById(R.id.rl_banner);
        // Banner items arrive asynchronously, so this waits until the banner is visible and its
        // inner pager group holds at least one item view.
        waitUntil(() -> banner.getVisibility() == View.VISIBLE
                && ((ViewGroup) ((ViewGroup) a.findViewById(R.id.quick_banner)).getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.quick_banner)).getChildAt(0)).getChildAt(0).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Only the suffix is checked, because the host comes from the configured base URL.
        assertTrue(web.getStringExtra("url").endsWith("/page/quick_offer.html"));
        a.findViewById(R.id.iv_banner_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());

        // the flag makes home open quick mode again at start
        ActivityController<HomeActivity> again = Robolectric.buildActivity(HomeActivity.class).setup();
        // A fresh home instance must redirect straight to quick mode while the flag is set.
        assertEquals(OfferQuickActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());

        // The same key event is sent twice: the first press only shows the toast and keeps the
        // screen open, and the second finishes this screen and the redirecting home instance.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用", latestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
        assertTrue(again.get().isFinishing());
        // Leaving by the back key keeps the flag set; only the exit button clears it, as the next
        // launch shows.
        assertTrue(ConfigStorage.getInstance().isQuickMode());
        c.pause().stop().destroy();
        again.pause().stop().destroy();

        // Built without an intent, since the flag alone makes the screen usable.
        ActivityController<OfferQuickActivity> c2 = Robolectric.buildActivity(OfferQuickActivity.class).setup();
        c2.get().findViewById(R.id.tv_exit).performClick();
        assertFalse(ConfigStorage.getInstance().isQuickMode());
        assertTrue(c2.get().isFinishing());
        c2.pause().stop().destroy();
    }

    /** Price to converted value and back, the name column, saving on focus loss and on leaving, deleting the last row. */
    @Test
    public void quickModeCalculatesAndSaves() {
        loginNewUser();
        ActivityController<OfferQuickActivity> c = Robolectric.buildActivity(OfferQuickActivity.class).setup();
        OfferQuickActivity a = c.get();
        TextView rate = a.findViewById(R.id.tv_parities);
        TextView formula = a.findViewById(R.id.tv_formula_name);
        // Waits until the rate and the formula have loaded from the server, because the
        // conversions typed below depend on both.
        waitUntil(() -> "7.10".equals(rate.getText().toString()) && "默认公式".equals(formula.getText().toString()));
        // the screen focuses the first empty field 500 ms after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("美元", ConfigStorage.getInstance().getRateName());
        a.findViewById(R.id.tv_parities_name).performClick();
        // Picks the second rate in the dialog, which replaces 7.10 with 7.75; its name later shows
        // up in the saved record's exchange_rate_name.
        holderView(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 1, R.id.ll_root).performClick();
        assertEquals("7.75", rate.getText().toString());

        // The check on the last row toggles the name column: it shows the column title and stores
        // isShowName.
        row(a, 4, R.id.iv_check).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_title_product_name).getVisibility());
        assertTrue(ConfigStorage.getInstance().isShowName());
        type(a, row(a, 0, R.id.et_name), "苹果");
        type(a, row(a, 0, R.id.et_price1), "100");
        // With the default formula price times rate, 100 × 7.75 = 775, shown with two decimals.
        assertEquals("775.00", text(row(a, 0, R.id.et_price2)));
        type(a, row(a, 1, R.id.et_price2), "77.5");
        // Typing in the converted column solves backwards: 77.5 ÷ 7.75 = 10, shown as 10.00.
        assertEquals("10.00", text(row(a, 1, R.id.et_price1)));
        // Moving focus from row to row saves the row just left, so after typing in rows 0, 1, 4
        // and then 2, three records exist and row 2 is still unsaved.
        type(a, row(a, 4, R.id.et_price1), "5");
        type(a, row(a, 2, R.id.et_price1), "2");
        waitUntil(() -> records().size() == 3);
        List<OfferBean> saved = records();
        // records() lists the newest first, so index 2 is row 0, the first one saved.
        assertEquals("苹果|100|775.00", saved.get(2).getSingle_product() + "|" + saved.get(2).getSingle_price() + "|" + saved.get(2).getSingle_exchange());
        // Row 1 stores the solved price 10.00 and the exchange exactly as typed, together with the
        // rate name and formula in use.
        assertEquals("10.00|77.5|欧元|原价*汇率", saved.get(1).getSingle_price() + "|" + saved.get(1).getSingle_exchange()
                + "|" + saved.get(1).getExchange_rate_name() + "|" + saved.get(1).getFormula_text());

        // removing the saved last row deletes its record; row 2 loses focus and is saved
        row(a, 4, R.id.iv_sub).performClick();
        // Still three records: row 4's record is gone and row 2's has been added.
        waitUntil(() -> {
            List<OfferBean> now = records();
            return now.size() == 3 && now.stream().noneMatch(o -> "5".equals(o.getSingle_price()));
        });
        // The delete must not end in the request-failed toast.
        assertNotEquals("请求失败，请稍后重试", latestToast());
        // Five rows shrink to four after the last one is removed.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The check now sits on row 3, the new last row; pressing it again hides the name column.
        row(a, 3, R.id.iv_check).performClick();
        assertEquals(View.GONE, row(a, 0, R.id.et_name).getVisibility());
        assertFalse(ConfigStorage.getInstance().isShowName());

        // leaving saves the row being typed in
        type(a, row(a, 3, R.id.et_price1), "4");
        // Pausing and stopping must save the focused row before destroy, giving a fourth record
        // whose price is 4.
        c.pause().stop();
        waitUntil(() -> records().size() == 4 && "4".equals(records().get(0).getSingle_price()));
        c.destroy();
    }

    /** Emptying the saved last row (its record is deleted) and removing the row before that delete is answered. */
    @Test
    public void quickModeRemovesAnEmptiedSavedLastRow() throws InterruptedException {
        loginNewUser();
        ActivityController<OfferQuickActivity> c = Robolectric.buildActivity(OfferQuickActivity.class).setup();
        OfferQuickActivity a = c.get();
        // Waits for the rate so the typed price is converted and can be saved.
        waitUntil(() -> "7.10".equals(text(a.findViewById(R.id.tv_parities))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText price = (EditText) row(a, 4, R.id.et_price1);
        View sub = row(a, 4, R.id.iv_sub);
        type(a, price, "5");
        // The Done action saves the row without moving focus.
        price.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> records().size() == 1);
        // Lets the save's reply be handled before the row is emptied.
        awaitReplies();

        // Emptying the field and pressing Done deletes the record, and the row is removed before
        // that delete has been answered.
        price.setText("");
        price.onEditorAction(EditorInfo.IME_ACTION_DONE);
        sub.performClick();
        waitUntil(() -> records().isEmpty());
        awaitReplies();
        // The removal racing the pending delete must not produce the failure toast.
        assertFalse(ShadowToast.showedToast("请求失败，请稍后重试"));
        // The screen keeps four rows after the last one is removed.
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        c.pause().stop().destroy();
    }

    /** Keyword and date filters, reset, load more, renaming a product, deleting several records. */
    @Test
    public void quickHistory() throws InterruptedException {
        // leaving a history that loaded nothing (the list was refused: no session) saves nothing and does not fail
        agreeProtocol();
        // With no session the list request is refused, and a toast is the only sign it returned.
        ActivityController<QuickOfferRecordActivity> empty = Robolectric.buildActivity(QuickOfferRecordActivity.class).setup();
        waitUntil(() -> latestToast() != null);
        // its delete and select-all find no rows, and pulling it refreshes it
        assertTrue(empty.get().findViewById(R.id.tv_delete).performClick());
        assertTrue(empty.get().findViewById(R.id.tv_check).performClick());
        ((SmartRefreshLayout) empty.get().findViewById(R.id.mSmartRefreshLayout)).autoRefresh();
        awaitReplies();
        // Destroyed here so it cannot receive EventBus events from the records created below.
        empty.pause().stop().destroy();

        // A freshly registered number gives an account with no quick offers.
        registerUser(newMobile(), "123456");
        // 51 records are one more than the first page of 50, so loading more adds exactly one row.
        for (int i = 0; i < 51; i++) {
            Map<String, Object> map = HttpsUtil.getCommonPostRequest();
            map.put("formula_name", "默认公式");
            map.put("formula_text", "原价*汇率");
            map.put("exchange_rate_name", "美元");
            map.put("exchange_rate_value", "7.10");
            // One row with one cell per record: product p<i>, price i and converted value i × 7,
            // so p50's converted value is 350.
            map.put("list", "[[{\"product\":\"p" + i + "\",\"price\":\"" + i + "\",\"exchange\":\"" + i * 7 + "\"}]]");
            call(cb -> NetworkMaster.getInstance().getCommonService().addQuickOffer(map, cb));
        }
        ActivityController<QuickOfferRecordActivity> c = Robolectric.buildActivity(QuickOfferRecordActivity.class).setup();
        QuickOfferRecordActivity a = c.get();
        // The first page shows 50 rows.
        waitUntil(() -> rows(a) == 50);
        ((SmartRefreshLayout) a.findViewById(R.id.mSmartRefreshLayout)).autoLoadMore();
        waitUntil(() -> rows(a) == 51);
        // a new search after loading more starts again at page 1
        EditText keyword = a.findViewById(R.id.et_content);
        // Only p7 contains "p7" among p0 to p50, so a single row is left, and the search starts
        // again at page 1.
        keyword.setText("p7");
        waitUntil(() -> rows(a) == 1);
        assertEquals("p7", text(historyRow(a, 0, R.id.tv_1)));
        // the converted price is searched too
        keyword.setText("350");
        // 350 is p50's converted value (50 × 7), and no price equals 350.
        waitUntil(() -> rows(a) == 1 && "p50".equals(text(historyRow(a, 0, R.id.tv_1))));
        keyword.setText("");
        // Clearing the keyword brings back the first page of 50.
        waitUntil(() -> rows(a) == 50);

        // rename the newest record (p50)
        historyRow(a, 0, R.id.tv_1).performClick();
        // the focus saves the record at once; a user types after that save is answered
        waitUntil(() -> ReflectionHelpers.<Long>getField(a, "counter") > 0);
        // Lets the save that the focus triggered be answered before the new name is typed.
        awaitReplies();
        EditText name = (EditText) historyRow(a, 0, R.id.et_name);
        name.setText("新名");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Record 0, the newest, is p50; Done saves the new name to it.
        waitUntil(() -> "新名".equals(records().get(0).getSingle_product()));

        // tv_delete switches the list into delete mode with a per-row delete mark.
        a.findViewById(R.id.tv_delete).performClick();
        assertEquals("新名", text(historyRow(a, 0, R.id.tv_1)));
        // Marks rows 0 and 2, which are the renamed p50 and p48, so the confirm button counts 2.
        historyRow(a, 0, R.id.iv_delete).performClick();
        historyRow(a, 2, R.id.iv_delete).performClick();
        assertEquals("(2) 确定删除", text(a.findViewById(R.id.tv_confirm_del)));
        a.findViewById(R.id.tv_confirm_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "删除成功".equals(latestToast()));
        // 50 shown minus 2 leaves 48, and 51 on the server minus 2 leaves 49.
        assertEquals(48, rows(a));
        List<OfferBean> left = records();
        assertEquals(49, left.size());
        // With p50 and p48 deleted, the newest two left are p49 and p47.
        assertEquals("p49|p47", left.get(0).getSingle_product() + "|" + left.get(1).getSingle_product());

        a.findViewById(R.id.tv_start_time).performClick();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        CalendarView calendar = ShadowDialog.getLatestDialog().findViewById(R.id.id_calendar);
        // a tap on a day of the calendar reaches CalendarDialog's listener this way
        CalendarView.OnDateChangeListener pick = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // CalendarView months start at 0, so one is subtracted. No record dates from tomorrow, so
        // the start date empties the list and the dialog closes.
        pick.onSelectedDayChange(calendar, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        waitUntil(() -> rows(a) == 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Reset clears the date filter and reloads the 49 records.
        a.findViewById(R.id.tv_reset).performClick();
        waitUntil(() -> rows(a) == 49);
        c.pause().stop().destroy();
    }

    /**
     * Empty filters, page 1 and size 100 cover the 51 records any test here creates; call() waits
     * for the reply.
     */
    private static List<OfferBean> records() {
        return QuickJobsTest.<List<OfferBean>>call(cb -> NetworkMaster.getInstance().getCommonService()
                .searchQuickOffer("", "", "", 1, 100, cb)).getData();
    }

    /**
     * Reads a view inside a row of the quick screen's list.
     */
    private static View row(Activity a, int position, int id) {
        return holderView(a.findViewById(R.id.recyclerView), position, id);
    }

    /**
     * recycler() is applied to the history screen's list view before reading its rows.
     */
    private static View historyRow(Activity a, int position, int id) {
        return holderView(recycler(a.findViewById(R.id.mRecyclerView)), position, id);
    }

    private static View holderView(RecyclerView rv, int position, int id) {
        rv.scrollToPosition(position);
        // Idling runs the pending scroll so the layout can bind the row.
        shadowOf(Looper.getMainLooper()).idle();
        // a list that has just come lays its rows out on the next frame
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        // Only rows that have been laid out have a holder, so callers must not pass a position
        // past the adapter's count.
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The rows QuickOfferRecordRecyclerView shows (its list is built on the first reply). */
    private static int rows(Activity a) {
        RecyclerView rv = recycler(a.findViewById(R.id.mRecyclerView));
        // Gives -1 until the list exists, so a wait for 0 rows cannot pass before the first reply.
        return rv == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** A tap on the field (focusing it as the screen's own focus code does), then typing once the autosave clock has restarted. */
    private static void type(OfferQuickActivity a, View field, String text) {
        // Rows may not accept focus until tapped, so the field is made focusable for requestFocus
        // to work.
        field.setFocusable(true);
        field.setFocusableInTouchMode(true);
        field.requestFocus();
        // A positive counter shows the screen has reacted to the focus, so the text typed next is
        // not lost to that reaction.
        waitUntil(() -> ReflectionHelpers.<Long>getField(a, "counter") > 0);
        ((EditText) field).setText(text);
        // Idling runs the text watchers, so the converted column is filled before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
