// Stand-in for the installer host: its release and version values, read from a stub bundle whose
// keys are the constants' names.
package com.mathworks.instutil;

import com.mathworks.installservicehandler.resources.ResourceRetrieverImpl;

public enum InstutilResourceKeys {
    RELEASE,
    MATLABVERSION,
    MPSVERSION,
    BFDVERSION,
    BFSVERSION,
    MWASVERSION,
    PROFESSIONAL_USAGE_STRING;

    private static final String RES_BUNDLE = "com.mathworks.instutil.resources.RES_Instutil";

    public String getString() {
        return new ResourceRetrieverImpl(RES_BUNDLE).getResource(name());
    }
}
