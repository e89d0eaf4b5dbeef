/*
 * Helpers for numeric text: checking number strings, rounding and trimming trailing zeros for
 * display, a watcher that keeps an EditText to two decimals, and pixel widths for table columns.
 * formatNumber(String) strips zeros for both the double overload and formatTotalMoney, after they
 * round with BigDecimal. The width helpers measure each cell with a new TextPaint and add 20
 * pixels of padding. They then raise the result to a floor measured from fixed sample text drawn
 * at the sp_14 dimension.
 */
package com.melterio.calculator.utils;

import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.melterio.calculator.MyApplication;
import com.melterio.calculator.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {


    /**
     * Optional minus, digits, then an optional point that must be followed by digits. "-3.5"
     * matches, while "1.", ".5", "+1" and "1e3" do not.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) return false;
        if (str == null) return false;
        return NUMBER_PATTERN.matcher(str).matches();
    }

    /**
     * 把输出的钱数保留两位小数
     */
    public static void setPricePoint(final EditText editText) {


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s.toString().contains(".")) {
                    // Counts the digits after the first point. For "12.345" that is 6 - 1 - 2 = 3
                    // > 2, so the text is cut at index + 3, giving "12.34", and the cursor moves
                    // to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText runs this watcher again with the new text. s is also reassigned,
                        // so the checks below see the shortened value.
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                // A lone point, after trimming, becomes "0." with the cursor after the point. This
                // runs before the leading-zero rule, which then leaves "0." alone.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // A leading zero may only be followed by a point. "05" is reset to "0" with the
                // cursor at 1, while "0.5" passes.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public static double getTwoDecimal(double num) {
        // DecimalFormat rounds half-even here. "#.00" turns 0.5 into ".50", which still parses as
        // 0.5. The separator is always a point, whatever the device's locale, so that it parses.
        DecimalFormat dFormat = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Parses the formatted text back, e.g. 3.14159 → "3.14" → 3.14, and 0 → ".00" → 0.0.
        return Double.valueOf(dFormat.format(num));
    }


    /**
     * 格式化价格
     */
    public static String formatNumber(double price) {
        if (price == 0) {
            return "0";
        }
        // new BigDecimal(double) takes the exact binary value. 0.1 becomes 0.1000000000000000055…,
        // which rounds to "0.100" and is stripped to "0.1".
        BigDecimal bd = new BigDecimal(price);
        // At scale 3, toString stays in plain notation, so a tiny value such as 1e-10 becomes
        // "0.000" and formats as "0".
        bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
        return formatNumber(bd.toString());
    }

    public static String formatNumber(String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        // Strings without a point, such as "100", come back untouched, so zeros in the integer
        // part are never stripped.
        if (!price.contains(".")) {
            return price;
        }
        // Branch order matters. A string ends in ".0" only when exactly one zero follows the
        // point, so each ".0…" test matches only an all-zero fraction, e.g. "2.000" → "2". The
        // later branches cut up to four trailing zeros after a nonzero digit, e.g. "1.2000" →
        // "1.2" and "10.50" → "10.5".
        if (price.endsWith(".0")) {
            return price.replace(".0", "");
        } else if (price.endsWith(".00")) {
            return price.replace(".00", "");
        } else if (price.endsWith(".000")) {
            return price.replace(".000", "");
        } else if (price.endsWith(".0000")) {
            return price.replace(".0000", "");
        } else if (price.endsWith(".00000")) {
            return price.replace(".00000", "");
        } else if (price.endsWith("0000")) {
            return price.substring(0, price.length() - 4);
        } else if (price.endsWith("000")) {
            return price.substring(0, price.length() - 3);
        } else if (price.endsWith("00")) {
            return price.substring(0, price.length() - 2);
        } else if (price.endsWith("0")) {
            return price.substring(0, price.length() - 1);
        }


        return price;
    }

    /**
     * 总金额保留两位小数
     */
    public static String formatTotalMoney(String price) {

        if (TextUtils.isEmpty(price)) {
            return price;
        }
        // Strings without a point are returned as they are. Others round half-up to two places and
        // are then stripped, e.g. "3.456" → "3.46" and "3.999" → "4.00" → "4".
        if (!price.contains(".")) {
            return price;
        }
        BigDecimal bd = null;
        try {
            bd = new BigDecimal(price);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            return formatNumber(bd.toString());
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Returns one width per column, the widest cell in that column. The list is empty when the
     * data or its first row is null or empty. The column count is the longest row's length, and
     * rows too short for an index are skipped. For example, rows ["a","bb"] and ["ccc"] give two
     * columns, and the first is sized by the wider of "a" and "ccc".
     */
    public static List<Integer> getTextWidth(List<List<String>> dataList , float sp){
        List<Integer> widthList= new ArrayList<>();
        if(dataList != null && !dataList.isEmpty() && dataList.get(0) != null && !dataList.get(0).isEmpty()){
            int size = getMaxColumn(dataList);
            for(int i = 0; i < size ; i++){
                int currentWidth = 0;
                for(List<String> list : dataList){
                    if(list.size() > i){
                        int width =  getTextWidth(list.get(i), sp);
                        if(currentWidth < width){
                            currentWidth = width;
                        }
                    }
                }
                // A column whose cells are all empty stays 0, because empty text measures as 0
                // rather than the floor.
                widthList.add(currentWidth);
            }
        }
        return widthList;
    }

    public static int getTextWidth(String content , float sp){

        if(TextUtils.isEmpty(content)){return 0;}
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(sp);
        // sp goes straight to setTextSize, which takes pixels. The measured width is truncated and
        // padded by 20, then raised to getMinTextWidth below.
        int width =  (int)textPaint.measureText(content) + 20;

        if (width < getMinTextWidth()){
            width = getMinTextWidth();
        }

        return width;
    }

    public static int getMaxTextWidth(List<String> list , float sp){
        if(list == null || list.isEmpty()){return 0;}
        // Because the result starts at the floor, a non-empty list of empty strings still returns
        // getMinTextWidth, while a null or empty list returns 0.
        int result = getMinTextWidth();
        for(String str : list){
            int width = getTextWidth(str, sp);
            if(result < width){
                result = width;
            }
        }
        return result;
    }

    public static <T> int getMaxColumn(List<List<T>> dataList){
        int maxColumn = 0;
        if(dataList == null || dataList.isEmpty()){return maxColumn;}


        for(List<T> list : dataList){
            // Null rows are skipped here, so they add no columns.
            if(list != null ){
                if(list.size() > maxColumn){
                    maxColumn = list.size();
                }
            }
        }
        return maxColumn;
    }

    /**
     * True when any row long enough to have index i holds text with a digit in that column. Rows
     * shorter than i + 1 are ignored.
     */
    public static boolean isHasNumber(List<List<String>> list, int i) {


        if(list == null || list.isEmpty()){return false;}

        for(List<String> tempList : list){

            if(tempList.size() > i){
                String current = tempList.get(i);
                if(!TextUtils.isEmpty(current) && NumberUtil.hasDigit(current)){
                    return true;
                }

            }

        }
        return false;

    }

    public static boolean hasDigit(String current) {
        // The pattern is compiled on each call. matches() must fit the whole string, so ".*" on
        // both sides lets the digit sit anywhere in single-line text, e.g. "A12".
        String patternStr = ".*\\d+.*";
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(current);
        return matcher.matches();

    }

    /**
     * The floor for text widths: a four-character sample drawn at the sp_14 dimension, which
     * getDimension returns in pixels, plus the same 20 of padding.
     */
    public static int getMinTextWidth(){

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(MyApplication.getApplication().getResources().getDimension(R.dimen.sp_14));
        return (int)textPaint.measureText("商品名称") + 20;
    }


    /**
     * Same measure as getMinTextWidth, using an eight-character sample.
     */
    public static int getMaxTextWidth8(){

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(MyApplication.getApplication().getResources().getDimension(R.dimen.sp_14));
        return (int)textPaint.measureText("商品名称商品名称") + 20;
    }



    public static int getMaxTextWidth(){

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(MyApplication.getApplication().getResources().getDimension(R.dimen.sp_14));
        return (int)textPaint.measureText("商品名称商品") + 20;
    }

    /**
     * Measures the same six-character sample as getMaxTextWidth and serves as the floor for the
     * edit-width helpers.
     */
    public static int getMinEditWidth(){

        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(MyApplication.getApplication().getResources().getDimension(R.dimen.sp_14));
        return (int)textPaint.measureText("商品名称商品") + 20;
    }

    /**
     * Same column scan as the text-width version, but each non-empty cell is floored at
     * getMinEditWidth instead of getMinTextWidth.
     */
    public static List<Integer> getEditWidth(List<List<String>> dataList , float sp){
        List<Integer> widthList= new ArrayList<>();
        if(dataList != null && !dataList.isEmpty() && dataList.get(0) != null && !dataList.get(0).isEmpty()){
            int size = getMaxColumn(dataList);
            for(int i = 0; i < size ; i++){
                int currentWidth = 0;
                for(List<String> list : dataList){
                    if(list.size() > i){
                        int width =  getEditWidth(list.get(i), sp);
                        if(currentWidth < width){
                            currentWidth = width;
                        }
                    }
                }
                widthList.add(currentWidth);
            }
        }
        return widthList;
    }

    public static int getEditWidth(String content , float sp){

        if(TextUtils.isEmpty(content)){return 0;}
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(sp);
        int width =  (int)textPaint.measureText(content) + 20;

        if (width < getMinEditWidth()){
            width = getMinEditWidth();
        }
        return width;
    }

    public static int getMaxEditWidth(List<String> list , float sp){
        if(list == null || list.isEmpty()){return 0;}
        int result = getMinEditWidth();
        for(String str : list){
            int width = getEditWidth(str, sp);
            if(result < width){
                result = width;
            }
        }
        return result;
    }

    /**
     * 判断字符串是否是大于0的数字
     */
    public static boolean isValidPrice(String str) {

        // The regex runs first, so Double.parseDouble never sees forms it would accept but
        // isNumeric rejects, such as "1e3", "NaN" or " 1".
        if(!NumberUtil.isNumeric(str)){return false;}

        try {
            double value = Double.parseDouble(str);
            // Only strictly positive values pass, so "0", "0.00" and "-0" all return false.
            if (value > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }




}
