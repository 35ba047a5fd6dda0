/*
 * Declares the analytics contract that the asset library reports through. It holds string keys for
 * event properties, string identifiers for each event, two enums that qualify outcomes and
 * origins, and one method per user action or lifecycle point. Callers pass store model objects
 * such as StoreAssetInfo or StoreCategoryInfo, and each implementation decides which properties to
 * extract. Loading measurements are split across beginLoading and endLoading, and sessions across
 * resumeSession and pauseSession, so callers invoke each pair around the same page or Activity.
 */
package com.lanlaza.app.assetlibrary.tracking;

import android.app.Activity;

import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.network.IRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.PurchasedProduct;

public interface ITrackingEvent {

    // property
    String PROPERTY_DEVICE_ID = "deviceid";
    String PROPERTY_APP_VERSION = "appversion";
    String PROPERTY_LOCALE = "locale";
    String PROPERTY_TIME = "time";
    /**
     * The key string, not the constant name, is what names a property: PROPERTY_TAB carries tabTap
     * and PROPERTY_SUB_CATEGORY_INDEX carries subcategoryMenuId.
     */
    String PROPERTY_TAB = "tabTap";
    String PROPERTY_FROM = "from";
    String PROPERTY_FEATURED_ID = "featuredId";
    String PROPERTY_FEATURED_NAME = "featuredName";

    // asset property
    String PROPERTY_ASSET_TYPE = "assetType";
    String PROPERTY_SUB_CATEGORY_INDEX = "subcategoryMenuId";
    String PROPERTY_SUB_CATEGORY_NAME = "subcategoryMenuName";
    String PROPERTY_ASSET_NAME = "assetName";
    String PROPERTY_ASSET_PRICE = "assetprice";
    String PROPERTY_ASSET_INDEX = "assetIndex";

    String PROPERTY_SOCIAL_PLATFORM = "socialplatform";
    String PROPERTY_CURRENCY = "currency";
    String PROPERTY_PAYMENT = "payment";
    String PROPERTY_STATUS = "status";
    String PROPERTY_RESULT = "result";

    // iap property
    String PROPERTY_ACCOUNT_ID = "accountId";
    String PROPERTY_SKU_ID = "skuId";

   // event
    String EVENT_ID_DOWNLOAD = "AS0001";
    String EVENT_ID_DELETE = "AS0002";
    String EVENT_ID_CANCEL = "AS0003";

    String EVENT_ID_TAB_CLICK = "AS0004";
    String EVENT_ID_DETAIL_CLICK = "AS0005";
    String EVENT_ID_FEATURED_MORE_CLICK = "AS0006";
    /**
     * Event identifiers are not contiguous: none is declared for AS0007, and the loading-time
     * event uses a separate AS1 series. A new identifier should be checked against every constant
     * here so that none is reused.
     */
    String EVENT_ID_FEATURED_TAB_CLICK = "AS0008";

    String EVENT_ID_BGM_PLAY = "AS0009";
    String EVENT_ID_SUB_TAB_CLICK = "AS0010";
    String EVENT_ID_SIGN_IN = "AS0011";
    String EVENT_ID_SIGN_OUT = "AS0012";

    String EVENT_ID_LOADING_TIME = "AS1001";
    String EVENT_ID_SETTING_CLICK = "AS0013";
    String EVENT_ID_ASSET_MANAGE_CLICK = "AS0014";
    String EVENT_ID_PURCHASE_HISTORY_CLICK = "AS0015";

    String EVENT_ID_PURCHASE_ITEM = "AS0016";

    /**
     * Outcome passed with download, delete, sign-in, sign-out, purchase and endLoading reports.
     */
    enum Status {
        SUCCESS, FAILURE
    }

    /**
     * Screen an action started from, passed with download, cancel, sign-in and BGM playback
     * reports.
     */
    enum From {
        LIST, DETAIL, MORE, MAIN, ACCOUNT_VIEW, PURCHASE_HISTORY_VIEW, PAYMENT_VIEW
    }

    /**
     * beginLoading and endLoading use the same pageCode to pair the start and end of one load, and
     * endLoading adds whether it succeeded.
     */
    void beginLoading(String pageCode);
    void endLoading(String pageCode, Status state);

    void sendClickTabEvent(StoreCategoryInfo info);
    void sendClickSubTabEvent(StoreCategoryInfo categoryInfo, StoreSubcategoryInfo subcategoryInfo);
    void sendAssetDownloadEvent(StoreAssetInfo info, Status state, From download_from);
    void sendCancelDownloadEvent(StoreAssetInfo info, From download_from);
    void sendAssetDeleteEvent(int assetIndex, String assetName, String assetType, Status state);
    void sendClickFeaturedMore(int index, String featuredId, String title);
    void sendClickFeaturedTab(String featuredId, String title);
    void sendClickAssetDetailEvent(StoreAssetInfo info);
    void sendSignIn(NexLoginInfo loginInfo, From from, Status state);
    void sendSignOut(NexLoginInfo loginInfo, Status state);
    void sendPlayBGM(StoreAssetInfo assetInfo, From from);
    void sendClickAssetManage();

    void sendClickPurchaseHistory();

    void sendClickSetting();

    boolean isEnable();

    void resumeSession(Activity activity);

    void pauseSession(Activity activity);

    /**
     * reportNetworkError takes a free-form context string plus the failed request and its task
     * error, while reportError accepts any exception.
     */
    void reportNetworkError(String context, IRequest request, Task.TaskError error);

    void reportError(String context, Exception ex);

    void sendBuyItem(NexLoginInfo loginInfo, PurchasedProduct purchasedProduct, Status status);
}
