// Stand-in for the installer host's service factory: each service is known by its name alone,
// which the logging commands print.
package com.mathworks.install.service;

import com.mathworks.install_core_common.MatlabPreloaderScheduledTaskParameters;

public class ServiceFactoryImpl implements ServiceFactory {

    private static final String LICENSE_MANAGER_SERVICE = "license manager";

    @Override
    public Service createScheduledTask(final MatlabPreloaderScheduledTaskParameters parameters) {
        return createNamedService(parameters.getTaskName());
    }

    @Override
    public Service createLicenseManagerService() {
        return createNamedService(LICENSE_MANAGER_SERVICE);
    }

    @Override
    public Service createNamedService(final String name) {
        return new Service() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
