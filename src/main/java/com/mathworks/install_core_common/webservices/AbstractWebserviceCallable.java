package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.mlwebservices.webserviceproxy.WebServiceClientProxy;
import com.mathworks.webservices.client.core.MathWorksClientException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.concurrent.Callable;

/**
 * AbstractWebServiceCallable base class for WebService call.
 *
 * @param <R> The type of response from a single web service call
 * @param <V> The type of value to be returned from a single web service call
 */
abstract class AbstractWebserviceCallable<R, V> implements
        Callable<Boolean> {
	
	private WebServiceClientProxy client;
	private ExceptionHandler exceptionHandler;
	/**
	 * With the default of 0, shouldRetry returns false at once.
	 */
	private int noOfRetries =0;
	private int retriedNumber = 0;
	/**
	 * The delay is doubled before sleeping, so waits are 400, 800, 1600 ms and so on; neither it
	 * nor retriedNumber is ever reset, so the budget spans the instance's lifetime.
	 */
	private int waitBetweenRetries = 200; // ms, doubled before each retry
	protected AppLogger logger;
	
	protected AbstractWebserviceCallable(final WebServiceClientProxy client, ExceptionHandler exceptionHandler) {
		this.client = client;
		this.exceptionHandler = exceptionHandler;
	}
	
	public V doCall() {
        // The success flag from call() is ignored; on failure getResults() returns whatever apply
        // last stored, or the initial value.
        this.call();
        return this.getResults();
    }
	
	/*
	 * (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
    @Override
	public Boolean call() {

        try {
            // Proxies are configured before each service call; apply runs only if callService
            // returns without throwing.
            this.client.configureProxies();
            apply(callService());
        } catch (final MathWorksClientException e) {
            processMathWorksClientException(e);
            return false;
        } catch (final Exception e) {
            processException(e);
            return false;
        }
        return true;

    }
	
	
    /**
     * Call the service method on the client, this will be called only by the
     * internal call() method
     *
     * @return The typed service response R
     * @throws RemoteException
     */
    protected abstract R callService() throws RemoteException;

    /**
     * Apply the response to the service to populate an instance field.
     * This will be called only by the internal call() method.
     */
    protected abstract void apply(final R callServiceResponse);

    /**
     * @return Results based on the service response
     */
    public abstract V getResults();

    protected void processMathWorksClientException(MathWorksClientException mathWorksClientException) {
        this.exceptionHandler.handleException(mathWorksClientException);
    }

    protected void processException( final Exception exception ) {
        this.exceptionHandler.handleException(exception);
    }
    
    /**
     * Returns the number of retries to be performed
     * @return
     */
	public int getNoOfRetries() {
		return noOfRetries;
	}

	/**
	 * Sets the number of retries to be performed.
	 * @param noOfRetries
	 */
	public void setNoOfRetries(final int noOfRetries) {
		this.noOfRetries = noOfRetries;
	}
	
	/**
	 * Returns the number of retries that have been performed
	 * @return
	 */
	public int getRetriedNumber() {
		return retriedNumber;
	}

	/**
	 * Logger for noting retries/excepts etc
	 * @param logger
	 */
	public void setLogger(final AppLogger logger) {
		this.logger = logger;
	}

	/**
	 * Returns true, after waiting, if retries remain and the call should be retried
	 * @return
	 */
	protected boolean shouldRetry() {

		try {

			// Stops once retriedNumber reaches noOfRetries.
			if (this.noOfRetries <= this.retriedNumber) {
				return false;
			}

			this.retriedNumber++;

			if (this.logger != null) {
				this.logger.safeLogMsg("Retry number: " + this.retriedNumber);
			}
			this.waitBetweenRetries *= 2;
			Thread.sleep(this.waitBetweenRetries);
			return true;

		} catch (final InterruptedException ex) {
			Thread.currentThread().interrupt();
			return false;
		} catch (final Exception ex) {
			return false;
		}
	}
	
    public void logException(final Throwable throwable) {
        final StringWriter internalStringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(internalStringWriter));

        // Without a logger the stack trace is discarded.
        if (this.logger != null) {
            this.logger.safeLogMsg(internalStringWriter.toString());
        }
    }
}
