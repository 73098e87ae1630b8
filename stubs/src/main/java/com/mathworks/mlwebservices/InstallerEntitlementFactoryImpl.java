// Stand-in for the installer host: makes the installer's entitlements from the service's.
package com.mathworks.mlwebservices;

import com.mathworks.internal.activationws.client.MWAEntitlement;

public final class InstallerEntitlementFactoryImpl {

    private InstallerEntitlementFactoryImpl() {
    }

    public static InstallerEntitlement createInstallerEntitlement() {
        return new InstallerEntitlement() {
        };
    }

    public static InstallerEntitlement createInstallerEntitlement(final MWAEntitlement entitlement) {
        return createInstallerEntitlement();
    }
}
