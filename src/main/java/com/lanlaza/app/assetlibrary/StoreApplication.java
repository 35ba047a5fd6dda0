/*
 * Contract an application implements to supply the asset service class, a tracking event handler
 * and push settings.
 */
package com.lanlaza.app.assetlibrary;

import com.lanlaza.app.assetlibrary.service.AssetManageService;
import com.lanlaza.app.assetlibrary.tracking.ITrackingEvent;

public interface StoreApplication {
    Class<? extends AssetManageService> getServiceClass();
    ITrackingEvent getTrackingEvent();

    String getPushInstanceId();
    boolean usingPush();
}
