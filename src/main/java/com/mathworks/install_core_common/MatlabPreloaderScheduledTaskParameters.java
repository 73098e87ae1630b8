package com.mathworks.install_core_common;

import com.mathworks.instutil.InstutilResourceKeys;

/**
 * Names the scheduled task that preloads the application, one task per release.
 */
public class MatlabPreloaderScheduledTaskParameters {

    public String getTaskName() {
        return "Preloader " + InstutilResourceKeys.RELEASE.getString();
    }
}
