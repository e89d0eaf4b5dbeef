/*
 * Turns each server operation into one asynchronous call on a single shared object. Each method
 * picks one of the base URL fields, asks RxService for a CommonApi proxy bound to that base,
 * invokes one endpoint, and hands the unwrapped result to the caller's callback. The URL fields
 * are built once, when getInstance first creates the object. Every method reads them through
 * mInstance, so getInstance has to have run before any call. Each method returns at once, and the
 * outcome arrives later through the callback.
 */
package com.melterio.calculator.network.service;

import android.graphics.Bitmap;

import com.melterio.calculator.BuildConfig;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.callback.UploadCallback;
import com.melterio.calculator.network.networkframe.api.CommonApi;
import com.melterio.calculator.network.networkframe.bean.BitmapRequestBody;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.rx.RxService;
import com.melterio.calculator.network.networkframe.net.rx.RxUtil;
import com.vachel.editor.util.BitmapManager;

import java.util.Map;

import okhttp3.MultipartBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Singleton wrapper around CommonApi. Every method follows the same chain: build the API for a
 * base URL, pass the result through RxUtil.handleRestfulResult(), do the network work on
 * Schedulers.io(), and deliver the outcome on the Android main thread. Each response reaches the
 * callback once, either through onSuccess or through handleThrowable.
 */
public class CommonService extends BaseService {
    /**
     * Sent unchanged as the app-type argument by getVipCard and isOpenPay, so changing this
     * constant changes what both payment requests report.
     */
    public static final String APP_TYPE = "报盘APP";
    /**
     * Assigned only inside getInstance and never cleared in this class, so once created the same
     * object, and the URL strings it computed, serve every later call.
     */
    private static CommonService mInstance;
    /**
     * Each host-based URL is the value of getHostUrl() followed by a fixed path: for a host value
     * H this field becomes H + "/api/user/". The fields are evaluated only when the singleton is
     * constructed, so a host change after that point is not reflected here. They are public and
     * non-final, so any code that reassigns one changes the base used by every later call that
     * reads it.
     */
    public String USER_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/user/";
    public String API_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/";
    public String SMS_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/sms/";
    public String HOME_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/index/";
    public String COMMON_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/common/";
    public String PIECE_SERVER = NetworkMaster.getInstance().getHostUrl() + "/api/jiantao_price/";
    /**
     * The only base URL that is not built from NetworkMaster's host. getWxOpenID and getWxUserInfo
     * are the only methods that read it.
     */
    public String WX_SERVER = "https://api.weixin.qq.com/sns/";
    /**
     * Used by orderPay, getVipCard, payHistory and isOpenPay. getVipInfo, although it sits with
     * them, goes to USER_SERVER instead.
     */
    public String VIP_PAY = NetworkMaster.getInstance().getHostUrl() + "/api/pay/";
    /**
     * Read only by getQuickName, saveQuickName and delQuickName.
     */
    public String PRODUCT_GROUP=NetworkMaster.getInstance().getHostUrl() + "/api/jiantao_product_group/";
    /**
     * Creates the object lazily on the first call. That first call is therefore the moment all
     * nine URL fields above are computed.
     */
    public static CommonService getInstance() {
        if (mInstance == null) {
            // Construction runs the field initialisers, calling
            // NetworkMaster.getInstance().getHostUrl() once for each of the eight host-based
            // fields.
            mInstance = new CommonService();
        }
        return mInstance;
    }

    /**
     * Passes the caller's map straight to the endpoint. Nothing here adds, removes or checks keys,
     * so the map must already hold exactly the fields the request needs.
     */
    public void login(Map<String, Object> options, ServiceCallback callback) {
        // createBasicApi is used by the sign-in, registration, SMS, password, phone and version
        // calls, while most calls further down use createApiFor. Whatever the two factories set up
        // differently is decided in RxService, not here.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .login(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(login -> {
                    // Runs on the Android main thread because observeOn precedes subscribe, so the
                    // callback may update views directly.
                    callback.onSuccess(login);
                }, (Throwable t) -> {
                    // Errors raised by the request, or by handleRestfulResult, are routed here
                    // instead of to the callback directly. Every method below funnels failures
                    // through the same handler.
                    mInstance.handleThrowable(t, callback);
                });
    }
    /**
     * Same chain as login against the same USER_SERVER base, differing only in the CommonApi
     * endpoint invoked.
     */
    public void loginSms(Map<String, Object> options, ServiceCallback callback) {
        // compose sits before observeOn, so the handleRestfulResult transformation is applied
        // upstream of the main-thread hop. Only the final delivery to the callback is moved onto
        // the main thread by this chain.
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .loginSms(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(login -> {
                    callback.onSuccess(login);
                }, (Throwable t) -> {
                    // With RxJava 1's subscribe(Action1, Action1), an exception thrown inside the
                    // success lambda is caught by the subscriber wrapper and routed to this error
                    // lambda. handleThrowable can therefore also receive errors raised by
                    // callback.onSuccess itself.
                    mInstance.handleThrowable(t, callback);
                });
    }
    public void loginVisitor(Map<String, Object> options, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .loginVisitor()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(login -> {
                    callback.onSuccess(login);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * All four values are forwarded positionally in the order appid, secret, code, grant_type.
     * Because every one is a String, swapping two of them still compiles, so the order must be
     * kept by hand when editing callers.
     */
    public void getWxOpenID(String appid, String secret, String code, String grant_type, ServiceCallback callback) {
        // The request goes to WX_SERVER rather than the app host, but its result still passes
        // through the same handleRestfulResult transformer as the host calls.
        RxService.createBasicApi(CommonApi.class, mInstance.WX_SERVER)
                .getWxOpenID(appid, secret, code, grant_type)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(openId -> {
                    callback.onSuccess(openId);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * Both strings are forwarded in the order accessToken, openId. Nothing here links this call to
     * getWxOpenID, so any required sequencing between them is left to the caller.
     */
    public void getWxUserInfo(String accessToken, String openId, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.WX_SERVER)
                .getWxUserInfo(accessToken, openId)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfo -> {
                    callback.onSuccess(userInfo);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * Returns to USER_SERVER on the app host, unlike the two calls just above it that target
     * WX_SERVER.
     */
    public void loginWx(Map<String, Object> map, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .loginWx(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wxLoginBean -> {
                    callback.onSuccess(wxLoginBean);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * No argument comes from the caller and none is added here. The proxy comes from createApiFor,
     * the same factory that clearUser and the later calls use, rather than createBasicApi.
     */
    public void logout(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.USER_SERVER)
                .logout()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logout -> {
                    callback.onSuccess(logout);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * The only method that uses SMS_SERVER. The map is forwarded as given, so the phone number and
     * any other fields must already be in it.
     */
    public void getSmsCode(Map<String, Object> options, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.SMS_SERVER)
                .getSmsCode(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(smsCode -> {
                    callback.onSuccess(smsCode);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * The map is forwarded without inspection, so any checks such as matching passwords or a
     * filled-in SMS code have to happen before this is called.
     */
    public void register(Map<String, Object> options, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .register(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(register -> {
                    callback.onSuccess(register);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * A separate endpoint from register, but with the same shape: a caller-built map sent through
     * createBasicApi to USER_SERVER.
     */
    public void registerWx(Map<String, Object> options, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .registerWx(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(register -> {
                    callback.onSuccess(register);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }


    /**
     * Like logout, this takes no request arguments from the caller and is built with createApiFor
     * on USER_SERVER.
     */
    public void clearUser(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.USER_SERVER)
                .clearUser()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(clearUser -> {
                    callback.onSuccess(clearUser);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void checkVersion(ServiceCallback callback) {
        // Sends BuildConfig.VERSION_CODE (222) on every call. It is not read from the installed
        // package, so it has to be edited by hand when it needs to change.
        RxService.createBasicApi(CommonApi.class, mInstance.API_SERVER)
                .checkVersion(BuildConfig.VERSION_CODE)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkVersion -> {
                    callback.onSuccess(checkVersion);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * changePsd and changePhone share login's pattern: the caller builds the whole map, and it
     * goes through createBasicApi to USER_SERVER.
     */
    public void changePsd(Map<String, Object> options, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .changePsd(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changePsd -> {
                    callback.onSuccess(changePsd);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void changePhone(Map<String, Object> options, ServiceCallback callback) {
        RxService.createBasicApi(CommonApi.class, mInstance.USER_SERVER)
                .changePhone(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(changePhone -> {
                    callback.onSuccess(changePhone);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * Five HOME_SERVER calls take no arguments: getBanner, getQuickBanner, getUnRead, getMsgList
     * and getShareAd. bannerRead and getMsgInfo add an id.
     */
    public void getBanner(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER)
                .getBanner()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getBanner -> {
                    callback.onSuccess(getBanner);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getQuickBanner(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER)
                .getQuickBanner()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getQuickBanner -> {
                    callback.onSuccess(getQuickBanner);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * The id is forwarded as a String without parsing or trimming, so a numeric id must be
     * converted by the caller.
     */
    public void bannerRead(String id, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER)
                .bannerRead(id)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bannerRead -> {
                    callback.onSuccess(bannerRead);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getUnRead(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER)
                .getUnRead()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getUnRead -> {
                    callback.onSuccess(getUnRead);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * The token is a parameter here, whereas getMsgInfo reads it from ConfigStorage. page and
     * limit pass through with no bounds check, so zero or negative values reach the server
     * unchanged.
     */
    public void getOfferList(String token, int page, int limit, String keywords, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getOfferList(token, page, limit, keywords)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getOfferList -> {
                    callback.onSuccess(getOfferList);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * Mirrors getOfferList argument for argument and also targets API_SERVER, changing only the
     * CommonApi endpoint.
     */
    public void getPieceList(String token, int page, int limit, String keywords, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getPieceList(token, page, limit, keywords)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getPieceList -> {
                    callback.onSuccess(getPieceList);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getMsgList(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER)
                .getMsgList()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMsgList -> {
                    callback.onSuccess(getMsgList);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getMsgInfo(String id, ServiceCallback callback) {
        // The token is fetched from ConfigStorage on the calling thread while the chain is being
        // built. A token stored after this call does not affect the request already made, and an
        // empty or missing token is passed on as returned.
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER)
                .getMsgInfo(ConfigStorage.getInstance().getToken(), id)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getMsgInfo -> {
                    callback.onSuccess(getMsgInfo);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * ocrImage and ocrText both send a caller-built map to API_SERVER through createApiFor and
     * differ only in the endpoint. Any image or text content must already be inside the map.
     */
    public void ocrImage(Map<String, Object> options, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .ocrImage(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ocrImage -> {
                    callback.onSuccess(ocrImage);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void ocrText(Map<String, Object> options, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .ocrText(options)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ocrText -> {
                    callback.onSuccess(ocrText);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * The bitmap lookup and the multipart part are built synchronously on the calling thread. Only
     * the request itself is moved onto the io scheduler by subscribeOn further down.
     */
    public void uploadFile(String path, UploadCallback callback) {
        Bitmap bitmap = BitmapManager.getInstance().get(path);
        BitmapRequestBody requestBody = new BitmapRequestBody(bitmap);
        // The form field is named file, and the file name is the current time in milliseconds plus
        // .png. A call at 1234567890123 ms names the part 1234567890123.png, so two uploads
        // started in the same millisecond carry the same name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", System.currentTimeMillis() + ".png", requestBody);
        // The only method that uses createApiUploadFor, and the only one whose base is
        // COMMON_SERVER.
        RxService.createApiUploadFor(CommonApi.class, mInstance.COMMON_SERVER)
                .uploadFile(part)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploadFile -> {
                    // The success value goes to an UploadCallback rather than a ServiceCallback,
                    // but errors share handleThrowable with the other methods.
                    callback.onSuccess(uploadFile);
                }, (Throwable t) -> {
                    // handleThrowable in BaseService accepts this UploadCallback as well as the
                    // ServiceCallback used everywhere else. Failures from the upload therefore go
                    // through the same path as every other call.
                    mInstance.handleThrowable(t, callback);
                });
    }

    /******************************************************Calculator Service*************************************************************************************************************/


    public void getRateList(ServiceCallback callback) {
        // Takes no input. The value given to onSuccess is whatever handleRestfulResult yields for
        // the rate endpoint, passed on without further processing.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getRateList()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRate -> {
                    callback.onSuccess(getRate);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void addFormula(String token, String name, String formula, ServiceCallback callback) {
        // The token, name and formula strings are forwarded as given; no validation happens on
        // this side.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .addFormula(token, name, formula)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addFormula -> {
                    callback.onSuccess(addFormula);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }
    public void editFormula(String token, String id,String name, String formula, ServiceCallback callback) {
        // Same as addFormula, with the record id after the token.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .editFormula(token, id,name, formula)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(editFormula -> {
                    callback.onSuccess(editFormula);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void checkFormula(String token, String formula, ServiceCallback callback) {
        // checkFormula forwards only token and formula, without an id or name.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .checkFormula(token, formula)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkFormula -> {
                    callback.onSuccess(checkFormula);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void delFormula(String token, String id, ServiceCallback callback) {
        // delFormula takes both a token and an id, in that order. delProduct uses the same argument
        // order.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .delFormula(token, id)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delFormula -> {
                    callback.onSuccess(delFormula);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * No token is passed, unlike addFormula, editFormula, checkFormula and delFormula, which all
     * receive one from the caller as their first argument.
     */
    public void getFormulaList(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getFormulaList()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getFormulaList -> {
                    callback.onSuccess(getFormulaList);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void addProduct(String token, String product, ServiceCallback callback) {
        // The product is passed as a String, whereas the quick-name methods take an int id.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .addProduct(token, product)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addProduct -> {
                    callback.onSuccess(addProduct);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void delProduct(String token, String id, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .delProduct(token, id)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delProduct -> {
                    callback.onSuccess(delProduct);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }


    /**
     * Like getFormulaList, this list call takes no token, while addProduct and delProduct each
     * receive one.
     */
    public void getProductList(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getProductList()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProductList -> {
                    callback.onSuccess(getProductList);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * addOffer, delOffer, addPiece, delPiece and formatPiece each take a single caller-built map.
     * Every request field must already be in it, since nothing here adds or checks entries.
     */
    public void addOffer(Map<String,Object> map, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .addOffer(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addOffer -> {
                    callback.onSuccess(addOffer);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void delOffer(Map<String,Object> map, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .delOffer(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delOffer -> {
                    callback.onSuccess(delOffer);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void addPiece(Map<String,Object> map, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .addPiece(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addPiece -> {
                    callback.onSuccess(addPiece);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void delPiece(Map<String,Object> map, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .delPiece(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delPiece -> {
                    callback.onSuccess(delPiece);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void formatPiece(Map<String,Object> map, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .formatPiece(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(formatPiece -> {
                    callback.onSuccess(formatPiece);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * Targets API_SERVER, whereas the similar getShareAd goes to HOME_SERVER.
     */
    public void getAd(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getAd()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getAd -> {
                    callback.onSuccess(getAd);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getOfferTaskNames(String token, ServiceCallback callback) {
        // Page is fixed at 1 and limit at 1000, with null where getOfferList takes keywords. One
        // call therefore asks for at most the first 1000 entries, and this method never requests a
        // second page.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getOfferTaskNames(token, 1, 1000, null)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getOfferTaskNames -> {
                    callback.onSuccess(getOfferTaskNames);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getPieceTaskNames(String token, ServiceCallback callback) {
        // Same fixed paging as getOfferTaskNames: page 1, limit 1000 and a null keyword, against
        // the piece task-name endpoint.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .getPieceTaskNames(token, 1, 1000, null)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getPieceTaskNames -> {
                    callback.onSuccess(getPieceTaskNames);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getShareAd(ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.HOME_SERVER)
                .getShareAd()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getShareAd -> {
                    callback.onSuccess(getShareAd);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void searchPiece(String keywords, ServiceCallback callback) {
        // PIECE_SERVER is used by six methods: searchPiece, searchPieceNames, keywordList,
        // addKeyword, delKeyword and searchProduct. The keywords string is forwarded unchanged,
        // including when it is empty or null.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER)
                .searchPiece(keywords)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchPiece -> {
                    callback.onSuccess(searchPiece);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void searchPieceNames(String keywords, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER)
                .searchPieceNames(keywords)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchPieceNames -> {
                    callback.onSuccess(searchPieceNames);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void keywordList(String type, ServiceCallback callback) {
        // The type is passed in by the caller, not read from ConfigStorage.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER)
                .keywordList(type)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keywordList -> {
                    callback.onSuccess(keywordList);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void addKeyword(String keyword, String type, ServiceCallback callback) {
        // The argument order is keyword first, then type.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER)
                .addKeyword(keyword, type)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addKeyword -> {
                    callback.onSuccess(addKeyword);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void delKeyword(String type, ServiceCallback callback) {
        // Takes only one String, named type, and forwards it unchanged to the delete endpoint,
        // with no keyword argument as addKeyword has.
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER)
                .delKeyword(type)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delKeyword -> {
                    callback.onSuccess(delKeyword);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * Six Strings are forwarded in a fixed order. Because they share one type, the compiler cannot
     * catch a swapped startDate and endDate or a swapped field and order, so callers must match
     * this order exactly.
     */
    public void searchProduct(String product, String title, String startDate, String endDate, String field, String order, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.PIECE_SERVER)
                .searchProduct(product, title, startDate, endDate, field, order)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchProduct -> {
                    callback.onSuccess(searchProduct);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }
/*****************************************************************************************************快速报盘*************/
    public void addQuickOffer(Map<String, Object> map, ServiceCallback callback) {
        // The quick-offer calls go to API_SERVER, not PIECE_SERVER, and take a caller-built map
        // just like addOffer.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .addQuickOffer(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addQuickOffer -> {
                    callback.onSuccess(addQuickOffer);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void delQuickOffer(Map<String, Object> map, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .delQuickOffer(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delQuickOffer -> {
                    callback.onSuccess(delQuickOffer);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /**
     * Unlike getOfferTaskNames, page and pageSize come from the caller, so further results are
     * reached by calling again with a higher page.
     */
    public void searchQuickOffer(String keywords, String startDate, String endDate, int page, int pageSize, ServiceCallback callback) {
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .searchQuickOffer(keywords, startDate, endDate, page, pageSize)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchQuickOffer -> {
                    callback.onSuccess(searchQuickOffer);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

/*******************************************************VIP支付*********************************************/

    public void orderPay(Map<String, Object> map, ServiceCallback callback) {
        // The map is forwarded to VIP_PAY. The result handed to onSuccess is whatever
        // handleRestfulResult yields for the pay endpoint, unprocessed here.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .orderPay(map)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(order -> {
                    callback.onSuccess(order);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getVipInfo(ServiceCallback callback) {
        // Goes to USER_SERVER through vipInfo(), not to VIP_PAY like the neighbouring payment
        // calls.
        RxService.createApiFor(CommonApi.class, mInstance.USER_SERVER)
                .vipInfo()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vipInfo -> {
                    callback.onSuccess(vipInfo);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void getVipCard(ServiceCallback callback) {
        // Both arguments are fixed: the literal "android" and APP_TYPE. Every call therefore sends
        // the same platform and app type, regardless of the caller.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .VipCard("android", APP_TYPE)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(vipInfo -> {
                    callback.onSuccess(vipInfo);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void payHistory(ServiceCallback callback) {
        // Asks for page 1 with a size of 10000 in a single request. The whole history, up to 10000
        // rows, is fetched at once, and nothing here requests further pages.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .payHistory(1, 10000)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(payHistory -> {
                    callback.onSuccess(payHistory);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    public void isOpenPay(ServiceCallback callback) {
        // APP_TYPE is the only argument, the same constant getVipCard sends.
        RxService.createApiFor(CommonApi.class, mInstance.VIP_PAY)
                .isOpenPay(APP_TYPE)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isOpenPay -> {
                    callback.onSuccess(isOpenPay);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }



    /*****************************************************关键词分组*****************************************/
    public void getQuickName(ServiceCallback callback){
        // The three quick-name calls all use PRODUCT_GROUP through createApiFor. This one takes no
        // arguments.
        RxService.createApiFor(CommonApi.class, mInstance.PRODUCT_GROUP)
                .getQuickName()
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getQuickName -> {
                    callback.onSuccess(getQuickName);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }
    /**
     * The int id and the two strings are forwarded unchanged in the order id, name, description.
     * Nothing here checks the id's range or rejects empty text.
     */
    public void saveQuickName(int id, String name, String description, ServiceCallback callback){
        RxService.createApiFor(CommonApi.class, mInstance.PRODUCT_GROUP)
                .saveQuickName(id,name,description)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveQuickName -> {
                    callback.onSuccess(saveQuickName);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }
    /**
     * Only the int id is sent, the same type saveQuickName uses for its first argument.
     */
    public void delQuickName(int id,ServiceCallback callback){
        RxService.createApiFor(CommonApi.class, mInstance.PRODUCT_GROUP)
                .delQuickName(id)
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delQuickName -> {
                    callback.onSuccess(delQuickName);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }

    /*******************************************************权限**************************************************/
    public void canAddOrder(ServiceCallback callback) {
        // The request body comes from HttpsUtil.getCommonPostRequest(), evaluated on the calling
        // thread each time this method runs, so it reflects whatever state that helper reads at
        // call time.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .canAddOrder(HttpsUtil.getCommonPostRequest())
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(canAddOrder -> {
                    callback.onSuccess(canAddOrder);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }
    public void canAddOrder2(ServiceCallback callback) {
        // Uses the same body source as canAddOrder but a different endpoint. The two results reach
        // their callbacks separately, and this class never combines them.
        RxService.createApiFor(CommonApi.class, mInstance.API_SERVER)
                .canAddOrder2(HttpsUtil.getCommonPostRequest())
                .compose(RxUtil.handleRestfulResult())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(canAddOrder2 -> {
                    callback.onSuccess(canAddOrder2);
                }, (Throwable t) -> {
                    mInstance.handleThrowable(t, callback);
                });
    }
}
