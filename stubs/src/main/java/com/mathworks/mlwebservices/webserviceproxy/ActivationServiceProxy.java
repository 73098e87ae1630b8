// Stand-in for the activation service, a licence server: it always refuses. The ping answers;
// every activation, can-activate and entitlement call answers a non-zero result with one
// severity-0 message saying that the request was refused.
package com.mathworks.mlwebservices.webserviceproxy;

import com.mathworks.internal.activationws.client.ArrayOfMWAEntitlement;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWACanActivateResponse;
import com.mathworks.internal.activationws.client.MWAEntitlement;
import com.mathworks.internal.activationws.client.MWAGetEntitlementsResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWMessage;

import java.rmi.RemoteException;

public class ActivationServiceProxy extends WebServiceClientProxy {

    private static final int REFUSED = 1;
    private static final String REFUSED_DESCRIPTION = "The activation service refused the request.";

    public void ping(final String clientString) throws RemoteException {
        // The service is reachable.
    }

    public MWAActivateResponse activateSelf(final String token, final String username, final String activationKey, final String lockingType,
            final MWAMachineAttribute[] machineAttributes, final String release, final String osVersion, final String arch, final String locale,
            final String clientString) throws RemoteException {
        return new MWAActivateResponse(REFUSED, refusal(), null);
    }

    public MWAActivateResponse activateOther(final String adminToken, final String leuToken, final String username, final String activationKey,
            final String lockingType, final MWAMachineAttribute[] machineAttributes, final String machineName, final String release,
            final String osVersion, final String arch, final String locale, final String clientString) throws RemoteException {
        return new MWAActivateResponse(REFUSED, refusal(), null);
    }

    public MWACanActivateResponse canActivate(final String token, final String activationKey, final String release, final String locale,
            final String clientString) throws RemoteException {
        return new MWACanActivateResponse(REFUSED, refusal(), false);
    }

    public MWAGetEntitlementsResponse getAllEntitlementsByControllingProduct(final String token, final String release, final String locale,
            final String clientString) throws RemoteException {
        return new MWAGetEntitlementsResponse(REFUSED, refusal(), new ArrayOfMWAEntitlement(new MWAEntitlement[0]));
    }

    public MWAGetEntitlementsResponse getAllEntitlementByControllingProductAndActivationKey(final String token, final String activationKey,
            final String release, final String locale, final String clientString) throws RemoteException {
        return new MWAGetEntitlementsResponse(REFUSED, refusal(), new ArrayOfMWAEntitlement(new MWAEntitlement[0]));
    }

    private static ArrayOfMWMessage refusal() {
        return new ArrayOfMWMessage(new MWMessage[] { new MWMessage(0, REFUSED, REFUSED_DESCRIPTION) });
    }
}
