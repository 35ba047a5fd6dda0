package com.lanlaza.app.assetlibrary.network.assetstore.response;

/**
 * Answer to an asset action report (AssetActionRequest); only the result code matters.
 */
public class AssetActionResponse extends BaseResponse {
}
