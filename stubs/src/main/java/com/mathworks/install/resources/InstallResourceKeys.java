// Stand-in for the installer host: its resource keys, read from a stub bundle whose keys are the
// constants' names.
package com.mathworks.install.resources;

import com.mathworks.installservicehandler.resources.ResourceRetrieverImpl;

public enum InstallResourceKeys {
    MATLAB_SHORTCUT,
    MATLAB_SHORTCUT_COMMENTS,
    ACTIVATE_MATLAB,
    DEACTIVATE_MATLAB,
    POLYSPACE_SHORTCUT,
    POLYSPACE_COMMENTS,
    ACTIVATE_POLYSPACE,
    DEACTIVATE_POLYSPACE,
    MATLAB_UNINSTALL_PROGRAMS_ENTRY,
    MPS_UNINSTALL_PROGRAMS_ENTRY,
    POLYSPACE_UNINSTALL_PROGRAMS_ENTRY,
    POLYSPACE_SERVER_UNINSTALL_PROGRAMS_ENTRY,
    WEBAPPSERVER_UNINSTALL_PROGRAMS_ENTRY,
    DOT_NET_BUILDER_ERROR_MESSAGE;

    private static final String RES_BUNDLE = "com.mathworks.install.resources.RES_Install";

    public String getString(final Object... args) {
        return new ResourceRetrieverImpl(RES_BUNDLE).getResource(name(), args);
    }
}
