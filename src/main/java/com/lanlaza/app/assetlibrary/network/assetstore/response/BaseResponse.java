/*
 * Holds the common fields of a server reply: result code, message and log_date, which
 * getServerTime returns as the server time.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.assetlibrary.network.IResponse;

public class BaseResponse implements IResponse {
	public int result;
	public long log_date;
	public String msg;

	@Override
	public long getServerTime() {
		return log_date;
	}
	
	
}
