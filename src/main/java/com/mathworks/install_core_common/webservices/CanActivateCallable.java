package com.mathworks.install_core_common.webservices;

import com.mathworks.install_core_common.MATLABInstallerExceptionUtil;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.ArrayOfMWMessage;
import com.mathworks.internal.activationws.client.MWACanActivateResponse;
import com.mathworks.internal.activationws.client.MWMessage;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;

/**
 * Checks whether user is allowed to offline activate via the Activation API service
 * 
 *
 */
public class CanActivateCallable extends AbstractWebserviceCallable<MWACanActivateResponse, Boolean> {
    
    private static final MWMessage[] EMPTY_MESSAGE_ARRAY = new MWMessage[0];
    private ActivationServiceProxy activationServiceClient;
    private ExceptionHandler exceptionHandler;
    private String token;
    private String release;
    private String locale;
    private String clientString;
    private boolean activatable;
    private String activationKey;
    
    /**
     * Constructor
     * 
     * @param activationServiceClient - fully initialized activation service client
     * @param exceptionHandler - installer-specific exception handler
     * @param token - atlas token, must be a valid token
     * @param activationKey - valid activation key
     * @param release - matches matlab release, ie "R2008a"
     * @param locale - matches local locale, ie "en"
     * @param clientString - identifies the installer in place of a user agent
     */
    public CanActivateCallable(ActivationServiceProxy activationServiceClient, ExceptionHandler exceptionHandler, String token, String activationKey, String release,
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
     * @param response as MWACanActivateResponse
     */
    @Override
    protected void apply(MWACanActivateResponse response) {
        
        // Guard against a null response from the service.
        if (response != null) {

            if (processResponse(response)) {
                // activatable is assigned only on success. A null response, an error message or a
                // non-zero result leaves it at its default of false.
                activatable = response.getActivatable();
            }
        }

    }

    /**
     * @return MWACanActivateResponse - response from the activation service
     */
    @Override
    protected MWACanActivateResponse callService() {
        
        try {
            // A remote failure goes to the exception handler, and null is returned. apply then
            // skips processing because of its null guard.
            return activationServiceClient.canActivate(token, activationKey, release, locale, clientString);
        } catch (RemoteException e) {
            exceptionHandler.handleException(e);
            return null;
        }
        
    }

    /**
     * @return Results as Boolean
     */
    @Override
    public Boolean getResults() {
        // Autoboxed from a primitive, so this never returns null.
        return activatable;   
    }
    
    /**
     * A message with code 676 overrides the service's result code. Its presence alone makes the
     * result count as 0, whatever getResult reports.
     */
    private int getResult(MWACanActivateResponse response) {
        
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
        // Severity below 2 marks an error unless the code is 676, which is let through and handled
        // as success by getResult.
        return message.getSeverity() < 2 && message.getCode() != 676;
    }
    
    /*
     * @param the response from the activation service
     * @return all MWMessages associated with response, or an empty MWMessage array if none
     */
    private MWMessage[] getMessages(MWACanActivateResponse response) {
        
        MWMessage[] messageArray;
        // Both a missing wrapper and a null inner array return the shared empty array.
        ArrayOfMWMessage array = response.getMessages();
        
        if (array != null) {
            messageArray = array.getMessage();
            if (messageArray == null) {
                return EMPTY_MESSAGE_ARRAY;          
            }
        } else {
            return EMPTY_MESSAGE_ARRAY;
        }
        
        return messageArray;
        
    }
    
    private boolean processResponse(MWACanActivateResponse response) {
        
        final MWMessage[] messages = getMessages(response);
        for (MWMessage message : messages) {
            // The first error message throws, so later messages are never inspected. The shown
            // text joins alert text, code and description, e.g. "<alert> 12: <description>".
            if (shouldDisplayError(message)) {
                String errMsg = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + message.getDescription();
                throw MATLABInstallerExceptionUtil.getApplicationException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(),
                        InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString() + " " + message.getCode() + ": " + message.getDescription(), errMsg);
            }
        }
       
        // Goes through getResult, so a 676 message yields success even when the raw result is
        // non-zero.
        return getResult(response) == 0;
    }
    
    /*
     * Forwards the throwable to the exception handler.
     */
    private void showError(Throwable th) {
        
        exceptionHandler.handleException(th);            
        
    }

}
