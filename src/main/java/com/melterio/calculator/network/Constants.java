package com.melterio.calculator.network;

/**
 * Addresses of the web pages the app opens in WebViewActivity. They live on the app host, so they
 * are read from NetworkMaster the first time this class is used (after MyApplication ran
 * NetworkMaster.init).
 */
public class Constants {
    //使用说明
    public static final String WEB_PAGE_INSTRUCTIONS = page("instructions");
    //隐私政策
    public static final String WEB_PAGE_PROTOCOL_1 = page("privacy");
    //用户协议
    public static final String WEB_PAGE_PROTOCOL_2 = page("agreement");
    //报盘使用说明
    public static final String WEB_PAGE_OFFER_INSTRUCTIONS = page("offer_instructions");
    //报件使用说明
    public static final String WEB_PAGE_PIECE_INSTRUCTIONS = page("piece_instructions");
    //文字识别使用说明
    public static final String WEB_PAGE_TEXT_INSTRUCTIONS = page("text_instructions");
    //计算公式使用说明
    public static final String WEB_PAGE_FORMULA_INSTRUCTIONS = page("formula_instructions");

    private static String page(String name) {
        return NetworkMaster.getInstance().getHostUrl() + "/page/" + name + ".html";
    }
}
