package com.melterio.calculator.utils;

import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.dto.OfferAutoAddBean;
import com.melterio.calculator.dto.PieceAutoAddBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别表格数据转换
 * Conversions between the recognised table (rows of strings), the table screen's rows
 * (OfferAutoAddBean: cell i in str{i}, its converted value in str{100+i}) and the saved form
 * (OfferBean.list, one List<OfferAddBean> per row).
 *
 * Saved form: cell i of a row is the i-th OfferAddBean of that row, with the cell text in price
 * and the converted value in exchange_price; product stays empty. Every saved row holds exactly
 * column beans, so NumberUtil.getMaxColumn(list) gives the column count back when a saved sheet
 * is opened, and addList2AutoList(autoList2Add(rows, column)) gives the rows back.
 */
public class OfferAutoDataUtils {

    /**
     * A table row holds at most 20 cells (str0 to str19); further cells are dropped.
     */
    private static final int MAX_COLUMN = 20;

    /**
     * Row i of the table becomes row i of the screen; cell j goes to str{j}. Missing cells stay
     * null.
     */
    public static List<OfferAutoAddBean> stringList2Auto(List<List<String>> list) {
        List<OfferAutoAddBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (List<String> row : list) {
            OfferAutoAddBean bean = new OfferAutoAddBean();
            if (row != null) {
                for (int i = 0; i < row.size() && i < MAX_COLUMN; i++) {
                    setField(bean, "str" + i, row.get(i));
                }
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * The cell texts str0 to str{column-1} of each row, for measuring column widths. Converted
     * values are left out.
     */
    public static List<List<String>> autoList2StringList(List<OfferAutoAddBean> list, int column) {
        List<List<String>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (OfferAutoAddBean bean : list) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < column && i < MAX_COLUMN; i++) {
                row.add(getField(bean, "str" + i));
            }
            result.add(row);
        }
        return result;
    }

    /**
     * Screen rows to the saved form: cell i gives an OfferAddBean with price = str{i} and
     * exchange_price = str{100+i}.
     */
    public static List<List<OfferAddBean>> autoList2Add(List<OfferAutoAddBean> list, int column) {
        List<List<OfferAddBean>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (OfferAutoAddBean bean : list) {
            List<OfferAddBean> row = new ArrayList<>();
            for (int i = 0; i < column && i < MAX_COLUMN; i++) {
                OfferAddBean cell = new OfferAddBean();
                cell.setPrice(getField(bean, "str" + i));
                cell.setExchange_price(getField(bean, "str" + (100 + i)));
                row.add(cell);
            }
            result.add(row);
        }
        return result;
    }

    /**
     * The saved form back to screen rows, the reverse of autoList2Add.
     */
    public static List<OfferAutoAddBean> addList2AutoList(List<List<OfferAddBean>> list) {
        List<OfferAutoAddBean> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (List<OfferAddBean> row : list) {
            OfferAutoAddBean bean = new OfferAutoAddBean();
            if (row != null) {
                for (int i = 0; i < row.size() && i < MAX_COLUMN; i++) {
                    OfferAddBean cell = row.get(i);
                    if (cell != null) {
                        setField(bean, "str" + i, cell.getPrice());
                        setField(bean, "str" + (100 + i), cell.getExchange_price());
                    }
                }
            }
            result.add(bean);
        }
        return result;
    }

    /**
     * For the piece-set format request: each row becomes [product, weight] or, when a count column
     * was chosen (countPos != -1), [product, weight, count], read from str{namePos},
     * str{weightPos} and str{countPos}.
     */
    public static List<List<String>> formatPieceChooseData(List<PieceAutoAddBean> list, int namePos, int weightPos, int countPos) {
        List<List<String>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (PieceAutoAddBean bean : list) {
            List<String> row = new ArrayList<>();
            row.add(getField(bean, "str" + namePos));
            row.add(getField(bean, "str" + weightPos));
            if (countPos != -1) {
                row.add(getField(bean, "str" + countPos));
            }
            result.add(row);
        }
        return result;
    }

    // The row beans keep their cells in public String fields named str0, str1, …
    private static String getField(Object bean, String name) {
        try {
            return (String) bean.getClass().getField(name).get(bean);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    private static void setField(Object bean, String name, String value) {
        try {
            bean.getClass().getField(name).set(bean, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(name, e);
        }
    }
}
