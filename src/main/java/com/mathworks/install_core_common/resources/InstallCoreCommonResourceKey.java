package com.mathworks.install_core_common.resources;

/**
 * A key in the RES_Install_Core_Common bundle whose text is formatted with the given arguments.
 */
public interface InstallCoreCommonResourceKey {

    String getString(Object... args);
}
