/*
 * Robolectric tests that drive the piece-sheet screens by taps and typed text, then check shown
 * texts, toasts, started intents and the sheets, groups and keywords read back through the common
 * service. Started activities are never launched on their own: each test takes the intent from the
 * shadow and starts the next screen with it. Results from picker, editor and search screens are
 * handed back with receiveResult. All table access goes through row, which scrolls a table's inner
 * RecyclerView to a position and drains the main looper before reading the bound view holder.
 * Dialogs are read with getLatestDialog right after the click that opens them, so that order of
 * steps matters.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CalendarView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.task.NewPieceOneActivity;
import com.melterio.calculator.view.activity.task.PieceAutoCreateActivity;
import com.melterio.calculator.view.activity.task.PieceCreateActivity;
import com.melterio.calculator.view.activity.task.SearchPieceActivity;
import com.melterio.calculator.view.activity.task.SearchPieceKeyActivity;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.hrecyclerview.HRecyclerView;
import com.melterio.calculator.view.widgets.hrecyclerview.HRecyclerView2;
import com.vachel.editor.PictureEditActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;

import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes views and bitmaps render for real, which the picture saved in sheetMenu
 * needs to be a readable image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PieceJobsTest extends AppTestCase {
    /** New piece, its ad closed, the manual sheet: rows, totals, ratios, sorts, rows added and removed, saved, on home. */
    @Test
    public void manualSheet() {
        // Every test starts with a fresh login, so pieces().get(0) and the size checks see only
        // sheets this test saved.
        loginNewUser();
        NewPieceOneActivity one = start(NewPieceOneActivity.class);
        View ad = one.findViewById(R.id.layout_ad);
        // The close button is tapped only after the ad has shown, so the GONE check proves the tap
        // hid it.
        waitUntil(() -> ad.getVisibility() == View.VISIBLE);
        click(one.findViewById(R.id.iv_ad_close));
        assertEquals(View.GONE, ad.getVisibility());
        click(one.findViewById(R.id.tv_piece_type_1));
        // The tapped type starts the manual sheet by intent; the test starts it from that intent
        // itself.
        PieceCreateActivity a = start(PieceCreateActivity.class, shadowOf(one).getNextStartedActivity());
        fill(a, 0, "Apple", "2", "1.5");
        // Pear gets a weight but no price, so it adds to the weight total and not to the money
        // total.
        fill(a, 1, "Pear", "3", "");
        fill(a, 2, "Plum", "5", "2");
        // 2 × 1.5 is shown with two decimals.
        assertEquals("3.00", text(cell(a, 0, R.id.et_price3)));
        // Weights 2 + 3 + 5 = 10; money 3 + 0 + 10 = 13; the mean divides by the weight of priced
        // rows only, 13 / (2 + 5) = 1.857.
        assertEquals("总重量：10 总金额：13 平均价格：1.857", text(a.findViewById(R.id.tv_total_weight)) + " "
                + text(a.findViewById(R.id.tv_total_money)) + " " + text(a.findViewById(R.id.tv_mean_price)));
        // The check boxes sit in the footer item, at position 4 after the four data rows; the
        // first two show the count and second-price columns.
        click(cell(a, 4, R.id.iv_check));
        click(cell(a, 4, R.id.iv_check2));
        ((EditText) cell(a, 0, R.id.et_count)).setText("3");
        ((EditText) cell(a, 2, R.id.et_count)).setText("1");
        ((EditText) cell(a, 0, R.id.et_price2)).setText("2.5");
        // Counts 3 + 1 = 4; only Apple has a second price, 2 × 2.5 = 5 from its weight, and 5 / 2
        // = 2.5.
        assertEquals("总件数：4 总金额2：5 平均价格2：2.5", text(a.findViewById(R.id.tv_total)) + " "
                + text(a.findViewById(R.id.tv_total_money_2)) + " " + text(a.findViewById(R.id.tv_mean_price_2)));
        // The third check box shows the weight-ratio column.
        click(cell(a, 4, R.id.iv_check3));
        // Removing from the footer drops the empty fourth row, leaving three rows and the footer.
        click(cell(a, 4, R.id.iv_sub));
        assertEquals(3, rows(a).getAdapter().getItemCount() - 1);
        // Each weight over the total of 10: 2, 3 and 5 give 20, 30 and 50 percent.
        assertEquals("20.0% 30.0% 50.0%", text(cell(a, 0, R.id.tv_weight_ratio)) + " "
                + text(cell(a, 1, R.id.tv_weight_ratio)) + " " + text(cell(a, 2, R.id.tv_weight_ratio)));
        View table = a.findViewById(R.id.recyclerView);
        // Two taps on the ratio header sort it descending: 50, 30, 20 percent.
        click(byText(table, "重量比例"));
        click(byText(table, "重量比例"));
        assertEquals("Plum Pear Apple", names(a));
        // One tap on 单价 sorts ascending, and Pear, with no price, comes first.
        click(byText(table, "单价"));
        assertEquals("Pear Apple Plum", names(a));
        // The footer is now at position 3; a row is added there and removed again from the new
        // footer at 4.
        click(cell(a, 3, R.id.iv_add));
        assertEquals(4, rows(a).getAdapter().getItemCount() - 1);
        click(cell(a, 4, R.id.iv_sub));
        ((EditText) a.findViewById(R.id.tv_remark)).setText("fresh");
        click(a.findViewById(R.id.iv_save));
        // Saving first asks for a title in a dialog.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("Fruit");
        click(name.findViewById(R.id.tv_confirm));
        waitUntil(() -> "保存成功".equals(latestToast()));
        // A saved sheet goes back to home.
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        PieceBean saved = pieces().get(0);
        // The stored sheet keeps the totals seen on screen and its three rows.
        assertEquals("Fruit fresh 10 13 1.857 4 5 3", saved.getTitle() + " " + saved.getRemark() + " " + saved.getTotal_weight()
                + " " + saved.getTotal_price() + " " + saved.getAvg_price() + " " + saved.getTotal_count() + " "
                + saved.getTotal_price2() + " " + saved.getList().size());
        // Home is started with the intent the save produced, and the new title must appear in its
        // list.
        HomeActivity h = start(HomeActivity.class, home);
        waitUntil(() -> byText(h.getWindow().getDecorView(), "Fruit") != null);
    }

    /** Product groups: created, edited, applied to the sheet as append and as replace, deleted. */
    @Test
    public void quickChoose() {
        loginNewUser();
        PieceCreateActivity a = start(PieceCreateActivity.class);
        // A name in the first row shows that appending keeps it in front.
        fill(a, 0, "Apple", "", "");
        click(a.findViewById(R.id.tv_piece_name_quick));
        Dialog list = ShadowDialog.getLatestDialog();
        // Confirming the empty group list opens the dialog that creates a group.
        click(list.findViewById(R.id.tv_confirm));
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) item(create, 0, R.id.et_content)).setText("Kiwi");
        ((EditText) item(create, 1, R.id.et_content)).setText("Lime");
        saveGroup(create, "G1");
        // The list refreshes after the save; the count in brackets tells the group's number of
        // names.
        waitUntil(() -> item(list, 0, R.id.tv_name) != null && "(2)".equals(text(item(list, 0, R.id.tv_count))));
        // List names are numbered from 1.
        assertEquals("1.G1", text(item(list, 0, R.id.tv_name)));
        click(item(list, 0, R.id.tv_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) item(edit, 2, R.id.et_content)).setText("Fig");
        saveGroup(edit, "G1");
        waitUntil(() -> "(3)".equals(text(item(list, 0, R.id.tv_count))));
        // Tapping a group asks whether to append its names or replace the rows.
        click(item(list, 0, R.id.ll_root));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add));
        // The names follow Apple, and the empty rows are not among the rows listed.
        assertEquals("Apple Kiwi Lime Fig", names(a));
        click(a.findViewById(R.id.tv_piece_name_quick));
        Dialog list2 = ShadowDialog.getLatestDialog();
        waitUntil(() -> item(list2, 0, R.id.ll_root) != null);
        click(item(list2, 0, R.id.ll_root));
        // Replace drops Apple and keeps only the group's names.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_replace));
        assertEquals("Kiwi Lime Fig", names(a));
        // The delete is done from the second list dialog, still held by the test.
        click(item(list2, 0, R.id.tv_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitUntil(() -> "删除成功".equals(latestToast()));
        // The looper is drained so the list adapter has taken the removal before its count is
        // read.
        idle();
        assertEquals(0, ((RecyclerView) list2.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The server list of groups is empty too.
        assertEquals(0, PieceJobsTest.<List<Object>>call(cb -> NetworkMaster.getInstance().getCommonService()
                .getQuickName(cb)).getData().size());
    }

    /**
     * Confirming a group's dialog opens a naming dialog; the group is saved only when that is
     * confirmed, and the first dialog then closes, which the wait uses to know the save finished.
     */
    private static void saveGroup(Dialog create, String name) {
        click(create.findViewById(R.id.tv_confirm));
        Dialog named = ShadowDialog.getLatestDialog();
        ((EditText) named.findViewById(R.id.et_content)).setText(name);
        click(named.findViewById(R.id.tv_confirm));
        waitUntil(() -> !create.isShowing());
    }

    /**
     * Looks up a view of one row of the list inside a dialog.
     */
    private static View item(Dialog d, int position, int id) {
        return row(d.findViewById(R.id.recyclerView), position, id);
    }

    /** A table photo: album, editor, upload, OCR, columns, formatPiece, extra row deleted, quick choose, prices, saved. */
    @Test
    public void tableImage() throws Exception {
        loginNewUser();
        // A saved group with Kiwi, which appendGroup adds to the wizard sheet below.
        call(cb -> NetworkMaster.getInstance().getCommonService().saveQuickName(0, "G", "[{\"product_name\":\"Kiwi\"}]", cb));
        // Storage permissions granted up front keep the picker and editor from asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewPieceOneActivity one = start(NewPieceOneActivity.class);
        click(one.findViewById(R.id.tv_piece_type_2));
        Intent pick = shadowOf(one).getNextStartedActivity();
        // The drawn PNG is handed back as the album pick, which starts the picture editor.
        shadowOf(one).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(table(one.getCacheDir()))));
        Intent edit = shadowOf(one).getNextStartedActivity();
        PictureEditActivity editor = start(PictureEditActivity.class, edit);
        // Tapping 完成 ends the editor, and its result is handed back to the first screen.
        click(byText(editor.getWindow().getDecorView(), "完成"));
        shadowOf(one).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Upload and recognition run before the wizard is started, so the test waits for the
        // started intent.
        waitUntil(() -> shadowOf(one).peekNextStartedActivity() != null);
        PieceAutoCreateActivity a = start(PieceAutoCreateActivity.class, shadowOf(one).getNextStartedActivity());
        HRecyclerView columns = a.findViewById(R.id.mRecyclerView);
        // Each step takes one column and moves on: column 1 (weights), then column 0 (names), then
        // column 2 (counts).
        for (int column : new int[]{1, 0, 2}) {
            click(columns.getAllCheckView().get(column));
            click(a.findViewById(R.id.tv_next_step));
        }
        HRecyclerView2 sheet = a.findViewById(R.id.mRecyclerView_2);
        waitUntil(() -> sheet.getVisibility() == View.VISIBLE);
        // The heading row is not among the rows, but the drawn Total row is.
        assertEquals("Apple/12.5/3 Pear/7.5/2 Plum/5/1 Total/25/6", rowsOf(sheet.getData()));
        // The Total row is at position 3 and is removed before moving to the price step.
        click(row(sheet, 3, R.id.iv_delete));
        click(a.findViewById(R.id.tv_next_step));
        // Apple costs 2 and Pear 4; Plum keeps no price.
        prices(sheet, "2", "4");
        // 12.5 × 2 = 25.00.
        assertEquals("25.00", text(row(sheet, 0, R.id.tv_5)));
        // Counts 3 + 2 + 1 = 6; weights 12.5 + 7.5 + 5 = 25; money 25 + 30 = 55; mean over priced
        // weight, 55 / 20 = 2.75.
        assertEquals("总件数：6 总重量：25 总金额：55 平均价格：2.75", text(a.findViewById(R.id.tv_total)) + " "
                + text(a.findViewById(R.id.tv_total_weight)) + " " + text(a.findViewById(R.id.tv_total_money)) + " "
                + text(a.findViewById(R.id.tv_mean_price)));
        appendGroup(a);
        // The appended Kiwi has no weight or count.
        assertEquals("Apple/12.5/3 Pear/7.5/2 Plum/5/1 Kiwi/null/null", rowsOf(sheet.getData()));
        click(a.findViewById(R.id.tv_next_step));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("Scan");
        click(name.findViewById(R.id.tv_confirm));
        waitUntil(() -> "保存成功".equals(latestToast()));
        PieceBean saved = pieces().get(0);
        // A sheet made from a picture is stored with type 2 and all four rows.
        assertEquals("Scan 2 4 55.0 2.75", saved.getTitle() + " " + saved.getType() + " " + saved.getList().size()
                + " " + saved.getTotal_price() + " " + saved.getAvg_price());
        // The stored image URL points to the uploaded picture.
        assertTrue(saved.getImgurl().contains("/uploads/"));
    }

    /** A PNG of a small price table drawn with the JDK. */
    private static File table(File dir) throws Exception {
        // 640 by 300 pixels holds five text rows 55 pixels apart; the last baseline is at 50 + 4 ×
        // 55 = 270.
        BufferedImage image = new BufferedImage(640, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 640, 300);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 30));
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        String[][] rows = {{"Name", "Weight", "Count"}, {"Apple", "12.5", "3"}, {"Pear", "7.5", "2"}, {"Plum", "5", "1"},
                {"Total", "25", "6"}};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < 3; c++) {
                // Columns start 200 pixels apart from x = 40, so the longest word in one column
                // stays clear of the next.
                g.drawString(rows[r][c], 40 + c * 200, 50 + r * 55);
            }
        }
        g.dispose();
        File file = new File(dir, "table.png");
        // The file goes to the directory passed in, here the activity's cache directory, and is
        // overwritten on each run.
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Writes each row as name/weight/count, space separated; a missing value prints as null.
     */
    private static String rowsOf(List<PieceAddBean> beans) {
        StringBuilder rows = new StringBuilder();
        for (PieceAddBean b : beans) {
            rows.append(rows.length() == 0 ? "" : " ").append(b.getProduct()).append('/').append(b.getWeight()).append('/')
                    .append(b.getCount());
        }
        return rows.toString();
    }

    /** The view of the table's row at position (scrolled to), or null while the row is not laid out. */
    private static View row(View table, int position, int id) {
        RecyclerView rv = find(table, RecyclerView.class);
        // Scrolling first makes the row bound even when it sits below the screen; the looper must
        // drain for layout to run.
        rv.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(id);
    }

    /** Price search: names chosen for goods and sets, history kept and cleared, date range, price order, a sheet opened. */
    @Test
    public void priceSearch() {
        loginNewUser();
        savePiece("Shop1", "[{\"product\":\"Apple\",\"price\":\"3\"},{\"product\":\"Apricot\",\"price\":\"5\"},"
                + "{\"product\":\"Pear\",\"price\":\"2\"}]");
        savePiece("Shop2", "[{\"product\":\"Apple\",\"price\":\"4\"}]");
        SearchPieceActivity s = start(SearchPieceActivity.class);
        View result = s.findViewById(R.id.rv_search_result);
        // Before any filter all four saved rows are listed.
        waitUntil(() -> column(result, R.id.tv_2).equals("4 3 5 2"));
        // Picks the first goods name found for "Ap"; only the two Apple prices remain.
        choose(s, R.id.mSearchView, "Ap", 0, 0);
        waitUntil(() -> column(result, R.id.tv_2).equals("4 3"));
        // The chosen name is shown as search history.
        assertEquals("Apple", text(s.findViewById(R.id.tv_history)));
        click(s.findViewById(R.id.tv_end_time));
        pickDate(LocalDate.now());
        // The shown date has no leading zeros, so a month or day such as -07 is written -7.
        assertEquals(LocalDate.now().toString().replace("-0", "-"), text(s.findViewById(R.id.tv_end_time)));
        click(s.findViewById(R.id.tv_start_time));
        // A start later than the end is refused with a toast, the start stays empty, and the
        // calendar dialog stays open, so it is dismissed here.
        pickDate(LocalDate.now().plusDays(1));
        assertEquals("开始日期不能晚于结束日期", latestToast());
        assertEquals("", text(s.findViewById(R.id.tv_start_time)));
        ShadowDialog.getLatestDialog().dismiss();
        // The first tap sorts prices ascending, the second descending.
        click(byText(result, "单价"));
        waitUntil(() -> column(result, R.id.tv_2).equals("3 4"));
        click(byText(result, "单价"));
        waitUntil(() -> column(result, R.id.tv_2).equals("4 3"));
        // The set-name box opens the key screen with page type 1; the checked row narrows the
        // result to Shop1.
        choose(s, R.id.mSearchView2, "Shop", 1, 1);
        waitUntil(() -> column(result, R.id.tv_0).equals("Shop1"));
        click(row(result, 0, R.id.tv_0));
        // Tapping a result row opens that sheet, passed as the pieceBean extra.
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals("Shop1", ((PieceBean) open.getSerializableExtra("pieceBean")).getTitle());
        SearchPieceKeyActivity k = start(SearchPieceKeyActivity.class);
        TagFlowLayout tags = k.findViewById(R.id.mTagFlowLayout);
        // The key screen shows the typed text "Ap" as its one history tag.
        waitUntil(() -> tags.getChildCount() == 1 && byText(tags, "Ap") != null);
        click(k.findViewById(R.id.iv_search_history_clear));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitUntil(() -> tags.getChildCount() == 0);
        // Clearing on a key screen started without extras empties the goods-name keywords only;
        // the set-name list keeps its one entry.
        assertEquals(0, PieceJobsTest.<List<Object>>call(cb -> NetworkMaster.getInstance().getCommonService()
                .keywordList("商品名称", cb)).getData().size());
        assertEquals(1, PieceJobsTest.<List<Object>>call(cb -> NetworkMaster.getInstance().getCommonService()
                .keywordList("件套名称", cb)).getData().size());
    }

    /** The search table takes a drag before its rows are in; dragged far left, it stops at its last shown column. */
    @Test
    public void searchTableStopsAtItsLastColumn() {
        loginNewUser();
        savePiece("Shop1", "[{\"product\":\"Apple\",\"price\":\"3\"}]");
        // Only create runs, so the table exists but its rows are not loaded when the drag arrives.
        ActivityController<SearchPieceActivity> s = Robolectric.buildActivity(SearchPieceActivity.class).create();
        View result = s.get().findViewById(R.id.rv_search_result);
        drag(result, 100);
        // The screen then starts and loads the saved row; the drag done before must not stop the
        // table from reaching its last column.
        s.start().resume().visible();
        waitUntil(() -> column(result, R.id.tv_2).equals("3"));
        assertStopsAtLastColumn(result);
    }

    /** Both sheets, dragged far left, stop at their last shown column. */
    @Test
    public void sheetsStopAtTheirLastColumn() {
        loginNewUser();
        assertStopsAtLastColumn(start(PieceCreateActivity.class).findViewById(R.id.recyclerView));
        assertStopsAtLastColumn(autoSheet("[[\"Apple\",\"1\"],[\"Pear\",\"2\"]]"));
    }

    /** Drags the table far left: the header's last shown title ends at the header's right edge. */
    private static void assertStopsAtLastColumn(View table) {
        // The header is the parent of the 单价 title.
        ViewGroup header = (ViewGroup) byText(table, "单价").getParent();
        // 2000 pixels is far past the header's overflow, so the scroll has reached its end.
        drag(table, 2000);
        View last = null;
        for (int i = 0; i < header.getChildCount(); i++) {
            // Columns that are GONE are skipped, leaving the last one shown.
            last = header.getChildAt(i).getVisibility() == View.GONE ? last : header.getChildAt(i);
        }
        // The end of the content counts the last title's right margin.
        int end = last.getRight() + ((ViewGroup.MarginLayoutParams) last.getLayoutParams()).rightMargin;
        // The content must be wider than the header, or no scroll would be needed.
        assertTrue(end > header.getWidth());
        // At the end the header scrolls by exactly the overflow, so its last title ends at the
        // right edge.
        assertEquals(end - header.getWidth(), header.getScrollX());
    }

    /** On the search screen: opens the name search of the box, types the text, checks one name found, confirms. */
    private static void choose(SearchPieceActivity s, int box, String typed, int pageType, int checked) {
        click(s.findViewById(box).findViewById(R.id.et_search_view_key));
        // Tapping the key field starts the key screen for a result, whose page type tells goods
        // names from set names.
        Intent intent = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(pageType, intent.getIntExtra("mPageType", -1));
        SearchPieceKeyActivity k = start(SearchPieceKeyActivity.class, intent);
        ((EditText) k.findViewById(R.id.et_search_view_key)).setText(typed);
        View found = k.findViewById(R.id.rv_search);
        // The found list shows once the typed text has matched names.
        waitUntil(() -> found.getVisibility() == View.VISIBLE);
        click(row(found, checked, R.id.iv_check));
        click(k.findViewById(R.id.tv_confirm));
        // The key screen's result is handed back to the search screen, which then filters.
        shadowOf(s).receiveResult(intent, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
    }

    /** In the open calendar dialog: turns to the date's month and taps its day, as an accessibility service does. */
    private static void pickDate(LocalDate date) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Setting the date turns the calendar to that month.
        find(decor, CalendarView.class).setDate(date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        idle();
        for (View month : all(decor, new ArrayList<>())) {
            // SimpleMonthView is the framework's month page; the one whose left equals the pager's
            // scroll is the page now shown.
            if (month.getClass().getSimpleName().equals("SimpleMonthView") && month.getLeft() == ((View) month.getParent()).getScrollX()) {
                // The month page's accessibility provider takes the day of the month as its
                // virtual view id, so this taps that day.
                month.getAccessibilityNodeProvider().performAction(date.getDayOfMonth(), AccessibilityNodeInfo.ACTION_CLICK, null);
            }
        }
        idle();
    }

    /**
     * Collects the view and all views below it, depth first, into the list passed in.
     */
    private static List<View> all(View v, List<View> into) {
        into.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /** The texts of one column of the table's rows, space separated. */
    private static String column(View table, int id) {
        idle();
        RecyclerView rv = find(table, RecyclerView.class);
        StringBuilder texts = new StringBuilder();
        // A null table gives an empty string; a row not laid out gives "?".
        for (int i = 0; rv != null && i < rv.getAdapter().getItemCount(); i++) {
            View cell = row(table, i, id);
            texts.append(i == 0 ? "" : " ").append(cell == null ? "?" : text(cell));
        }
        return texts.toString();
    }

    private static void savePiece(String title, String rows) {
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        // Id 0 saves a new sheet of type 1, the manual kind.
        params.put("id", 0);
        params.put("title", title);
        params.put("type", 1);
        params.put("list", rows);
        for (String total : new String[]{"total_price", "total_weight", "avg_price", "total_price2", "avg_price2"}) {
            // Each total is sent as 6; the tests that use this read only titles, rows and counts.
            params.put(total, "6");
        }
        call(cb -> NetworkMaster.getInstance().getCommonService().addPiece(params, cb));
    }

    /** A saved sheet opened from home: its menu shares the image to WeChat (not installed), saves it, deletes the sheet. */
    @Test
    public void sheetMenu() throws Exception {
        loginNewUser();
        savePiece("Shop1", "[{\"product\":\"Apple\",\"price\":\"3\",\"weight\":\"2\"}]");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity h = start(HomeActivity.class);
        waitUntil(() -> byText(h.getWindow().getDecorView(), "Shop1") != null);
        View item = byText(h.getWindow().getDecorView(), "Shop1");
        // Climbs from the title to the list item that reacts to a tap.
        while (item.getId() != R.id.layout_content) {
            item = (View) item.getParent();
        }
        click(item);
        PieceCreateActivity a = start(PieceCreateActivity.class, shadowOf(h).getNextStartedActivity());
        assertEquals("Apple", names(a));
        menu(a, R.id.tv_pop_share);
        // Sharing to WeChat, which is not installed, must not fail with the image-too-big toast
        // nor start any activity.
        assertTrue(ShadowToast.shownToastCount() == 0 || !latestToast().startsWith("图片太大"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // the gallery's storage: the picture the app writes to the row it inserts
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // The gallery write goes to the first row the resolver inserts, which is captured here.
        shadowOf(a.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        menu(a, R.id.tv_pop_save);
        assertEquals("图片保存成功，请在您的手机相册中查看。", latestToast());
        // The captured bytes must decode to a real image.
        assertTrue(ImageIO.read(new ByteArrayInputStream(gallery.toByteArray())).getWidth() > 0);
        menu(a, R.id.tv_pop_del);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitUntil(() -> "删除成功".equals(latestToast()));
        // Deleting closes the sheet and leaves no sheets stored.
        assertTrue(a.isFinishing());
        assertTrue(pieces().isEmpty());
    }

    private static void menu(PieceCreateActivity a, int item) {
        // The title bar's right icon opens a popup menu; the item is found in the latest popup
        // window.
        click(((TitleNavBar) a.findViewById(R.id.titleBar)).getRightIv());
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    /** Past the free number of sheets, a non-VIP user who passes the advice to go VIP still cannot save. */
    @Test
    public void freeSheetsUsedUp() {
        loginNewUser();
        // Three saved sheets use up the free ones for this new user.
        for (int i = 0; i < 3; i++) {
            savePiece("S" + i, "[]");
        }
        PieceCreateActivity a = start(PieceCreateActivity.class);
        // The advice to go VIP shows on opening; confirming it closes it and the sheet stays open.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        fill(a, 0, "Apple", "1", "2");
        click(a.findViewById(R.id.iv_save));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_content)).setText("More");
        click(name.findViewById(R.id.tv_confirm));
        // The save is refused by the server and the count stays at three.
        waitUntil(() -> "免费次数已用完，开通VIP后可继续创建".equals(latestToast()));
        assertEquals(3, pieces().size());
    }

    /** Both sheets keep their last row, also after a sort. */
    @Test
    public void lastRowStaysAfterSort() {
        loginNewUser();
        PieceCreateActivity a = start(PieceCreateActivity.class);
        click(byText(a.findViewById(R.id.recyclerView), "单价"));
        // The footer moves up as rows go: taps at 4, 3 and 2 remove rows, and the tap at 1 finds
        // one row left and is refused.
        for (int i = 4; i > 0; i--) {
            click(cell(a, i, R.id.iv_sub));
        }
        assertEquals("至少需要一行数据", latestToast());
        assertEquals(1, rows(a).getAdapter().getItemCount() - 1);
        // Resetting toasts makes the second check see a new toast, not the first one.
        ShadowToast.reset();

        HRecyclerView2 sheet = autoSheet("[[\"Apple\",\"1\"],[\"Pear\",\"2\"],[\"Plum\",\"3\"]]");
        click(byText(sheet, "单价"));
        // Taps at 3 and 2 remove rows from the wizard sheet; the tap at 1 is refused.
        for (int i = 3; i > 0; i--) {
            click(row(sheet, i, R.id.iv_sub));
        }
        assertEquals("至少需要一行数据", latestToast());
        assertEquals(1, sheet.getData().size());
    }

    /** A long sheet scrolled down and back up: a weight left shows each row on screen its own ratio. */
    @Test
    public void ratiosStayOnTheirRowsAfterScrolling() {
        loginNewUser();
        PieceCreateActivity a = start(PieceCreateActivity.class);
        // The third check box shows the ratio column.
        click(cell(a, 4, R.id.iv_check3));
        // Each add puts a row above the footer, which moves down one, giving 20 rows.
        for (int footer = 4; footer < 20; footer++) {
            click(cell(a, footer, R.id.iv_add));
        }
        for (int i = 0; i < 20; i++) {
            ((EditText) cell(a, i, R.id.et_weight)).setText(String.valueOf(i + 1));
        }
        // Focus moves from the first weight to the second, leaving the first field as a user does.
        cell(a, 0, R.id.et_weight).requestFocus();
        cell(a, 1, R.id.et_weight).requestFocus();
        RecyclerView rv = rows(a);
        for (int i = 0; i < rv.getChildCount(); i++) {
            RecyclerView.ViewHolder row = rv.getChildViewHolder(rv.getChildAt(i));
            int p = row.getAdapterPosition();
            // Positions outside 0 to 19 are the footer or rows not bound.
            if (p >= 0 && p < 20) {
                // weights 1 to 20 add up to 210
                assertEquals(BigDecimal.valueOf((p + 1) * 100).divide(BigDecimal.valueOf(210), 1, RoundingMode.HALF_UP) + "%",
                        text(row.itemView.findViewById(R.id.tv_weight_ratio)));
            }
        }
    }

    /** Both sheets add up the row amounts they show: 2.3 x 1.15 shows 2.65 and adds 2.65. */
    @Test
    public void totalsAddShownAmounts() {
        loginNewUser();
        PieceCreateActivity a = start(PieceCreateActivity.class);
        fill(a, 0, "Raisin", "2.3", "1.15");
        fill(a, 1, "Fig", "4", "3.5");
        fill(a, 2, "Walnut", "1.5", "3.6");
        // 2.3 × 1.15 = 2.645 shows as 2.65; with 14 and 5.4 the total is 22.05, not 22.045; 22.05
        // / 7.8 = 2.827.
        assertEquals("2.65 总金额：22.05 平均价格：2.827", text(cell(a, 0, R.id.et_price3)) + " "
                + text(a.findViewById(R.id.tv_total_money)) + " " + text(a.findViewById(R.id.tv_mean_price)));
        HRecyclerView2 sheet = autoSheet("[[\"Raisin\",\"2.3\"],[\"Fig\",\"4\"],[\"Walnut\",\"1.5\"]]");
        // The wizard sheet gets the same prices and must show the same amounts and totals.
        prices(sheet, "1.15", "3.5", "3.6");
        Activity auto = (Activity) sheet.getContext();
        assertEquals("2.65 总金额：22.05 平均价格：2.827", text(row(sheet, 0, R.id.tv_5)) + " "
                + text(auto.findViewById(R.id.tv_total_money)) + " " + text(auto.findViewById(R.id.tv_mean_price)));
    }

    /** After a sort and a row removed, quick choose appends to the rows both sheets show. */
    @Test
    public void quickChooseAfterSort() {
        loginNewUser();
        call(cb -> NetworkMaster.getInstance().getCommonService().saveQuickName(0, "G", "[{\"product_name\":\"Kiwi\"}]", cb));
        PieceCreateActivity a = start(PieceCreateActivity.class);
        fill(a, 0, "Raisin", "", "2");
        fill(a, 1, "Fig", "", "1");
        fill(a, 2, "Walnut", "", "3");
        // The price sort puts Fig (1), Raisin (2) and Walnut (3) in that order.
        click(byText(a.findViewById(R.id.recyclerView), "单价"));
        // Removing from the footer drops the last row shown, Walnut, so Kiwi follows Fig and
        // Raisin.
        click(cell(a, 4, R.id.iv_sub));
        appendGroup(a);
        assertEquals("Fig Raisin Kiwi", names(a));
        HRecyclerView2 sheet = autoSheet("[[\"Raisin\",\"1\"],[\"Fig\",\"1\"],[\"Walnut\",\"1\"]]");
        prices(sheet, "2", "1", "3");
        click(byText(sheet, "单价"));
        // The same on the wizard sheet: its footer is at 3, and Walnut is removed; counts were
        // skipped, so they print null.
        click(row(sheet, 3, R.id.iv_sub));
        appendGroup((Activity) sheet.getContext());
        assertEquals("Fig/1/null Raisin/1/null Kiwi/null/null", rowsOf(sheet.getData()));
    }

    /** The wizard sheet's 单价 of its first rows, in order. */
    private static void prices(HRecyclerView2 sheet, String... prices) {
        // Prices are typed into the 单价 field of rows 0 onward, each row scrolled into view first.
        for (int i = 0; i < prices.length; i++) {
            ((EditText) row(sheet, i, R.id.tv_3)).setText(prices[i]);
        }
    }

    /** Quick choose: the first group, appended. */
    private static void appendGroup(Activity a) {
        click(a.findViewById(R.id.tv_piece_name_quick));
        Dialog groups = ShadowDialog.getLatestDialog();
        // The group list loads from the server, so the test waits for its first item.
        waitUntil(() -> item(groups, 0, R.id.ll_root) != null);
        click(item(groups, 0, R.id.ll_root));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add));
    }

    /** The picture wizard on a recognized table of names and weights, counts skipped, no row deleted: its totals step. */
    private static HRecyclerView2 autoSheet(String data) {
        // The extras stand for a recognized table: two columns, and the rows as a JSON array of
        // arrays.
        Intent ocr = new Intent(RuntimeEnvironment.getApplication(), PieceAutoCreateActivity.class).putExtra("column", 2)
                .putExtra("data", data);
        PieceAutoCreateActivity auto = start(PieceAutoCreateActivity.class, ocr);
        HRecyclerView columns = auto.findViewById(R.id.mRecyclerView);
        // Column 1 is taken for weights and column 0 for names; -1 moves on without a choice,
        // skipping counts.
        for (int column : new int[]{1, 0, -1}) {
            if (column >= 0) {
                click(columns.getAllCheckView().get(column));
            }
            click(auto.findViewById(R.id.tv_next_step));
        }
        HRecyclerView2 sheet = auto.findViewById(R.id.mRecyclerView_2);
        waitUntil(() -> sheet.getVisibility() == View.VISIBLE);
        // One more step moves from the sheet to its totals.
        click(auto.findViewById(R.id.tv_next_step));
        return sheet;
    }

    private static void fill(Activity a, int row, String name, String weight, String price) {
        ((EditText) cell(a, row, R.id.et_name)).setText(name);
        ((EditText) cell(a, row, R.id.et_weight)).setText(weight);
        ((EditText) cell(a, row, R.id.et_price)).setText(price);
        // Draining the looper lets the totals take the typed values.
        idle();
    }

    private static RecyclerView rows(Activity a) {
        idle();
        // The table view holds a RecyclerView somewhere inside it.
        return find(a.findViewById(R.id.recyclerView), RecyclerView.class);
    }

    private static View cell(Activity a, int row, int id) {
        return row(a.findViewById(R.id.recyclerView), row, id);
    }

    private static String names(Activity a) {
        StringBuilder names = new StringBuilder();
        // The last adapter item is the footer, so it is left out.
        for (int i = 0; i < rows(a).getAdapter().getItemCount() - 1; i++) {
            names.append(i == 0 ? "" : " ").append(text(cell(a, i, R.id.et_name)));
        }
        return names.toString();
    }

    private static List<PieceBean> pieces() {
        // Reads the first 50 sheets of the logged-in user with an empty keyword.
        return PieceJobsTest.<List<PieceBean>>call(cb -> NetworkMaster.getInstance().getCommonService()
                .getPieceList(ConfigStorage.getInstance().getToken(), 1, 50, "", cb)).getData();
    }

    private static void click(View v) {
        // The looper is drained after each click so its effects are in place before the next step.
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
