/*
 * Holds the server's reply to an order id request and exposes its timestamp, package value, key
 * and prepay id through the CreateOrder interface, alongside the result fields inherited from
 * BaseResponse. Nothing in this class assigns the four fields; each getter returns its field as
 * is, which is null if it was never set.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

import com.lanlaza.app.iap.CreateOrder;

public class CreateOrderIDResponse extends BaseResponse implements CreateOrder{

    private static final String TAG = RegisterIAPResponse.class.getSimpleName();

    String timestamp;// 결제요청시간
    String packageValue; // 결제 상품 요청시에 필요한 Key확인용 값
    String key; // 상품 요청시에 필요한 값
    String prepay_id; // prepayment id

    @Override
    public String toString() {
        // The string omits the inherited result, msg and log_date.
        return "CreateOrderIDResponse{" +
                ", timestamp='" + timestamp + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", key='" + key + '\'' +
                ", prepay_id='" + prepay_id + '\'' +
                '}';
    }

    @Override
    public String getPackageValue() {
        return packageValue;
    }

    @Override
    public String getPrepayId() {
        return prepay_id;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String getKey() {
        return key;
    }
}
