package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAEntitlement;
import com.mathworks.internal.activationws.client.MWAGetEntitlementsResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.InstallerEntitlement;
import com.mathworks.mlwebservices.InstallerEntitlementFactoryImpl;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

/**
 * Fetches entitlements for one activation key and accepts at most a single entitlement as the
 * result.
 */
public class GetEntitlementByActivationKeyCallable extends AbstractWebserviceCallable<MWAGetEntitlementsResponse, InstallerEntitlement> {

    private static final MWMessage[] EMPTY_MESSAGE_ARRAY = new MWMessage[0];
    private ActivationServiceProxy activationServiceClient;
    private ExceptionHandler exceptionHandler;
    private String token;
    private String release;
    private String locale;
    private String clientString;
    private InstallerEntitlement installerEntitlement;
    private String activationKey;

    /**
     * Constructor
     * 
     * @param activationServiceClient - fully initialized activation service client
     * @param exceptionHandler - installer-specific exception handler
     * @param token - atlas token, must be a valid token
     * @param activationKey - valid activationKey
     * @param release - matches matlab release, ie "R2008a"
     * @param locale - matches local locale, ie "en"
     * @param clientString - identifies the installer in place of a user agent
     */
    public GetEntitlementByActivationKeyCallable(ActivationServiceProxy activationServiceClient, ExceptionHandler exceptionHandler, String token, String activationKey, String release,
            String locale, String clientString) {

        super(activationServiceClient, exceptionHandler);

        this.activationServiceClient = activationServiceClient;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.release = release;
        this.locale = locale;
        this.clientString = clientString;
        this.activationKey = activationKey;
    }

    /**
     * @param response as MWAGetEntitlementsResponse
     */
    @Override
    protected void apply(MWAGetEntitlementsResponse response) {
        
        // Guard against a null response from the service.
        if (response != null) {

            if (processResponse(response)) {
                MWAEntitlement[] entitlements = response.getEntitlements().getEntitlement();

                if (entitlements == null) {
                    // A null entitlement array gives an entitlement from the no-argument factory
                    // rather than leaving the result null.
                    installerEntitlement = InstallerEntitlementFactoryImpl.createInstallerEntitlement();
                } else if (entitlements.length == 1) { // Only a single entitlement is accepted
                    installerEntitlement = InstallerEntitlementFactoryImpl.createInstallerEntitlement(entitlements[0]);
                }
            }
        }

    }

    /**
     * @return MWAGetEntitlementsResponse - response from the activation service
     */
    @Override
    protected MWAGetEntitlementsResponse callService() {
        try {
            // A remote failure goes to the exception handler, and null is returned. apply then
            // does nothing.
            return activationServiceClient.getAllEntitlementByControllingProductAndActivationKey(token, activationKey, release, locale, clientString);
        } catch (RemoteException e) {
            exceptionHandler.handleException(e);
            return null;
        }
    }

    /**
     * @return Results as InstallerEntitlement
     */
    @Override
    public InstallerEntitlement getResults() {
        // Null until apply accepts exactly one entitlement or a null array.
        return installerEntitlement;
    }

    /*
     * @param the response from the activation service
     * @return all MWMessages associated with response, or an empty MWMessage array if none
     */
    private MWMessage[] getMessages(MWAGetEntitlementsResponse response) {

        MWMessage[] messageArray;
        ArrayOfMWMessage array = response.getMessages();

        if (array != null) {
            messageArray = array.getMessage();
            if (messageArray == null) {
                messageArray = EMPTY_MESSAGE_ARRAY;
            }
        } else {
            messageArray = EMPTY_MESSAGE_ARRAY;
        }

        return messageArray;
    }

    /*
     * @param response the response from the activation service
     * @return true if we can consider this a success, false otherwise
     */
    private boolean processResponse(MWAGetEntitlementsResponse response) {

        final MWMessage[] messages = getMessages(response);
        for (MWMessage message : messages) {
            if (message.getSeverity() < 2) {
                String errMsg = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + message.getDescription();
                // Errors here go to the handler instead of being thrown, so the loop continues and
                // every severity-below-2 message is reported. The user text shows the message code
                // with the invalid activation key text, not the service's description.
                showError(MATLABInstallerExceptionUtil.getValidationException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), 
                        InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString() + " " + message.getCode() + ": " + InstallCoreCommonResourceKeys.INVALID_AK.getString(), errMsg));
            }
        }

        // No code 676 override here. Only a raw result of 0 counts as success, even after errors
        // were reported above.
        return response.getResult() == 0;
    }

    /*
     * Forwards the throwable to the exception handler.
     */
    private void showError(Throwable th) {

        exceptionHandler.handleException(th);

    }

}
