/*
 * Contract for an external platform: queries about its name, installation, sign-in, usability and
 * update state, actions that open its settings, sign-in or update screens, and a not-installed
 * dialog returned as a Completable.
 */
package com.lanlaza.app;

import android.app.Activity;

import io.reactivex.Completable;

public interface PlatformAdapter {

    String getPlatformName();

    boolean hasPlatformApp();

    boolean requirePlatformSignIn();

    boolean canUsingPlatform();

    boolean needUpdatePlatform();

    boolean disableService();

    void goToPlatformAppSetting();

    void goToSignIn();

    void goToUpdate();

    Completable showPlatformNotInstalledDialog(Activity activity);
}
