package com.melterio.calculator.network.networkframe.api;

import com.melterio.calculator.dto.AdBean;
import com.melterio.calculator.dto.BannerBean;
import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.dto.CommonBean;
import com.melterio.calculator.dto.KeywordBean;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MsgBean;
import com.melterio.calculator.dto.MsgCountBean;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.dto.PayRecordBean;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.dto.QuickChooseNameBean;
import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.dto.ShareAdBean;
import com.melterio.calculator.dto.UpdateBean;
import com.melterio.calculator.dto.UploadBean;
import com.melterio.calculator.dto.VipCardBean;
import com.melterio.calculator.dto.VipInfoBean;
import com.melterio.calculator.dto.WxBean;
import com.melterio.calculator.network.networkframe.bean.BaseResp;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The app server's API. Paths are relative to the base URL that CommonService hands to RxService
 * (USER_SERVER = host + "/api/user/", and so on), so none starts with a slash. Every host call is a
 * form POST answered with the envelope {code, msg, time, data}; code 1 is success. Calls made
 * through RxService.createApiFor carry the session token in the "token" header. The server
 * stand-in (stubs/server) implements exactly these paths and parameter names.
 */
public interface CommonApi {

    // ---- USER_SERVER: /api/user/ ----

    /** account (mobile), password */
    @FormUrlEncoded
    @POST("login")
    Observable<BaseResp<LoginBean>> login(@FieldMap Map<String, Object> options);

    /** mobile, captcha (SMS event "mobilelogin") */
    @FormUrlEncoded
    @POST("mobilelogin")
    Observable<BaseResp<LoginBean>> loginSms(@FieldMap Map<String, Object> options);

    /** a new visitor account with its own session */
    @POST("visitor")
    Observable<BaseResp<LoginBean>> loginVisitor();

    /** wx_unionid */
    @FormUrlEncoded
    @POST("wxlogin")
    Observable<BaseResp<LoginBean>> loginWx(@FieldMap Map<String, Object> options);

    @POST("logout")
    Observable<BaseResp> logout();

    /** mobile, code (SMS event "register"), password */
    @FormUrlEncoded
    @POST("register")
    Observable<BaseResp<LoginBean>> register(@FieldMap Map<String, Object> options);

    /** mobile, username, code (SMS event "thirdregister"), wx_unionid */
    @FormUrlEncoded
    @POST("wxregister")
    Observable<BaseResp<LoginBean>> registerWx(@FieldMap Map<String, Object> options);

    /** deletes the session's account */
    @POST("cancel")
    Observable<BaseResp> clearUser();

    /** mobile, newpassword, captcha (SMS event "resetpwd") */
    @FormUrlEncoded
    @POST("resetpwd")
    Observable<BaseResp<String>> changePsd(@FieldMap Map<String, Object> options);

    /** oldmobile, oldcaptcha (event "changemobile"), mobile, captcha (event "changenewmobile") */
    @FormUrlEncoded
    @POST("changemobile")
    Observable<BaseResp<String>> changePhone(@FieldMap Map<String, Object> options);

    @POST("vipInfo")
    Observable<BaseResp<VipInfoBean>> vipInfo();

    // ---- SMS_SERVER: /api/sms/ ----

    /** mobile, event */
    @FormUrlEncoded
    @POST("send")
    Observable<BaseResp<String>> getSmsCode(@FieldMap Map<String, Object> options);

    // ---- WX_SERVER: https://api.weixin.qq.com/sns/ (no envelope) ----

    @GET("oauth2/access_token")
    Observable<WxBean> getWxOpenID(@Query("appid") String appid, @Query("secret") String secret,
                                   @Query("code") String code, @Query("grant_type") String grantType);

    @GET("userinfo")
    Observable<WxBean> getWxUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    // ---- HOME_SERVER: /api/index/ ----

    @POST("banner")
    Observable<BaseResp<List<BannerBean>>> getBanner();

    @POST("quickBanner")
    Observable<BaseResp<List<BannerBean>>> getQuickBanner();

    @FormUrlEncoded
    @POST("bannerRead")
    Observable<BaseResp> bannerRead(@Field("id") String id);

    @POST("unread")
    Observable<BaseResp<MsgCountBean>> getUnRead();

    @POST("msgList")
    Observable<BaseResp<List<MsgBean>>> getMsgList();

    /** marks the message read for the session's user */
    @FormUrlEncoded
    @POST("msgInfo")
    Observable<BaseResp<MsgBean>> getMsgInfo(@Field("token") String token, @Field("id") String id);

    @POST("shareAd")
    Observable<BaseResp<ShareAdBean>> getShareAd();

    // ---- COMMON_SERVER: /api/common/ ----

    /** part "file"; answers url and fullurl */
    @Multipart
    @POST("upload")
    Observable<BaseResp<UploadBean>> uploadFile(@Part MultipartBody.Part file);

    // ---- API_SERVER: /api/ ----

    /** answers the server's version data; the app compares android_version with its own */
    @FormUrlEncoded
    @POST("version")
    Observable<BaseResp<UpdateBean>> checkVersion(@Field("version") int version);

    /** imgurl, baopan */
    @FormUrlEncoded
    @POST("ocrImage")
    Observable<BaseResp<List<List<String>>>> ocrImage(@FieldMap Map<String, Object> options);

    /** text */
    @FormUrlEncoded
    @POST("ocrText")
    Observable<BaseResp<List<List<String>>>> ocrText(@FieldMap Map<String, Object> options);

    @POST("rateList")
    Observable<BaseResp<RateListBean>> getRateList();

    @FormUrlEncoded
    @POST("addFormula")
    Observable<BaseResp> addFormula(@Field("token") String token, @Field("name") String name, @Field("text") String text);

    @FormUrlEncoded
    @POST("editFormula")
    Observable<BaseResp> editFormula(@Field("token") String token, @Field("id") String id, @Field("name") String name,
                                     @Field("text") String text);

    /** refuses a formula that does not compute */
    @FormUrlEncoded
    @POST("checkFormula")
    Observable<BaseResp> checkFormula(@Field("token") String token, @Field("text") String text);

    @FormUrlEncoded
    @POST("delFormula")
    Observable<BaseResp> delFormula(@Field("token") String token, @Field("id") String id);

    @POST("formulaList")
    Observable<BaseResp<List<ChooseFormulaBean>>> getFormulaList();

    @FormUrlEncoded
    @POST("addProduct")
    Observable<BaseResp> addProduct(@Field("token") String token, @Field("product") String product);

    @FormUrlEncoded
    @POST("delProduct")
    Observable<BaseResp> delProduct(@Field("token") String token, @Field("id") String id);

    @POST("productList")
    Observable<BaseResp<List<ChooseGoodsNameBean>>> getProductList();

    /** limit is the page size; keywords may be absent */
    @FormUrlEncoded
    @POST("offerList")
    Observable<BaseResp<List<OfferBean>>> getOfferList(@Field("token") String token, @Field("page") int page,
                                                      @Field("limit") int limit, @Field("keywords") String keywords);

    @FormUrlEncoded
    @POST("pieceList")
    Observable<BaseResp<List<PieceBean>>> getPieceList(@Field("token") String token, @Field("page") int page,
                                                      @Field("limit") int limit, @Field("keywords") String keywords);

    /** the titles of the user's offers */
    @FormUrlEncoded
    @POST("offerTitles")
    Observable<BaseResp<List<String>>> getOfferTaskNames(@Field("token") String token, @Field("page") int page,
                                                         @Field("limit") int limit, @Field("keywords") String keywords);

    @FormUrlEncoded
    @POST("pieceTitles")
    Observable<BaseResp<List<String>>> getPieceTaskNames(@Field("token") String token, @Field("page") int page,
                                                         @Field("limit") int limit, @Field("keywords") String keywords);

    /** id (0 = new), title, type, imgurl, text_content, formula_*, exchange_rate_*, remark, list (JSON) */
    @FormUrlEncoded
    @POST("addOffer")
    Observable<BaseResp> addOffer(@FieldMap Map<String, Object> options);

    /** id */
    @FormUrlEncoded
    @POST("delOffer")
    Observable<BaseResp> delOffer(@FieldMap Map<String, Object> options);

    /** id (0 = new), title, type, imgurl, show_*, total_*, avg_*, remark, list (JSON) */
    @FormUrlEncoded
    @POST("addPiece")
    Observable<BaseResp> addPiece(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("delPiece")
    Observable<BaseResp> delPiece(@FieldMap Map<String, Object> options);

    /** product_index, weight_index, count_index (-1 = none), list (JSON rows of cells) */
    @FormUrlEncoded
    @POST("formatPiece")
    Observable<BaseResp<List<List<String>>>> formatPiece(@FieldMap Map<String, Object> options);

    /** data is null when there is no ad */
    @POST("ad")
    Observable<BaseResp<AdBean>> getAd();

    /** id (only when updating), formula_*, exchange_rate_*, list (JSON); data is the row's id */
    @FormUrlEncoded
    @POST("addQuickOffer")
    Observable<BaseResp<String>> addQuickOffer(@FieldMap Map<String, Object> options);

    /** id: one id or "id1,id2" */
    @FormUrlEncoded
    @POST("delQuickOffer")
    Observable<BaseResp> delQuickOffer(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("quickOfferList")
    Observable<BaseResp<List<OfferBean>>> searchQuickOffer(@Field("keywords") String keywords,
                                                          @Field("start_date") String startDate,
                                                          @Field("end_date") String endDate,
                                                          @Field("page") int page, @Field("limit") int limit);

    /** can is 1 when the user may save another sheet */
    @FormUrlEncoded
    @POST("canAddOrder")
    Observable<BaseResp<CommonBean>> canAddOrder(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("canAddOrder")
    Observable<BaseResp<CommonBean>> canAddOrder2(@FieldMap Map<String, Object> options);

    // ---- PIECE_SERVER: /api/jiantao_price/ ----

    /** product names of the user's pieces that contain keywords */
    @FormUrlEncoded
    @POST("products")
    Observable<BaseResp<List<String>>> searchPiece(@Field("keywords") String keywords);

    /** titles of the user's pieces that contain keywords */
    @FormUrlEncoded
    @POST("titles")
    Observable<BaseResp<List<String>>> searchPieceNames(@Field("keywords") String keywords);

    /** type: "商品名称" or "件套名称" */
    @FormUrlEncoded
    @POST("keywordList")
    Observable<BaseResp<List<KeywordBean>>> keywordList(@Field("type") String type);

    @FormUrlEncoded
    @POST("addKeyword")
    Observable<BaseResp> addKeyword(@Field("keyword") String keyword, @Field("type") String type);

    /** clears the history of the type */
    @FormUrlEncoded
    @POST("delKeyword")
    Observable<BaseResp> delKeyword(@Field("type") String type);

    /**
     * product and title: comma-separated names, each matched as a part of the row's product or
     * the piece's title; dates yyyy-M-d; field "price" and order "asc"/"desc" sort the rows.
     */
    @FormUrlEncoded
    @POST("search")
    Observable<BaseResp<List<PieceBean>>> searchProduct(@Field("product") String product, @Field("title") String title,
                                                       @Field("start_date") String startDate, @Field("end_date") String endDate,
                                                       @Field("field") String field, @Field("order") String order);

    // ---- VIP_PAY: /api/pay/ ----

    /** card_id, type ("alipay" or "wechat"); data is the Alipay order string or the WeChat Pay parameters */
    @FormUrlEncoded
    @POST("orderPay")
    Observable<BaseResp<String>> orderPay(@FieldMap Map<String, Object> options);

    @FormUrlEncoded
    @POST("vipCard")
    Observable<BaseResp<VipCardBean>> VipCard(@Field("os") String os, @Field("app_type") String appType);

    /** the user's paid orders */
    @FormUrlEncoded
    @POST("payHistory")
    Observable<BaseResp<List<PayRecordBean>>> payHistory(@Field("page") int page, @Field("limit") int limit);

    @FormUrlEncoded
    @POST("isOpenPay")
    Observable<BaseResp<CommonBean>> isOpenPay(@Field("app_type") String appType);

    // ---- PRODUCT_GROUP: /api/jiantao_product_group/ ----

    @POST("list")
    Observable<BaseResp<List<QuickChooseNameBean>>> getQuickName();

    /** id (0 = new), name, description (JSON array of {product_name}) */
    @FormUrlEncoded
    @POST("save")
    Observable<BaseResp<List<QuickChooseNameBean>>> saveQuickName(@Field("id") int id, @Field("name") String name,
                                                                  @Field("description") String description);

    @FormUrlEncoded
    @POST("del")
    Observable<BaseResp<List<QuickChooseNameBean>>> delQuickName(@Field("id") int id);
}
