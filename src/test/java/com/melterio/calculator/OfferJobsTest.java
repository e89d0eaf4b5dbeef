/*
 * Runs offer sheet jobs through the real screens against the test server and reads the saved
 * results back from it. Sheets are made by hand (OfferCreateActivity), from a picked image or from
 * pasted text (OfferAutoCreateActivity), and are saved with saveAs and checked with onlyOffer.
 * Dialog lists are laid out by choice() so their rows exist as children. tap() idles the main
 * looper after each click, and started() drains the started intents to find the next screen. The
 * tall screen qualifier keeps every table row laid out, so rows can be reached by child index.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.view.activity.HomeActivity;
import com.melterio.calculator.view.activity.LoginActivity;
import com.melterio.calculator.view.activity.RegisterActivity;
import com.melterio.calculator.view.activity.task.NewOfferOneActivity;
import com.melterio.calculator.view.activity.task.OfferAutoCreateActivity;
import com.melterio.calculator.view.activity.task.OfferCreateActivity;
import com.melterio.calculator.view.activity.task.OfferTextDiscernActivity;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.vachel.editor.PictureEditActivity;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Offer sheet jobs, run through the real screens against the server stand-in. A tall screen shows
 * every row of the tables.
 */
@Config(qualifiers = "h1200dp")
public class OfferJobsTest extends AppTestCase {

    @Test
    public void aManualSheetIsComputedRowByRowSavedAndAppearsOnHome() {
        // Starting home loads the formulas into ConfigStorage; the wait makes sure the sheet then
        // finds a formula already chosen.
        loginNewUser();
        HomeActivity home = start(HomeActivity.class);
        waitUntil(() -> !ConfigStorage.getInstance().getFormula().isEmpty());
        NewOfferOneActivity one = start(NewOfferOneActivity.class);
        // Offer type 1 is the manual sheet, which opens OfferCreateActivity.
        tap(one.findViewById(R.id.tv_offer_type_1));
        OfferCreateActivity sheet = start(OfferCreateActivity.class, started(one, OfferCreateActivity.class));
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        assertEquals("换算价格 = 原价*汇率", text(sheet, R.id.tv_formula_desc));
        RecyclerView rows = recycler(sheet.findViewById(R.id.recyclerView));
        // A new sheet starts with four empty rows.
        assertEquals(4, rows.getChildCount());
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_name)).setText("苹果");
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_price)).setText("10");
        // With the default formula, 10 × 7.10 = 71.00.
        assertEquals("71.00", text(rows.getChildAt(0), R.id.tv_price));

        tap(sheet.findViewById(R.id.tv_parities_name));
        // Choice 1 is the 7.75 rate. 2.5 × 7.75 = 19.375, which is shown rounded to 19.38.
        tap(choice(ShadowDialog.getLatestDialog(), 1));
        assertEquals("汇率7.75", text(sheet, R.id.tv_parities));
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_name)).setText("梨");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_price)).setText("2.5");
        assertEquals("19.38", text(rows.getChildAt(1), R.id.tv_price));
        ((EditText) sheet.findViewById(R.id.tv_remark)).setText("含税");

        saveAs(sheet, "水果报盘");
        started(sheet, HomeActivity.class);
        // the new sheet turns home to its list, where it blinks at the top
        RecyclerView offers = recycler(home.getSupportFragmentManager().getFragments().get(1).getView());
        // Waits until home has turned to the offer tab (the add-offer button shows) and the new
        // sheet is the first row.
        waitUntil(() -> home.findViewById(R.id.tv_add_offer).getVisibility() == View.VISIBLE
                && offers.getChildAt(0).findViewById(R.id.tv_name) != null
                && "水果报盘".equals(text(offers.getChildAt(0), R.id.tv_name)));
        // The last rate chosen names the sheet's rate, and the formula is the default one.
        OfferBean saved = onlyOffer();
        assertEquals("含税", saved.getRemark());
        assertEquals("默认公式", saved.getFormula_name());
        assertEquals("欧元", saved.getExchange_rate_name());
        // Only the two filled rows of the four are saved, in a single table.
        assertEquals(2, saved.getList().get(0).size());
        assertEquals("梨", saved.getList().get(0).get(1).getProduct());
        assertEquals("19.38", saved.getList().get(0).get(1).getExchange_price());
    }

    @Test
    public void aSheetWithoutFormulaOrContentIsRefusedAndKeepsOneRow() {
        loginNewUser();
        // Started without home, so no formula is chosen yet.
        OfferCreateActivity sheet = start(OfferCreateActivity.class);
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        RecyclerView rows = recycler(sheet.findViewById(R.id.recyclerView));
        EditText price = rows.getChildAt(0).findViewById(R.id.et_price);
        // With no formula, a typed price raises a warning and is cleared.
        price.setText("10");
        assertEquals("您还没选择计算公式，请您先选择或创建一个公式！", latestToast());
        assertEquals("", price.getText().toString());
        // Saving is refused first for the missing formula, then, once a formula is chosen, for the
        // empty content.
        tap(sheet.findViewById(R.id.iv_save));
        assertEquals("请选择公式", latestToast());

        chooseFormula(sheet, 0);
        tap(sheet.findViewById(R.id.iv_save));
        assertEquals("请您录入内容", latestToast());
        // Removes rows from the bottom up. With n = 4 it taps row 3 and waits for 3 rows, and so
        // on down to 1 row. Removing that last row is then refused.
        for (int n = 4; n > 1; n--) {
            tap(rows.getChildAt(n - 1).findViewById(R.id.iv_sub));
            int left = n - 1;
            waitUntil(() -> rows.getChildCount() == left);
        }
        tap(rows.getChildAt(0).findViewById(R.id.iv_sub));
        assertEquals("至少需要一行数据", latestToast());
        assertEquals(1, rows.getChildCount());
    }

    /** Opened without a session, the sheet opens the login and finishes; until it is gone its empty table takes a drag. */
    @Test
    public void aSheetOpenedWithoutSessionGoesToTheLogin() {
        // The agreement is accepted but nobody logs in, so there is no session.
        agreeProtocol();
        OfferCreateActivity sheet = start(OfferCreateActivity.class);
        assertEquals(LoginActivity.class.getName(), shadowOf(sheet).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sheet.isFinishing());
        ViewGroup table = sheet.findViewById(R.id.recyclerView);
        // Dragging the empty table of the finishing screen must not throw, and the table stays
        // empty.
        drag(table, 200);
        assertEquals(0, table.getChildCount());
    }

    /** Rows bound again by a rate change keep one watcher each: a price typed with no formula is warned once. */
    @Test
    public void aRateChosenBeforeTheFormulaLeavesOneWarningPerPrice() {
        loginNewUser();
        OfferCreateActivity sheet = start(OfferCreateActivity.class);
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        tap(sheet.findViewById(R.id.tv_parities_name));
        tap(choice(ShadowDialog.getLatestDialog(), 1));
        // The toast count is reset after the rate is chosen, so only the price warning is counted;
        // one toast means one watcher on that row.
        ShadowToast.reset();
        ((EditText) recycler(sheet.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.et_price)).setText("10");
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void formulasAreMadeOnTheKeypadEditedChosenAndDeleted() {
        loginNewUser();
        OfferCreateActivity sheet = start(OfferCreateActivity.class);
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        // The confirm button of the formula list opens the keypad dialog.
        tap(openFormulas(sheet).findViewById(R.id.tv_confirm));
        Dialog keypad = ShadowDialog.getLatestDialog();
        // These three keys make a formula the check refuses. Backspace (19) then removes the last
        // key, and 1, 3, 9 complete the text asserted below.
        keys(keypad, 0, 11, 17);
        tap(keypad.findViewById(R.id.tv_dialog_save));
        assertEquals("公式格式不正确", latestToast());
        keys(keypad, 19, 1, 3, 9);
        assertEquals("换算价格=原价*汇率+5", ((TextView) keypad.findViewById(R.id.dialog_content)).getText().toString());
        tap(keypad.findViewById(R.id.tv_dialog_save));
        // After naming, the list holds the default formula at row 0 and the new one at row 1.
        nameAndConfirm("加五");

        tap(formula(openFormulas(sheet), 1, "2.加五").findViewById(R.id.tv_edit));
        // Backspace followed by key 4 changes +5 into +7 before the formula is saved under a new
        // name.
        keys(keypad, 19, 4);
        tap(keypad.findViewById(R.id.tv_dialog_save));
        nameAndConfirm("加七");
        tap(formula(openFormulas(sheet), 1, "2.加七"));
        assertEquals("换算价格 = 原价*汇率+7", text(sheet, R.id.tv_formula_desc));
        EditText price = recycler(sheet.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.et_price);
        // With the chosen formula, 10 × 7.10 + 7 = 78.00.
        price.setText("10");
        assertEquals("78.00", text((View) price.getParent(), R.id.tv_price));

        // Deleting the made formula leaves only the default one on the server.
        tap(choice(openFormulas(sheet), 1).findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitUntil(() -> "删除成功".equals(latestToast()));
        BaseResp<List<ChooseFormulaBean>> left = call(cb -> NetworkMaster.getInstance().getCommonService().getFormulaList(cb));
        assertEquals(1, left.getData().size());
    }

    @Test
    public void productNamePresetsAreAddedOfferedInTheRowsAndDeleted() {
        loginNewUser();
        OfferCreateActivity sheet = start(OfferCreateActivity.class);
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        tap(sheet.findViewById(R.id.tv_add_name));
        Dialog presets = ShadowDialog.getLatestDialog();
        tap(presets.findViewById(R.id.tv_confirm));
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        name.setText("红富士苹果大果");
        // The name field keeps only the first six characters of the seven typed.
        assertEquals("红富士苹果大", name.getText().toString());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitUntil(() -> "保存成功".equals(latestToast()));
        // The preset list reloads and shows the name numbered from 1.
        waitUntil(() -> choice(presets, 0) != null && "1.红富士苹果大".equals(text(choice(presets, 0), R.id.tv_name)));

        AutoCompleteTextView product = recycler(sheet.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.et_name);
        // A touch on the row's name field opens its dropdown, which offers the saved preset.
        product.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(product.isPopupShowing());
        assertEquals("红富士苹果大", product.getAdapter().getItem(0));

        // Deleting the preset leaves the server's product list empty.
        tap(choice(presets, 0).findViewById(R.id.tv_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        waitUntil(() -> "删除成功".equals(latestToast()));
        BaseResp<List<ChooseGoodsNameBean>> left = call(cb -> NetworkMaster.getInstance().getCommonService().getProductList(cb));
        assertTrue(left.getData().isEmpty());
    }

    @Test
    public void anImageOfAPriceTableBecomesAnOfferTable() throws Exception {
        loginNewUser();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted so the picked image can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File png = priceTable(new File(app.getCacheDir(), "table.png"), "Apple 12.5", "Pear 8", "Plum 20");

        NewOfferOneActivity one = start(NewOfferOneActivity.class);
        // Offer type 2 starts an image pick for a result.
        tap(one.findViewById(R.id.tv_offer_type_2));
        Intent pick = shadowOf(one).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked result hands the drawn PNG's file Uri back to the screen.
        shadowOf(one).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Intent edit = shadowOf(one).getNextStartedActivityForResult().intent;
        // The image editor runs as its own activity. Its result after the done tap is fed back to
        // the screen, which then starts the table screen.
        PictureEditActivity editor = Robolectric.buildActivity(PictureEditActivity.class, edit).setup().get();
        tap(byText(editor.getWindow().getDecorView(), "完成"));
        shadowOf(one).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Intent table = started(one, OfferAutoCreateActivity.class);
        OfferAutoCreateActivity sheet = start(OfferAutoCreateActivity.class, table);
        RecyclerView rows = recycler(sheet.findViewById(R.id.recyclerView));
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        chooseFormula(sheet, 0);
        // Row 1 is the Pear line. Tapping its price cell computes 8 × 7.10 = 56.800 into tv_101,
        // while tapping the name cell warns that it is not a number.
        assertEquals("Pear", text(rows.getChildAt(1), R.id.tv_0));
        tap(rows.getChildAt(1).findViewById(R.id.tv_1));
        assertEquals("56.800", text(rows.getChildAt(1), R.id.tv_101));
        tap(rows.getChildAt(1).findViewById(R.id.tv_0));
        assertEquals("您点击的不是数字，请重新点击！", latestToast());

        saveAs(sheet, "图片报盘");
        OfferBean saved = onlyOffer();
        // Type 2 marks an image sheet, and the image url is the one the table screen was started
        // with.
        assertEquals(2, saved.getType());
        assertEquals(table.getStringExtra("imageUrl"), saved.getImgurl());
        assertEquals(3, saved.getList().size());
        // The price in the saved row keeps the form it had in the image, "8".
        assertEquals("8", saved.getList().get(1).get(1).getPrice());
        assertEquals("56.800", saved.getList().get(1).get(1).getExchange_price());
    }

    @Test
    public void pastedTextBecomesAnOfferTable() {
        loginNewUser();
        OfferTextDiscernActivity paste = start(OfferTextDiscernActivity.class);
        // Confirming with no text is refused.
        tap(paste.findViewById(R.id.tv_confirm));
        assertEquals("请输入内容", latestToast());
        ((EditText) paste.findViewById(R.id.et_content)).setText("苹果 12.5\n梨 8");
        tap(paste.findViewById(R.id.tv_confirm));
        OfferAutoCreateActivity sheet = start(OfferAutoCreateActivity.class, started(paste, OfferAutoCreateActivity.class));
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        chooseFormula(sheet, 0);
        RecyclerView rows = recycler(sheet.findViewById(R.id.recyclerView));
        assertEquals("梨", text(rows.getChildAt(1), R.id.tv_0));

        saveAs(sheet, "文本报盘");
        OfferBean saved = onlyOffer();
        // Type 3 marks a text sheet, and the pasted text is saved as it was typed.
        assertEquals(3, saved.getType());
        assertEquals("苹果 12.5\n梨 8", saved.getText_content());
    }

    @Test
    public void aVisitorWhoRegistersWhileSavingAnOcrTableKeepsEveryRow() {
        agreeProtocol();
        // A visitor session is made and stored as the visitor, so saving asks the user to register
        // first.
        BaseResp<LoginBean> visitor = call(cb -> NetworkMaster.getInstance().getCommonService()
                .loginVisitor(HttpsUtil.getCommonPostRequest(), cb));
        ConfigStorage.getInstance().saveVisitorBean(visitor.getData());
        // The table screen is started directly with type 3, the rows as a JSON array of cell
        // arrays, and the text.
        Intent table = new Intent(RuntimeEnvironment.getApplication(), OfferAutoCreateActivity.class)
                .putExtra("type", 3).putExtra("data", "[[\"Apple\",\"12.5\"],[\"Pear\",\"8\"]]").putExtra("text", "Apple 12.5\nPear 8");
        OfferAutoCreateActivity sheet = start(OfferAutoCreateActivity.class, table);
        waitUntil(() -> "汇率7.10".equals(text(sheet, R.id.tv_parities)));
        chooseFormula(sheet, 0);
        tap(sheet.findViewById(R.id.iv_save));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_content)).setText("访客报盘");
        tap(ask.findViewById(R.id.tv_confirm));
        // the advice to register first, taken
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));

        // The register screen is started from the sheet.
        RegisterActivity register = start(RegisterActivity.class, started(sheet, RegisterActivity.class));
        String mobile = newMobile();
        ((EditText) register.findViewById(R.id.et_register_phone)).setText(mobile);
        tap(register.findViewById(R.id.tv_register_send));
        // The code sent by SMS is read from the server's data once it exists.
        waitUntil(() -> smsCode(mobile, "register") != null);
        ((EditText) register.findViewById(R.id.et_register_code)).setText(smsCode(mobile, "register"));
        ((EditText) register.findViewById(R.id.et_register_psd)).setText("123456");
        ((EditText) register.findViewById(R.id.et_register_psd_again)).setText("123456");
        tap(register.findViewById(R.id.tv_register_submit));
        waitUntil(() -> "保存成功".equals(latestToast()));
        // After registering, the sheet is saved with both rows, and the table on screen still
        // holds both.
        assertEquals(2, onlyOffer().getList().size());
        assertEquals(2, recycler(sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aSavedSheetsMenuSavesItsImageSharesItAndDeletesIt() {
        loginNewUser();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An offer with an empty list, "[]", saved first.
        addOffer("空报盘", "[]");
        addOffer("水果报盘", "[[{\"product\":\"苹果\",\"price\":\"10\",\"exchange_price\":\"71.00\"},"
                + "{\"product\":\"梨\",\"price\":\"2\",\"exchange_price\":\"14.20\"}]]");
        HomeActivity home = start(HomeActivity.class);
        // Fragment 1 of the home screen is the offer list; tapping tab 1 shows it.
        RecyclerView offers = recycler(home.getSupportFragmentManager().getFragments().get(1).getView());
        tap(((ViewGroup) ((ViewGroup) home.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(1));
        waitUntil(() -> offers.getChildCount() == 2);

        // a sheet saved without rows opens with blank ones to fill
        tap(offers.getChildAt(1).findViewById(R.id.layout_content));
        OfferCreateActivity empty = start(OfferCreateActivity.class, started(home, OfferCreateActivity.class));
        assertEquals(4, recycler(empty.findViewById(R.id.recyclerView)).getChildCount());

        tap(offers.getChildAt(0).findViewById(R.id.layout_content));
        OfferCreateActivity sheet = start(OfferCreateActivity.class, started(home, OfferCreateActivity.class));
        RecyclerView rows = recycler(sheet.findViewById(R.id.recyclerView));
        assertEquals("14.20", text(rows.getChildAt(1), R.id.tv_price));
        // The first column's width is kept to compare after the table is redrawn.
        int width = rows.getChildAt(0).findViewById(R.id.et_name).getLayoutParams().width;
        // The menu's save item writes the sheet as an image.
        menu(sheet, R.id.tv_pop_save);
        assertEquals("图片保存成功，请在您的手机相册中查看。", latestToast());
        menu(sheet, R.id.tv_pop_share);
        // handed to the WeChat SDK, which refuses it without the WeChat app
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        // the table on screen keeps its widths when redrawn
        tap(rows.getChildAt(1).findViewById(R.id.iv_add));
        // The add button inserts a row, making 3.
        waitUntil(() -> rows.getChildCount() == 3);
        assertEquals(width, rows.getChildAt(0).findViewById(R.id.et_name).getLayoutParams().width);

        menu(sheet, R.id.tv_pop_del);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Deleting finishes the sheet and leaves only the empty sheet, both on the server and in
        // the home list.
        waitUntil(() -> "删除成功".equals(latestToast()) && sheet.isFinishing());
        waitUntil(() -> offers.getAdapter().getItemCount() == 1);
        assertEquals("空报盘", onlyOffer().getTitle());
    }

    /** Taps an item of the menu the title bar's right icon opens. */
    private static void menu(Activity sheet, int item) {
        // The title bar's right icon opens a popup, and the item is looked up in the latest
        // popup's content view.
        tap(((TitleNavBar) sheet.findViewById(R.id.titleBar)).getRightIv());
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    private static void addOffer(String title, String list) {
        // Like addSheet in HomeJobsTest, but the list JSON is passed in as given, so tests can
        // save empty or fully priced tables.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("title", title);
        map.put("type", 1);
        map.put("list", list);
        map.put("id", 0);
        call(cb -> NetworkMaster.getInstance().getCommonService().addOffer(map, cb));
    }

    /** Opens the formula list (loaded from the server) from the formula name. */
    private static Dialog openFormulas(Activity sheet) {
        // The tap is repeated inside the wait until the dialog titled 公式选择 shows, since the list
        // is loaded from the server.
        waitUntil(() -> {
            tap(sheet.findViewById(R.id.tv_formula_name));
            return "公式选择".equals(dialogTitle());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The title of the dialog on top ("" if it has none). */
    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A missing or closed dialog, or one without a title view, gives "".
        TextView title = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_title);
        return title == null ? "" : title.getText().toString();
    }

    /** Row position of the formula list once the list from the server shows name there. */
    private static View formula(Dialog formulas, int position, String name) {
        // Waits until the server's list has reached the dialog, so the row at this position shows
        // the name.
        waitUntil(() -> choice(formulas, position) != null && name.equals(text(choice(formulas, position), R.id.tv_name)));
        return choice(formulas, position);
    }

    /** Taps the keys at these places of the formula keypad (19 is backspace). */
    private static void keys(Dialog keypad, int... positions) {
        GridView grid = keypad.findViewById(R.id.gv_keybord);
        for (int p : positions) {
            // Each position is clicked as an item with no view and an id equal to the position.
            grid.performItemClick(null, p, p);
        }
    }

    /** The name asked for after a formula passed the server's check. */
    private static void nameAndConfirm(String name) {
        waitUntil(() -> "请输入公式名称".equals(dialogTitle()));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_content)).setText(name);
        tap(ask.findViewById(R.id.tv_confirm));
        waitUntil(() -> "保存成功".equals(latestToast()));
    }

    /** Picks the formula from the list the formula name opens (loaded from the server). */
    private static void chooseFormula(Activity sheet, int position) {
        tap(choice(openFormulas(sheet), position));
    }

    /** Row position of the list in the choice dialog. */
    private static View choice(Dialog chooser, int position) {
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 1000 by 2000 so its rows become children.
        // getChildAt gives null for a position past the last row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }

    /** Save, then the name asked for, then waits for the server's answer. */
    private static void saveAs(Activity sheet, String name) {
        tap(sheet.findViewById(R.id.iv_save));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_content)).setText(name);
        tap(ask.findViewById(R.id.tv_confirm));
        // The wait ends only on the success toast, so the server has stored the sheet before the
        // test goes on.
        waitUntil(() -> "保存成功".equals(latestToast()));
    }

    /** The one offer the user has on the server. */
    private static OfferBean onlyOffer() {
        BaseResp<List<OfferBean>> list = call(cb -> NetworkMaster.getInstance().getCommonService()
                .getOfferList(ConfigStorage.getInstance().getToken(), 1, 10, null, cb));
        // Fails unless the user has exactly one offer on the server.
        assertEquals(1, list.getData().size());
        return list.getData().get(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A PNG of the lines drawn with the JDK in a large plain font, black on white. */
    private static File priceTable(File file, String... lines) throws Exception {
        // The height is 80 + 70 per line; for three lines that is 290 pixels.
        BufferedImage image = new BufferedImage(520, 80 + 70 * lines.length, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 44));
        for (int i = 0; i < lines.length; i++) {
            // Each line must hold a name and a price separated by a space. The name is drawn at x
            // 40, the price at x 320, and each baseline sits 70 pixels lower than the one before.
            String[] cells = lines[i].split(" ");
            g.drawString(cells[0], 40, 90 + 70 * i);
            g.drawString(cells[1], 320, 90 + 70 * i);
        }
        g.dispose();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A tap, then what it posts to run at once (butterknife lets the next tap through then). */
    private static void tap(View view) {
        // performClick is true only when a click listener handled the tap.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity to start the screen of class cls; returns its intent. */
    private static Intent started(Activity activity, Class<?> cls) {
        // The array lets the lambda hand the found intent out.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Drains every started intent and keeps the last one for cls; the others are dropped.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
