// Stand-in for the installer host: makes the services that commands act on.
package com.mathworks.install.service;

import com.mathworks.install_core_common.MatlabPreloaderScheduledTaskParameters;

public interface ServiceFactory {

    Service createScheduledTask(MatlabPreloaderScheduledTaskParameters parameters);

    Service createLicenseManagerService();

    Service createNamedService(String name);
}
