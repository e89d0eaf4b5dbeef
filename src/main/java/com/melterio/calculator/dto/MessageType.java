/*
 * Defines the int codes carried by MessageEvent objects posted on EventBus, one per UI or app
 * event; the adapters here post 49 and 50. The values are not contiguous and jump after 9, 25, 40
 * and 57, so a new code must be checked against every existing value instead of just taking the
 * next number.
 */
package com.melterio.calculator.dto;

public interface MessageType {
    int TYPE_START_LOGIN_ACTIVITY = 1;
    int TYPE_START_HOME_ACTIVITY = 2;
    int TYPE_FINISH_REGISTER_ACTIVITY = 3;
    int TYPE_ON_WX_CODE_RESULT = 4;//微信登录验证码结果
    int TYPE_ON_SEARCH_CLICKED = 5;//点击拍照/搜索
    int TYPE_ON_SEARCH_CANCEL = 6;//搜索界面 -> 取消
    int TYPE_ON_OFFER_REFRESH = 7;//下拉刷新
    int TYPE_ON_OFFER_LOADMORE = 8;//报价
    int TYPE_ON_PIECE_REFRESH = 9;//报件
    int TYPE_ON_PIECE_LOADMORE = 16;

    int TYPE_ON_OFFER_BLINK = 17;// 价格闪烁
    int TYPE_ON_PIECE_BLINK = 18;// 报件闪烁
    int TYPE_ON_OFFER_CHANGE_ENABLE = 19;//价格开关可用性变化
    int TYPE_ON_SCROLL_TOP = 20;
    int TYPE_ON_TAB_SELECTED = 21;

    int TYPE_ON_OFFER_DEL = 22;
    int TYPE_ON_PIECE_DEL = 23;
    int TYPE_ON_OFFER_EDIT = 24;
    int TYPE_ON_PIECE_EDIT = 25;

    int TYPE_ON_DELETE_CLICK = 35;//清空按钮点击
    int TYPE_ON_SHOW_COUNT_CLICK = 36;//x包按钮点击
    int TYPE_ON_PIECE_SUB_CLICK = 37;
    int TYPE_ON_PIECE_ADD_CLICK = 38;
    int TYPE_ON_PRICE_CLEAR_CLICK = 39;//清空输入
    int TYPE_ON_SHOW_PRICE2_CLICK = 40;

    int TYPE_ON_LOGIN_SUCCESS = 48;

    /**
     * SearchPieceAdapter posts this with no extra argument after every check toggle.
     */
    int TYPE_ON_SEARCH_RESULT_CLICKED = 49;//搜索结果勾选变化，统一刷新标题状态
    /**
     * SearchPieceResultAdapter posts this with the tapped row's adapter position as the second
     * MessageEvent argument.
     */
    int TYPE_ON_SEARCH_RESULT_ITEM_CLICKED = 50;//搜索结果中的item点击
    int TYPE_ON_SEARCH_RESULT_ORDER_CLICKED = 51;//搜索结果单件点击
    int TYPE_ON_OCR_PIECE_ROW_CLICKED = 52;//识别结果行点击
    int TYPE_ON_EXIT_APP = 53;//退出APP
    int TYPE_ON_QUICK_OFFER_SAVE = 54;//确认批量录入
    int TYPE_ON_QUICK_OFFER_EDIT = 55;//批量录入输入框点击
    int TYPE_ON_DEL_RECORD_CHECKED = 56;//删除单条记录
    int TYPE_ON_INIT_FORMULA_SUCCESS = 57;//初始化算法成功
    int TYPE_ON_HAS_FOCUS = 64;// 编辑框有焦点
    int TYPE_ON_RECORD_HAS_FOCUS = 65;//编辑框有焦点
    int TYPE_ON_WXPAY_RESULT = 66;//微信支付结果
    int TYPE_ON_PAY_SUCCESS = 67;//支付成功
    int TYPE_ON_SHOW_RATIO_CLICK = 68;//显示汇率点击
    int TYPE_ON_QUICK_CHOOSE_ITEM_CLICK = 69;//快捷选择切换
    int TYPE_ON_PRODUCT_SHOW_CLICK = 70;//打开键盘
}
