/*
 * Holds API server addresses and build constants; API_SERVER_URL aliases one of the three server
 * constants, currently the test server.
 */
package com.lanlaza.app.vasset.global;

public class ApiConfig {
    public static final String DEBUG_EDITION = "TEST";
    public static final int SCOPE = 2;
    public static final String API_SERVER_DEV = "https://dev-api.assetstore.example";
    public static final String API_SERVER_TEST = "https://test-api.assetstore.example";
    public static final String API_SERVER_PRODUCTION = "https://api.assetstore.example";
    public static final String API_SERVER_URL = API_SERVER_TEST;
}
