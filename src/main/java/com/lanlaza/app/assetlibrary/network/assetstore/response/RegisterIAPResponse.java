/*
 * Reply to a purchase registration, with the purchase details held in a nested private obj.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

public class RegisterIAPResponse extends BaseResponse {

	private static final String TAG = RegisterIAPResponse.class.getSimpleName();
	
	private IAPResult obj;
    
    private static final class IAPResult {

        public String order_id;
        public String subscription_id;
        public String purchase_date;
        public int purchase_state;
        public int consumption_state;
        public int type;

    };

    @Override
    public String toString() {

        // IAPResult defines no toString, so obj appears as Object's class name and hash, or as
        // null.
        return "RegisterIAPResponse{" +
                        "obj='" + obj + '\'' +
                        '}';

    }

}
