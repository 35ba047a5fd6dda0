package com.lanlaza.app.vasset.global.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanlaza.app.account.login.NexLoginInfo;
import com.lanlaza.app.assetlibrary.network.IRequest;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreAssetInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreCategoryInfo;
import com.lanlaza.app.assetlibrary.network.assetstore.StoreSubcategoryInfo;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;
import com.lanlaza.app.assetlibrary.utils.UserInfo;
import com.lanlaza.app.general.task.Task;
import com.lanlaza.app.iap.PurchasedProduct;
import com.lanlaza.app.vasset.global.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase tracking util.
 */
    public class FirebaseTrackingUtil implements ITrackingEvent {
        private static final String TAG = "FirebaseTrackingUtil";
        /**
         * Held for the lifetime of the singleton.
         */
        private Context mContext;

        /**
         * Stays null until init() runs. Each init() call replaces the instance and runs the
         * Firebase and Fabric setup again.
         */
        private static FirebaseTrackingUtil sInstance = null;

        /**
         * Start time in milliseconds per loading type. endLoading does not remove entries, so a
         * repeated endLoading measures from the same start.
         */
        private Map<String, Long> mLoadingTimeMap = new HashMap<>();

        private FirebaseTrackingUtil(Context context) {
            mContext = context;
            Log.i(TAG, "TRACKING EVENT ENABLE = " + isEnable());
            // The Firebase collection flag is set only here. A later preference change takes
            // effect through the isEnable() check in each call.
            FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(isEnable());
            Fabric.with(context, new Crashlytics());
        }

        public static void init(Context context) {
            sInstance = new FirebaseTrackingUtil(context);
        }

        public static FirebaseTrackingUtil getInstance() {
            return sInstance;
        }

        /**
         * 배경음 재생 이벤트
         * 액션 : 에셋 미리듣기 클릭 시
         * 수집 데이터 #
         * - assetIndex : 에셋 인덱스 번호(int)
         * - assetName : 에셋 이름
         * - from : Vlop/Main store
         *
         * @param assetInfo 에셋정보
         * @param from      vlop 인지, main store 인지 구분
         */
        @Override
        public void sendPlayBGM(StoreAssetInfo assetInfo, From from) {
            // If the asset or source is null, the event is dropped without a log.
            if (isEnable() && assetInfo != null && from != null) {
                Bundle bundle = new Bundle();
                bundle.putString("assetIndex", assetInfo.getAssetIndex() + "");
                bundle.putString("assetName", assetInfo.getAssetTitle());
                bundle.putString("from", from.name());
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0009", bundle);
            }
        }

        /**
         * 사용자 로그인 이벤트
         * 액션 : 로그인 버튼을 통해 로그인 시도한 경우
         * 전송 타이밍 : 로그인 성공, 로그인 실패 둘다 전송
         *
         * @param loginInfo 사용자 로그인 정보
         * @param from      각 스토어별 사용자 로그인 버튼 위치
         * @param status    Success / Failure
         */
        @Override
        public void sendSignIn(NexLoginInfo loginInfo, From from, Status status) {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                // A null loginInfo sends empty account and platform values. from and status must
                // not be null because name() is called on them.
                bundle.putString("accountId", loginInfo != null ? loginInfo.getUid() : "");
                bundle.putString("socialplatform", loginInfo != null ? loginInfo.getType().name() : "");
                bundle.putString("locale", mContext.getResources().getConfiguration().locale.getCountry());
                bundle.putString("deviceid", UserInfo.getAppUuid(mContext));
                bundle.putString("appversion", UserInfo.getAppVersionName(mContext));
                bundle.putString("from", from.name());
                bundle.putString("result", status.name());
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0011", bundle);
            }
        }

        /**
         * 사용자 로그아웃 이벤트
         * 액션 : 로그아웃 버튼 클릭
         * @param loginInfo 사용자 로그인 정보
         * @param status    성공/실패
         */
        @Override
        public void sendSignOut(NexLoginInfo loginInfo, Status status) {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString("accountId", loginInfo != null ? loginInfo.getUid() : "");
                bundle.putString("result", status.name());
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0012", bundle);
            }
        }

        /**
         * 사용자 설정 화면 버튼 클릭 이벤트
         * 액션 : 각 스토어의 설정 버튼 클릭.
         */
        @Override
        public void sendClickSetting() {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceid", UserInfo.getAppUuid(mContext));
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0013", bundle);
            }
        }

        /**
         * 사용자 에셋 관리 화면 버튼 클릭 이벤트
         * 액션 : 에셋 관리화면을 보여주기 위해 각 스토어별 버튼 클릭 시 1 event 전송한다.
         */
        @Override
        public void sendClickAssetManage() {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceid", UserInfo.getAppUuid(mContext));
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0014", bundle);
            }
        }

        /**
         * 사용자 구매 이력 관리 화면 버튼 클릭 이벤트
         * 액션 : 구매 이력 화면을 보여주기 위해 각 스토어별 버튼 클릭 시 1 event 전송한다.
         */
        @Override
        public void sendClickPurchaseHistory() {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceid", UserInfo.getAppUuid(mContext));
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0015", bundle);
            }
        }

        /**
         * 에셋 구매 이벤트
         *  액션 : 유료 상품 구매 버튼 클릭하여 구매 완료
         * @param loginInfo     사용자 로그인 정보
         * @param product       구매한 상품 정보
         * @param status        성공/실패
         */
        @Override
        public void sendBuyItem(NexLoginInfo loginInfo, PurchasedProduct product, Status status) {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                // loginInfo must be non-null here. A null product sends empty SKU and payment.
                bundle.putString("accountId", loginInfo.getUid());
                bundle.putString("skuId", product != null ? product.getProductId() : "");
                bundle.putString("payment", product != null ? product.getPayment() : "");
                bundle.putString("locale", mContext.getResources().getConfiguration().locale.getCountry());
                bundle.putString("result", status.name());
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0016", bundle);
            }
        }

        /**
         * 로딩속도 시작
         * 액션 : 전체리스트, 설치완료/다운로드중 리스트, 스토어 리스트를 가져오기 위한 최초 시작 시점
         *
         * @param type 시작할 로딩 타입. 타입별로 시작/종료 동작이 수행되어야 하는 경우 사용. ex) all_list, my_list, store_list
         */
        @Override
        public void beginLoading(String type) {
            // A new begin for the same type overwrites an unfinished earlier start.
            mLoadingTimeMap.put(type, System.currentTimeMillis());
        }

        /**
         * 로딩속도 끝
         * 액션 : 리스트가 정상적으로 업데이트 완료되었을 경우
         */
        @Override
        public void endLoading(String type, Status status) {
            if (mLoadingTimeMap.get(type) != null) {
                long start = mLoadingTimeMap.get(type);
                long end = System.currentTimeMillis();

                // Skips a missing start and a wall clock that moved backwards. For example, start
                // 1000 and end 1450 send "450".
                if (start > 0 && start <= end) {
                    Bundle bundle = new Bundle();
                    bundle.putString("time", "" + (end - start));
                    bundle.putString("status", status.name());
                    FirebaseAnalytics.getInstance(mContext).logEvent("AS1001", bundle);
                }
            }
        }

        /**
         * 네트워크 에러 이벤트.
         * 서버와의 통신에 에러가 있을 경우 Crashlytics 로그로 남긴다.
         * @param requestId 로컬 로그용 (request 구분자)
         * @param request   요청정보
         * @param error     에러정보
         */
        @Override
        public void reportNetworkError(String requestId, IRequest request, Task.TaskError error) {
            // Crashlytics.log adds only a breadcrumb line that travels with the next crash report;
            // it does not create a report.
            if (isEnable() && (request != null && error != null)) {
                String logMessage = requestId + " :: "
                        + request.getReport() + " :: "
                        + error.getMessage() + " :: "
                        + error.getLocalizedMessage(mContext);

                Crashlytics.log(logMessage);
            }
        }

        /**
         * 치명적인 에러
         *
         * @param errorId   에러 tag
         * @param exception 발생 에러
         */
        @Override
        public void reportError(String errorId, Exception exception) {
            // Only the message is recorded; the stack trace is not.
            if (isEnable() && (errorId != null && exception != null)) {
                String logMessage = errorId + " :: "
                        + exception.getMessage();

                Crashlytics.log(logMessage);
            }
        }

        /**
         * 메인 스토어 추천에셋 더보기 버튼 클릭 이벤트
         * 액션 : 추천 영역 하단의 더보기 버튼 클릭
         *
         * @param featuredId    현재 보고 있는 추천 id
         * @param featuredName  현재 보고 있는 추천영역 이름 (featured.titleName) ad_sub_tab 전송값과 동일하게 사용
         * @param assetType     에셋 타입(배경음, 효과음, 자막스타일 등등)
         */
        @Override
        public void sendClickFeaturedMore(int featuredId, String featuredName, String assetType) {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString("featuredId", "" + featuredId);
                bundle.putString("featuredName", featuredName);
                bundle.putString("assetType", assetType);
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0006", bundle);
            }
        }

        /**
         * 메인 스토어 추천에셋 탭 버튼 클릭 이벤트
         * 액션 : 각 메뉴중 전체 탭을 클릭
         *
         * @param featuredName  현재 보고 있는 추천영역 이름 (featured.titleName) ad_sub_tab 전송값과 동일하게 사용
         * @param assetType     현재 사용자가 버튼 선택한 메뉴
         */
        @Override
        public void sendClickFeaturedTab(String featuredName, String assetType) {
            if (isEnable()) {
                Bundle bundle = new Bundle();
                bundle.putString("featuredName", featuredName);
                bundle.putString("assetType", assetType);
                FirebaseAnalytics.getInstance(mContext).logEvent("AS0008", bundle);
            }
        }

        /**
         * 에셋 다운로드 이벤트
         * 액션 : 에셋 다운로드 시작
         * 수집
         * - assetIndex : 에셋 인덱스 번호(int)
         * - assetName : 에셋 이름
         * - from : 각 에셋 매니지먼트 버튼의 위치
         * - status /성공/실패/사용자중지/시스템중지
         * - assetType : 에셋타입
         *
         * @param assetInfo 에셋정보
         * @param status        Success / Failure / CancelByUser / CancelByBackground / CancelByQueue
         * @param from          각 에셋 매니지먼트 버튼의 위치
         */
        @Override
        public void sendAssetDownloadEvent(StoreAssetInfo assetInfo, Status status, From from) {
            if (isEnable() && (assetInfo != null && status != null && from != null)) {
                Bundle bundle = new Bundle();
                bundle.putString("assetIndex", "" + assetInfo.getAssetIndex());
                bundle.putString("assetType", assetInfo.getCategoryAliasName());
                bundle.putString("assetName", assetInfo.getAssetTitle());
                bundle.putString("status", status.name());
                bundle.putString("from", from.name());

                FirebaseAnalytics.getInstance(mContext).logEvent("AS0001", bundle);
            }
        }

        /**
         * 다운로드 취소 이벤트
         * 액션 : 에셋 다운로드 취소
         * 수집 데이터
         * - assetIndex : 에셋 인덱스 번호(int)
         * - assetName : 에셋 이름
         * - assetType : 에셋 타입
         * - from : 각 에셋 매니지먼트 버튼의 위치
         *
         * @param assetInfo 다운로드 취소 대상 에셋
         * @param from          클릭이 발생한 위치 위치 ( all list / installed)
         */
        @Override
        public void sendCancelDownloadEvent(StoreAssetInfo assetInfo, From from) {
            if (isEnable() && (assetInfo != null && from != null)) {
                Bundle bundle = new Bundle();
                bundle.putString("assetIndex", "" + assetInfo.getAssetIndex());
                bundle.putString("assetType", assetInfo.getCategoryAliasName());
                bundle.putString("assetName", assetInfo.getAssetTitle());
                bundle.putString("from", from.name());

                FirebaseAnalytics.getInstance(mContext).logEvent("AS0003", bundle);
            }
        }

        /**
         * 에셋 삭제 이벤트
         * 액션 : 에셋 삭제
         * 수집
         * - assetIndex : 에셋 인덱스 번호(int)
         * - assetName : 에셋 이름
         * - assetType : 에셋 타입
         * - status : 에셋 삭제 상태
         *
         * @param assetIndex    의셋 인덱스 정보
         * @param assetName     에셋 명
         * @param assetType     에셋 타입
         * @param status        Success / Failure
         */
        @Override
        public void sendAssetDeleteEvent(int assetIndex, String assetName, String assetType, Status status) {
            // Name and type may be null; only status is required.
            if (isEnable() && status != null) {
                Bundle bundle = new Bundle();
                bundle.putString("assetIndex", "" + assetIndex);
                bundle.putString("assetType", assetType);
                bundle.putString("assetName", assetName);
                bundle.putString("status", status.name());

                FirebaseAnalytics.getInstance(mContext).logEvent("AS0002", bundle);
            }
        }

        /**
         * 에셋 탭 버튼 클릭 이벤트
         * 액션 : 탭 리스트 상단중 하나를 클릭
         * 수집
         * - tabTap : 현재 사용자가 보고 있는 탭(배경음, 효과음, etc)
         *
         * @param categoryInfo 클릭한 탭의 카테고리 정보
         */
        @Override
        public void sendClickTabEvent(StoreCategoryInfo categoryInfo) {
            if (isEnable() && categoryInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("tabTap", categoryInfo.getCategoryAliasName());

                FirebaseAnalytics.getInstance(mContext).logEvent("AS0004", bundle);
            }
        }

        /**
         * 에셋 상세 클릭 이벤트
         * 수집
         * - assetIndex : 에셋 인덱스 번호(int)
         * - assetName : 에셋 이름
         * - assetType : 에셋 타입
         *
         * @param assetInfo 클릭한 에셋 정보
         */
        @Override
        public void sendClickAssetDetailEvent(StoreAssetInfo assetInfo) {
            if (isEnable() && assetInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("assetIndex", "" + assetInfo.getAssetIndex());
                bundle.putString("assetName", assetInfo.getAssetTitle());
                bundle.putString("assetType", assetInfo.getCategoryAliasName());

                FirebaseAnalytics.getInstance(mContext).logEvent("AS0005", bundle);
            }
        }

        /**
         * 에셋 서브 탭 버튼 클릭 이벤트
         * 액션 : 탭 메뉴 하위 리스트 중 하나를 클릭
         * 수집
         * - subcategoryMenuId : 클릭한 subcategory menu index
         * - subcategoryMenuName : alias name of the clicked subcategory menu
         *
         * @param categoryInfo      현재 사용자가 보고 있는 메뉴
         * @param subcategoryInfo   탭의 이름
         */
        @Override
        public void sendClickSubTabEvent(StoreCategoryInfo categoryInfo, StoreSubcategoryInfo subcategoryInfo) {
            if (isEnable() && categoryInfo != null && subcategoryInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("subcategoryMenuId", "" + subcategoryInfo.getSubcategoryIdx());
                bundle.putString("subcategoryMenuName", subcategoryInfo.getSubcategoryAliasName());
                bundle.putString("assetType", categoryInfo.getCategoryAliasName());

                FirebaseAnalytics.getInstance(mContext).logEvent("AS0010", bundle);
            }
        }

        /**
         * 에셋 화면의 각 context 의 resume 과 pause 시점 호출.
         * 현재는 아무 동작도 하지 않는다.
         *
         * @param activity 현재 화면
         */
        @Override
        public void resumeSession(Activity activity) {
            // Kept as a no-op. The gate has no effect yet.
            if (isEnable()) {
                // no-op
            }
        }

        @Override
        public void pauseSession(Activity activity) {
            if (isEnable()) {
                // no-op
            }
        }

        @Override
        public boolean isEnable() {
            // Both must hold on every call: the user switch, which counts as on when unset, and
            // the library's analytics consent.
            return PreferenceManager.getDefaultSharedPreferences(mContext)
                    .getBoolean(mContext.getString(R.string.enable_analytics), true)
                    && DefaultPreferenceManager.canUsingAnalytics(mContext);
        }
}
