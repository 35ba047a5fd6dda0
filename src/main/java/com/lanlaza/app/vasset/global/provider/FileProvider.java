package com.lanlaza.app.vasset.global.provider;

import com.lanlaza.sdk.assetstore.provider.LocalFileProvider;

/**
 * File provider for local assets, based on {@link LocalFileProvider}.
 */

public class FileProvider extends LocalFileProvider {
}
