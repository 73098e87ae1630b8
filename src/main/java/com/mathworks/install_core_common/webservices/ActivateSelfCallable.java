package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

/**
 * Activates components via the Activation API service
 * 
 *
 */
public class ActivateSelfCallable extends AbstractWebserviceCallable<MWAActivateResponse, String> {
    
    /**
     * Shared zero-length array returned when the response carries no messages, so callers can loop
     * without null checks.
     */
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY = new MWMessage[0];
    private ActivationServiceProxy client;
    private ExceptionHandler exceptionHandler;
    private String token;
    private String username;
    private String activationKey;
    private String lockingType;
    private MWAMachineAttribute[] mwaMachineAttributes;
    private String releaseString;
    private String osVersionString;
    private String archString;
    private String localeString;
    private String clientString;
    private String licenseFileString;
    
    /**
     * Constructor
     * 
     * @param client - fully initialized activation service client
     * @param exceptionHandler - installer-specific exception handler
     * @param token - atlas token, must be a valid token
     * @param username - username which matches specified token, must be valid
     * @param activationKey - valid activationKey
     * @param lockingType - online or initialize
     * @param mwaMachineAttributes - machine attributes to activate against - can be integers or digests or both
     * @param releaseString - matches matlab release, ie "R2008a"
     * @param osVersionString - matches local osversion, ie "7.0.7600" for win-7
     * @param archString - matches local architecture, ie "win64"
     * @param localeString - matches local locale, ie "en"
     * @param clientString - identifies the installer in place of a user agent
     */
    public ActivateSelfCallable(ActivationServiceProxy client, ExceptionHandler exceptionHandler, String token, String username, String activationKey,
            String lockingType, MWAMachineAttribute[] mwaMachineAttributes, String releaseString, String osVersionString, String archString,
            String localeString, String clientString) {

        super(client, exceptionHandler);

        this.client = client;
        this.exceptionHandler = exceptionHandler;
        this.token = token;
        this.username = username;
        this.activationKey = activationKey;
        this.lockingType = lockingType;
        this.mwaMachineAttributes = mwaMachineAttributes;
        this.releaseString = releaseString;
        this.osVersionString = osVersionString;
        this.archString = archString;
        this.localeString = localeString;
        this.clientString = clientString;
    }

    /**
     * @param response as MWAActivateResponse
     */
    @Override
    protected void apply(MWAActivateResponse response) {
        
        // Guard against a null response from the service.
        if (response != null) {

            // The license text is stored only when processResponse reports success. Otherwise
            // licenseFileString keeps its earlier value, which is null on a fresh instance.
            if (processResponse(response)) {
                licenseFileString = response.getLicenseFileString();
            }
        }

    }

    /**
     * @return MWAActivateResponse - response from the activation service
     */
    @Override
    protected MWAActivateResponse callService() throws RemoteException {
        
        try {
            return client.activateSelf(token, username, activationKey, lockingType, mwaMachineAttributes, releaseString, osVersionString, archString, localeString, clientString);
        } catch (RemoteException e) {
            
            // On failure this method calls itself again. The number of attempts is decided
            // entirely by shouldRetry.
            if (shouldRetry()) {
                // With no logger the retry still happens; only the log lines are skipped.
                if (logger != null) {
                    logger.safeLogMsg("Activation failure: " + e.getMessage());
                    logger.safeLogMsg("Retrying Activation...");
                }
                return callService();
            } else {
                // Once retries stop, the remote failure is logged and rethrown. The dialog shows
                // the raw remote message, and errMsg adds the web service error prefix in front of
                // it.
                logException(e);
                final String errMsg = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + e.getMessage();
                throw MATLABInstallerExceptionUtil.getWebServiceException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), e.getMessage(), errMsg);
            }
        }
        
    }

    /**
     * @return Results as String, is licensefile xml data if activation succeeded
     */
    @Override
    public String getResults() {
        // Holds the license file XML after a successful activation, and null until then.
        return licenseFileString;   
    }
    
    /*
     * @param the response from the activation service
     * @return all MWMessages associated with response, or an empty MWMessage array if none
     */
    private MWMessage[] getMessages(MWAActivateResponse response) {
        
        MWMessage[] messageArray;
        // Both a missing message wrapper and a wrapper with a null array produce the empty array.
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
    private boolean processResponse(MWAActivateResponse response) {
        
        final MWMessage[] messages = getMessages(response);
        
        for (MWMessage message : messages) {

            // Any message with severity below 2 aborts by throwing, even if the result code is 0.
            // Messages with severity 2 or higher are ignored.
            if (message.getSeverity() < 2) {
                
                String errMsg = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + message.getDescription();
                throw MATLABInstallerExceptionUtil.getWebServiceException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(),
                        message.getDescription(), errMsg);
            }
        }
       
        // Success needs both no severity-below-2 message and a result code of exactly 0.
        return response.getResult() == 0;
    }
    
    /*
     * Forwards the throwable to the exception handler.
     */
    private void showError(Throwable th) {
        
        exceptionHandler.handleException(th);            
        
    }

}
