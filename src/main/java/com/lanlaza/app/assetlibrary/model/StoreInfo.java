/*
 * Read-only view over a parsed store-info response: server time, app update details,
 * terms-of-service link and date, tags and two page flags. The numeric update and force flags
 * count as true only when exactly 1. Every update or terms getter reads data.updateapk and so
 * assumes it is non-null.
 */
package com.lanlaza.app.assetlibrary.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanlaza.app.assetlibrary.network.assetstore.response.StoreInfoResponse;
import com.lanlaza.app.assetlibrary.preference.DefaultPreferenceManager;

import java.util.List;

public class StoreInfo {
    final private StoreInfoResponse data;

    public StoreInfo(StoreInfoResponse data) {
        this.data = data;
    }

    /**
     * 현재 시간을 얻는다.
     */
    public long getServerTime() {
        return data.log_date;
    }

    public boolean hasUpdate() {
        return (data.updateapk.update == 1);
    }

    public boolean isForce() {
        return (data.updateapk.force == 1);
    }

    public String getMarketUrl() {
        return data.updateapk.market_url;
    }

    public String getVersionName() {
        // A null or empty version name comes back as an empty string, so callers never get null
        // here.
        return TextUtils.isEmpty(data.updateapk.version_name) ? "" : data.updateapk.version_name;
    }

    public String getTermsUrl() {
        // Null when the response has no terms block, and getTermsUpdateTime then gives 0, which
        // makes hasNewTerms false.
        return (data.updateapk.terms != null) ? data.updateapk.terms.file_path : null;
    }

    public long getTermsUpdateTime() {
        return (data.updateapk.terms != null) ? data.updateapk.terms.update_date : 0;
    }

    public boolean hasNewTerms(Context context) {
        // True only with a non-null context, a non-empty terms URL and an update time newer than
        // the stored one. For example, a stored value of 1000 and an update_date of 1500 gives
        // true, while equal values give false.
        if ((context != null) && !TextUtils.isEmpty(getTermsUrl())
                && (getTermsUpdateTime() > DefaultPreferenceManager.getNewTermsOfServiceTimestamp(context))) {
            return true;
        }

        return false;
    }

    /**
     * Tag 정보를 가져온다.
     *
     * @return Tag List
     */
    public List<StoreInfoResponse.Tag> getTags() {
        return data.tagList;
    }

    public boolean isShowingRecommendPage() {
        return data.recommendFlag;
    }

    public boolean isShowingSubCategory() {
        return data.subcategoryFlag;
    }


}
