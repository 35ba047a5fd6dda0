/*
 * PlatformAdapter that also lists the Account classes AccountManager instantiates.
 */
package com.lanlaza.app.account;

import com.lanlaza.app.PlatformAdapter;

import java.util.List;

public interface AccountAdapter extends PlatformAdapter {
    List<Class<? extends Account>> getAccountItems();
}
