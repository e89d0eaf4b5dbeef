/*
 * Checks, with fixed inputs and expected strings, how FormulaUtil evaluates and inverts price
 * formulas, how OfferAutoDataUtils converts between string tables and saved offer beans, and how
 * NumberUtil validates and formats numbers.
 */
package com.melterio.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.dto.OfferAutoAddBean;
import com.melterio.calculator.dto.PieceAutoAddBean;
import com.melterio.calculator.utils.FormulaUtil;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.utils.OfferAutoDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calculation rules the jobs rest on. They use android's TextUtils, so they
 * run under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final FormulaUtil f = FormulaUtil.get();

    @Test
    public void formulaPrecedenceBracketsAndTokens() {
        // Multiplication binds first: 7.2 × 2 = 14.4, plus 100 gives 114.4.
        assertEquals("114.4", f.doCalc("100", "7.2", "原价+汇率*2"));
        // Brackets first: 107.2 × 2 = 214.4.
        assertEquals("214.4", f.doCalc("100", "7.2", "(原价+汇率)*2"));
        // Subtraction runs left to right: (10 − 4) − 3 = 3, not 10 − 1.
        assertEquals("3", f.doCalc("10", "7.2", "原价-4-3"));
        // Division runs left to right as well: 100 ÷ 2 ÷ 5 = 10.
        assertEquals("10", f.doCalc("100", "7.2", "原价/2/5"));
        // Non-terminating results are cut to ten decimal places.
        assertEquals("13.8888888889", f.doCalc("100", "7.2", "原价/汇率"));
        // A negative price is accepted: 7.2 − (−5) = 12.2.
        assertEquals("12.2", f.doCalc("-5", "7.2", "汇率-原价"));
        assertEquals("0", f.doCalc("0", "7.2", "原价*汇率"));
    }

    @Test
    public void formulaThatDoesNotComputeGivesEmptyText() {
        // A zero divisor, a dangling operator, an unclosed bracket, adjacent tokens, an empty
        // formula, a non-numeric price and a null rate all yield an empty string rather than an
        // exception.
        assertEquals("", f.doCalc("100", "7.2", "原价/0"));
        assertEquals("", f.doCalc("100", "7.2", "原价*"));
        assertEquals("", f.doCalc("100", "7.2", "(原价+1"));
        assertEquals("", f.doCalc("100", "7.2", "原价汇率"));
        assertEquals("", f.doCalc("100", "7.2", ""));
        assertEquals("", f.doCalc("abc", "7.2", "原价*汇率"));
        assertEquals("", f.doCalc("100", null, "原价*汇率"));
    }

    @Test
    public void solveInvertsDoCalc() {
        String formula = "(原价+3)*汇率/2";
        // Solves (x + 3) × 7.2 ÷ 2 = 55.8 for the price: x + 3 = 15.5, so x = 12.5.
        assertEquals("12.5", f.solve("55.8", "7.2", formula));
        // A formula without the price token cannot be solved.
        assertEquals("", f.solve("14.4", "7.2", "汇率*2"));
        assertEquals("", f.solve("1", "7.2", "原价/0"));
    }

    @Test
    public void offerAutoDataRoundTrip() {
        // A two-cell row and a one-cell row check how short rows are padded.
        List<List<String>> table = Arrays.asList(Arrays.asList("a", "1.5"), Collections.singletonList("b"));
        List<OfferAutoAddBean> rows = OfferAutoDataUtils.stringList2Auto(table);
        // str101 holds the converted value that is saved as exchange_price.
        rows.get(0).str101 = "10.65";
        List<List<OfferAddBean>> saved = OfferAutoDataUtils.autoList2Add(rows, 2);
        // With a column count of 2 the one-cell row is padded to two entries.
        assertEquals(2, NumberUtil.getMaxColumn(saved));
        assertEquals(2, saved.get(1).size());
        assertEquals("1.5|10.65", saved.get(0).get(1).getPrice() + "|" + saved.get(0).get(1).getExchange_price());
        List<OfferAutoAddBean> back = OfferAutoDataUtils.addList2AutoList(saved);
        // The padded cell comes back as null, not as an empty string.
        assertEquals(Arrays.asList(Arrays.asList("a", "1.5"), Arrays.asList("b", null)), OfferAutoDataUtils.autoList2StringList(back, 2));
        assertEquals("10.65", back.get(0).str101);

        List<String> wide = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            wide.add(String.valueOf(i));
        }
        // 21 cells come back as 20, so the twenty-first is dropped.
        List<String> kept = OfferAutoDataUtils.autoList2StringList(OfferAutoDataUtils.stringList2Auto(Collections.singletonList(wide)), 21).get(0);
        assertEquals(20, kept.size());
        assertEquals("19", kept.get(19));

        PieceAutoAddBean piece = new PieceAutoAddBean();
        piece.str0 = "3";
        piece.str1 = "衬衫";
        piece.str2 = "1.2";
        List<PieceAutoAddBean> pieces = Collections.singletonList(piece);
        // With the arguments 1, 2 and -1 the result holds str1 and str2 only; str0 is not
        // included.
        assertEquals(Arrays.asList("衬衫", "1.2"), OfferAutoDataUtils.formatPieceChooseData(pieces, 1, 2, -1).get(0));
    }

    @Test
    public void numericAndValidPrice() {
        // isNumeric accepts a sign and decimals but needs digits after a point, and rejects the
        // empty string.
        assertTrue(NumberUtil.isNumeric("-12.5"));
        assertFalse(NumberUtil.isNumeric("1."));
        assertFalse(NumberUtil.isNumeric(""));
        // isValidPrice rejects zero and NaN even though both parse.
        assertTrue(NumberUtil.isValidPrice("0.01"));
        assertFalse(NumberUtil.isValidPrice("0"));
        assertFalse(NumberUtil.isValidPrice("NaN"));
    }

    @Test
    public void numberFormatting() {
        // formatNumber drops trailing zeros and keeps at most three decimals: 3.14159 gives 3.142.
        assertEquals("0", NumberUtil.formatNumber(0d));
        assertEquals("2.5", NumberUtil.formatNumber(2.5d));
        assertEquals("2", NumberUtil.formatNumber(2d));
        assertEquals("3.142", NumberUtil.formatNumber(3.14159d));
        assertEquals("10", NumberUtil.formatNumber("10.0"));
        assertEquals("100", NumberUtil.formatNumber("100"));
        assertNull(NumberUtil.formatNumber((String) null));
        // formatTotalMoney rounds half up to two decimals (1.005 gives 1.01) and drops trailing
        // zeros; an empty string stays empty and a malformed number gives null.
        assertEquals("1.01", NumberUtil.formatTotalMoney("1.005"));
        assertEquals("2.1", NumberUtil.formatTotalMoney("2.10"));
        assertEquals("7", NumberUtil.formatTotalMoney("7"));
        assertEquals("", NumberUtil.formatTotalMoney(""));
        assertNull(NumberUtil.formatTotalMoney("1.2.3"));
    }
}
