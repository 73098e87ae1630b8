/*
 * Sends one activateOther request through ActivationServiceProxy with the stored parameters and
 * keeps the returned license file text. The base call() runs callService, which retries failures
 * through shouldRetry and then throws a web service exception. Next it runs apply, which keeps the
 * license string only when processResponse finds no message below severity 2 and a result of 0.
 * getResults returns that string, or null when nothing was accepted.
 */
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
 * Web Service call that activates a license through activateOther and returns the license file string.
 *
 */
public class ActivateOtherCallable extends AbstractWebserviceCallable<MWAActivateResponse, String> {
	/**
	 * Lets a response without messages be iterated as an empty array instead of null.
	 */
	private static final MWMessage[] EMPTY_MESSAGE_ARRAY = new MWMessage[0];
	private ActivationServiceProxy client;
	private ExceptionHandler exceptionHandler;
	private String adminToken;
	private String leuToken;
	private String username;
	private String activationKey;
	private String lockingType;
	private MWAMachineAttribute[] mwaAttributes;
	private String releaseString;
	private String osVersion;
	private String archString;
	private String localeString;
	private String clientString;
	/**
	 * Stays null unless apply accepts a response.
	 */
	private String licenseFileString;

	/**
	 * Constructor
	 */
	public ActivateOtherCallable(final ActivationServiceProxy client,
			final ExceptionHandler exceptionHandler, final String adminToken,
			final String leuToken, final String username,
			final String activationKey, final String lockingType,
			final MWAMachineAttribute[] mwaAttributes, final String releaseString,
			final String osVersion, final String archString,
			final String localeString, final String clientString) {
		super(client, exceptionHandler);

		this.client = client;
		this.exceptionHandler = exceptionHandler;
		this.adminToken = adminToken;
		this.leuToken = leuToken;
		this.username = username;
		this.activationKey = activationKey;
		this.lockingType = lockingType;
		this.mwaAttributes = mwaAttributes;
		this.releaseString = releaseString;
		this.osVersion = osVersion;
		this.archString = archString;
		this.localeString = localeString;
		this.clientString = clientString;

	}

	/*
	 * (non-Javadoc)
	 * @see com.mathworks.install_core_common.webservices.AbstractWebserviceCallable#apply(java.lang.Object)
	 */
	@Override
	protected void apply(final MWAActivateResponse callServiceResponse) {
		// A null response leaves the license string null without reporting an error.
		if (callServiceResponse!=null) {
			if (this.processResponse(callServiceResponse)) {
				this.licenseFileString = callServiceResponse.getLicenseFileString();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.mathworks.install_core_common.webservices.AbstractWebserviceCallable#callService()
	 */
	@Override
	protected MWAActivateResponse callService() throws RemoteException {

		try {
			// The seventh argument is always passed as null.
			return this.client.activateOther(this.adminToken, this.leuToken,this.username,
					this.activationKey, this.lockingType, this.mwaAttributes,null,this.releaseString,
					this.osVersion,this.archString,this.localeString,this.clientString);
		} catch (final Exception e) {
			// Each failure uses up one retry, and shouldRetry sleeps first with a doubling delay.
			// With noOfRetries 2 it waits 400 ms and then 800 ms, for three attempts in all. With
			// the default of 0, the first failure goes straight to the throw.
			if (this.shouldRetry()) {
				if (this.logger != null) {
					this.logger.safeLogMsg("Activation failure: " + e.getMessage());
					this.logger.safeLogMsg("Retrying Activation...");
				}
				return this.callService();
			}

			this.logException(e);
			final String logErrorMessage = CommonDDUXResources.WEB_SERVICE_ERROR.getString() + e.getMessage();
			// The log text is the WEB_SERVICE_ERROR resource followed by the original message, and
			// the title comes from ERROR_SERVICE_TITLE.
			throw MATLABInstallerExceptionUtil.getWebServiceException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), e.getMessage(), logErrorMessage);

		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.mathworks.install_core_common.webservices.AbstractWebserviceCallable#getResults()
	 */
	@Override
	public String getResults() {
		return this.licenseFileString;
	}

	/**
	 * Treats both a missing message container and a null message array as no messages.
	 */
	private MWMessage[] getMessages(final MWAActivateResponse response) {
		final ArrayOfMWMessage responseMessages = response
				.getMessages();
		if (responseMessages != null) {
			final MWMessage[] messageArray = responseMessages.getMessage();
			if (messageArray == null) {
				return ActivateOtherCallable.EMPTY_MESSAGE_ARRAY;
			}
			return messageArray;
		} else {
			return ActivateOtherCallable.EMPTY_MESSAGE_ARRAY;
		}
	}

	private boolean processResponse(
			final MWAActivateResponse callActivateServiceResponse) {
		for (final MWMessage message : this
				.getMessages(callActivateServiceResponse)) {
			// Messages with severity 0 or 1 abort by throwing, and only the first such message is
			// reported. Severity 2 and above is ignored here.
			if (message.getSeverity() < 2) {
				final String logErrorMessage = CommonDDUXResources.WEB_SERVICE_ERROR.getString()+message.getDescription();
				throw MATLABInstallerExceptionUtil.getWebServiceException(InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString(), message.getDescription(),	logErrorMessage );
			}	
		}
		// A non-zero result with no severe messages is not an error, but it leaves
		// licenseFileString null.
		return callActivateServiceResponse.getResult() == 0;
	}
	
	/**
	 * Passes the throwable to the ExceptionHandler given at construction.
	 */
	private void showError(final Throwable throwable) {
		this.exceptionHandler.handleException(throwable);
	}


}
