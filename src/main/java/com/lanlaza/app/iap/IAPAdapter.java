/*
 * A platform adapter that can also supply the in-app purchase Module.
 */
package com.lanlaza.app.iap;

import com.lanlaza.app.PlatformAdapter;

public interface IAPAdapter extends PlatformAdapter {
    InApp.Module getIAPModule();
}
