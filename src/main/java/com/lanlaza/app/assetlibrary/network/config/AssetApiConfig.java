package com.lanlaza.app.assetlibrary.network.config;

import java.util.List;

/**
 * Asset API 설정에 필요한 정보들에 대한 interface.
 */

public interface AssetApiConfig {

    /**
     * These are the values getEnv() may return. They start at 1, so an int left at its default of
     * 0 matches none of them.
     */
    int ASSET_ENV_DRAFT = 1;
    int ASSET_ENV_STAGING = 2;
    int ASSET_ENV_PRODUCTION = 3;

    String getAppName();

    /**
     * asset-api request key-values 에서 application 에 해당하는 값을 반환함.
     * @return Application name
     */
    String getApplication();

    /**
     * asset-api request key-values 에서 ucode 에 해당하는 값을 반환함.
     * @return ucode value
     */
    String getAppUcode();

    /**
     * asset-api request key-values 에서 uuid 에 해당하는 값을 반환함.
     * @return uuid value
     */
    String getAppUuid();

    /**
     * 현재 사용하는 client-id
     * @return client-id
     */
    String getClientId();

    /**
     * asset-api request key-values 에서 scope 에 해당하는 값을 반환함.
     * @return scope value
     */
    int getScope();

    /**
     * asset-api 요청시 edition가 필요하다면 설정명을 반환함.
     * @return edition
     */
    String getEdition();

    /**
     * getEdition()에서 반환하는 값의 목록 반환.
     * @return list of edition name
     */
    List<String> getEditions();

    /**
     * asset-api의 server-api-host를 반환.
     */
    String getServerApiHost();

    /**
     * env 설정값을 반환함. (ASSET_ENV_DRAFT, ASSET_ENV_STAGING, ASSET_ENV_PRODUCTION)
     */
    int getEnv();

    /**
     * asset-api request key-values 에서 marketid 에 해당하는 값을 반환함.
     * @return market id
     */
    String getMarketId();

    /**
     * asset-api request key-values 에서 displaylanguage 에 해당하는 값을 반환함.
     * @return display language
     */
    String getLanguage();


    String getAppVersion();
}
