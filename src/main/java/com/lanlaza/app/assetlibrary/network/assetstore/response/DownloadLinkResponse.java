/*
 * Reply carrying a download link inside a nested obj; getDownloadLink returns null when obj is
 * absent instead of throwing.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

public class DownloadLinkResponse extends BaseResponse {

	private static final String TAG = RegisterIAPResponse.class.getSimpleName();
	
	private LinkResult obj;
    
    private static final class LinkResult {
        public String  download_link;
    };

    public String getDownloadLink() {

        return (obj != null) ? obj.download_link : null;

    }
}
