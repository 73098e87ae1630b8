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
import java.util.ArrayList;

/**
 * Fetches every entitlement for the token, release and locale, converting each one into an
 * InstallerEntitlement.
 */
public class GetEntitlementCallable extends AbstractWebserviceCallable<MWAGetEntitlementsResponse, InstallerEntitlement[]> {

    private static final MWMessage[] EMPTY_MESSAGE_ARRAY = new MWMessage[0];
    private ActivationServiceProxy activationServiceClient;
    private ExceptionHandler exceptionHandler;
    private String token;
    private String release;
    private String locale;
    private String clientString;
    private InstallerEntitlement[] installerEntitlements;
    /**
     * Public flag set by getMessages when any message has code 676. It is never reset to false.
     */
    public boolean hasExcessEntitlements = false;
    /**
     * Assigned only while hasExcessEntitlements is true, and null otherwise.
     */
    public String webServiceErrorMessage;

    /**
     * Constructor
     * 
     * @param activationServiceClient - fully initialized activation service client
     * @param exceptionHandler - installer-specific exception handler
     * @param token - atlas token, must be a valid token
     * @param release - matches matlab release, ie "R2008a"
     * @param locale - matches local locale, ie "en"
     * @param clientString - identifies the installer in place of a user agent
     */
    public GetEntitlementCallable(ActivationServiceProxy activationServiceClient, ExceptionHandler exceptionHandler, String token, String release, String locale,
            String clientString) {

        super(activationServiceClient, exceptionHandler);

        this.activationServiceClient = activationServiceClient;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.release = release;
        this.locale = locale;
        this.clientString = clientString;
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
                    // A null entitlement array becomes an empty array, so a successful call never
                    // leaves the result null.
                    installerEntitlements = new InstallerEntitlement[0];
                } else {
                    ArrayList<InstallerEntitlement> entitlementList = new ArrayList<InstallerEntitlement>();
                    // One InstallerEntitlement per service entitlement, in the order the service
                    // returned them.
                    for (MWAEntitlement entitlement : entitlements) {
                        entitlementList.add(InstallerEntitlementFactoryImpl.createInstallerEntitlement(entitlement));
                    }

                    installerEntitlements = entitlementList.toArray(new InstallerEntitlement[entitlementList.size()]);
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
            return activationServiceClient.getAllEntitlementsByControllingProduct(token, release, locale, clientString);
        } catch (RemoteException e) {
            exceptionHandler.handleException(e);
            return null;
        }
        
    }

    /**
     * @return Results as InstallerEntitlements
     */
    @Override
    public InstallerEntitlement[] getResults() {
        return installerEntitlements;   
    }
    
    /**
     * Code 676 forces a result of 0 regardless of the service's result code.
     */
    private int getResult(MWAGetEntitlementsResponse response) {
        
        // A message with code 676 is treated as a successful result
        final MWMessage[] messages = getMessages(response);
        for (MWMessage message : messages) {
            if (message.getCode() == 676) {
                return 0;
            }
        }
        return response.getResult();
    }
    
    private boolean shouldDisplayError(MWMessage message) {
        // Severity below 2 is an error unless the code is 676, which signals excess entitlements
        // instead.
        return message.getSeverity() < 2 && message.getCode() != 676;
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
                return EMPTY_MESSAGE_ARRAY;          
            }
        } else {
            return EMPTY_MESSAGE_ARRAY;
        }

        // This scan sets hasExcessEntitlements as a side effect. It runs on each getMessages call,
        // including the second call from getResult, and only ever sets the flag to true.
        for (MWMessage message : messageArray) {
            if (message.getCode() == 676) {
                hasExcessEntitlements = true;
            }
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
            if (shouldDisplayError(message)) {
                String errMsg = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + message.getDescription();
                throw MATLABInstallerExceptionUtil.getApplicationException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), message.getDescription(), errMsg);
            }
            // Only the code 676 message, which also set hasExcessEntitlements in getMessages, gives
            // webServiceErrorMessage its text.
            if(message.getCode() == 676) {
                webServiceErrorMessage = InstallCoreCommonResourceKeys.ERROR.getString(message.getCode(), message.getDescription());
            }
        }
       
        // Uses getResult, so a 676 message counts as success even when the raw result is non-zero.
        return getResult(response) == 0;
    }
    
    /*
     * Forwards the throwable to the exception handler.
     */
    private void showError(Throwable th) {
        
        exceptionHandler.handleException(th);            
        
    }

}
