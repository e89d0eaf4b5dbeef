package com.melterio.calculator.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.network.utils.StoreUtils;

/**
 * The session (user and visitor login) and the user's settings. Everything is kept through
 * StoreUtils, so StoreUtils.clear() logs out and forgets the settings too.
 */
public class ConfigStorage {
    private static final String KEY_USER = "user_bean";
    private static final String KEY_VISITOR = "visitor_bean";
    private static final String KEY_FORMULA = "formula";
    private static final String KEY_FORMULA_NAME = "formula_name";
    private static final String KEY_RATE_NAME = "rate_name";
    private static final String KEY_SHOW_NAME = "show_name";
    private static final String KEY_QUICK_MODE = "quick_mode";

    private static ConfigStorage mInstance;

    public static ConfigStorage getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigStorage();
        }
        return mInstance;
    }

    /**
     * The registered user's login, or null.
     */
    public LoginBean getUserBean() {
        return readBean(KEY_USER);
    }

    public void saveUserBean(LoginBean bean) {
        StoreUtils.put(KEY_USER, JSON.toJSONString(bean));
    }

    /**
     * The visitor login, or null.
     */
    public LoginBean getVisitorBean() {
        return readBean(KEY_VISITOR);
    }

    public void saveVisitorBean(LoginBean bean) {
        StoreUtils.put(KEY_VISITOR, JSON.toJSONString(bean));
    }

    /**
     * The registered user's token, else the visitor's, else null.
     */
    public String getToken() {
        LoginBean bean = getUserBean();
        if (bean == null || bean.getUserinfo() == null) {
            bean = getVisitorBean();
        }
        if (bean == null || bean.getUserinfo() == null) {
            return null;
        }
        return bean.getUserinfo().getToken();
    }

    /**
     * A session exists, of a registered user or of a visitor.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Logged in as a registered user, not as a visitor.
     */
    public boolean isRegister() {
        LoginBean bean = getUserBean();
        return bean != null && bean.getUserinfo() != null;
    }

    /**
     * The text of the formula last chosen, "" when none.
     */
    public String getFormula() {
        return StoreUtils.getString(KEY_FORMULA, "");
    }

    public String getFormulaName() {
        return StoreUtils.getString(KEY_FORMULA_NAME, "");
    }

    public void saveFormula(String formula, String formulaName) {
        StoreUtils.put(KEY_FORMULA, formula);
        StoreUtils.put(KEY_FORMULA_NAME, formulaName);
    }

    public String getRateName() {
        return StoreUtils.getString(KEY_RATE_NAME, "");
    }

    public void saveRateName(String rateName) {
        StoreUtils.put(KEY_RATE_NAME, rateName);
    }

    public boolean isShowName() {
        return StoreUtils.getBoolean(KEY_SHOW_NAME, false);
    }

    public void setShowName(boolean showName) {
        StoreUtils.put(KEY_SHOW_NAME, showName);
    }

    public void enterQuickMode() {
        StoreUtils.put(KEY_QUICK_MODE, true);
    }

    public void exitQuickMode() {
        StoreUtils.put(KEY_QUICK_MODE, false);
    }

    public boolean isQuickMode() {
        return StoreUtils.getBoolean(KEY_QUICK_MODE, false);
    }

    private LoginBean readBean(String key) {
        String json = StoreUtils.getString(key, "");
        return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, LoginBean.class);
    }
}
