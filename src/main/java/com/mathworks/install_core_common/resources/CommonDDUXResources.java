/*
 * Log texts as an enum: each constant holds its bundle key, and getString creates a new
 * ResourceRetrieverImpl over the RES_Install_Core_Common bundle on every call to format that key.
 */
package com.mathworks.install_core_common.resources;

import com.mathworks.installservicehandler.resources.ResourceRetrieverImpl;

/**
 * Texts for the log, read from the RES_Install_Core_Common bundle.
 */
public enum CommonDDUXResources implements InstallCoreCommonResourceKey {

    WEB_SERVICE_ERROR("web.service.error");

    private static final String RES_BUNDLE = "com.mathworks.install_core_common.resources.RES_Install_Core_Common";
    private final String key;

    private CommonDDUXResources(final String key) {
        this.key = key;
    }

    public String getString(final Object... args) {
        return new ResourceRetrieverImpl(RES_BUNDLE).getResource(key, args);
    }
}
