/*
 * Every failure path must reach the shared ExceptionHandler as exactly one InstallerException,
 * which assertHandled checks. That exception carries the service error title, a user message, and
 * a log message prefixed with the web-service error text. Ping works differently: it reports
 * failure only through its response flags and never calls the handler. The retry case counts
 * attempts through getRetriedNumber.
 */
package com.mathworks.install_core_common.webservices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.install_core_common.InstallerException;
import com.mathworks.install_core_common.resources.CommonDDUXResources;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.internal.activationws.client.MWAActivateResponse;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Runs the activation callables against the activation stand-in, which refuses every request, and
 * against failing doubles of it; none of them answers success.
 */
class ActivationCallablesTest {

    /**
     * The refusal text expected both as user message and as log description for most callables.
     */
    private static final String REFUSED = "The activation service refused the request.";
    private static final String PROXY_AUTHENTICATION = "Transport error: 407 Error: Proxy Authentication Required";
    private static final String SERVICE_TITLE = InstallCoreCommonResourceKeys.ERROR_SERVICE_TITLE.getString();
    /**
     * Prefix some messages carry: the alert-error text, then code 1 and a colon, before the
     * reason.
     */
    private static final String ERROR_CODE = InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString() + " 1: ";

    /**
     * JUnit 5 creates a fresh instance per test, so this list starts empty each time; the handler
     * only records what a callable passes it.
     */
    private final List<Throwable> handled = new ArrayList<>();
    private final ExceptionHandler handler = handled::add;
    private final ActivationServiceProxy service = new ActivationServiceProxy();

    /**
     * A second report or a throwable other than InstallerException fails the test; message is what
     * the user sees, logDescription follows the web-service error prefix in the log message.
     */
    private void assertHandled(final String message, final String logDescription) {
        assertEquals(1, handled.size(), handled.toString());
        final InstallerException exception = assertInstanceOf(InstallerException.class, handled.get(0));
        assertEquals(SERVICE_TITLE, exception.getTitle());
        assertEquals(message, exception.getMessage());
        assertEquals(CommonDDUXResources.WEB_SERVICE_ERROR.getString() + logDescription, exception.getLogMessage());
    }

    /**
     * Anonymous subclass whose ping always throws, so the ping callable's failure branch is driven
     * by the exception text alone.
     */
    private static ActivationServiceProxy failingPing(final String message) {
        return new ActivationServiceProxy() {
            @Override
            public void ping(final String clientString) throws RemoteException {
                throw new RemoteException(message);
            }
        };
    }

    /**
     * Fixed arguments, so each test varies only the service object.
     */
    private ActivateSelfCallable activateSelf(final ActivationServiceProxy activationService) {
        return new ActivateSelfCallable(activationService, handler, "token", "user", "KEY-123", "online", new MWAMachineAttribute[0], "R1", "6.1", "glnxa64",
                "en", "test");
    }

    @Test
    void pingReachesTheService() {
        final ActivationPingResponse response = new ActivationPingCallable(service, "test", handler).doCall();
        assertTrue(response.isActivationServiceReachable());
        assertFalse(response.isProxyError());
    }

    @Test
    void pingFlagsProxyAuthenticationAndNothingElse() {
        // The message is lower-cased, so the 407 check must ignore case to flag a proxy error.
        final ActivationPingResponse proxy = new ActivationPingCallable(failingPing(PROXY_AUTHENTICATION.toLowerCase()), "test", handler).doCall();
        assertFalse(proxy.isActivationServiceReachable());
        assertTrue(proxy.isProxyError());
        final ActivationPingResponse other = new ActivationPingCallable(failingPing("Connection refused"), "test", handler).doCall();
        assertFalse(other.isActivationServiceReachable() || other.isProxyError());
        // Neither failing ping reaches the handler.
        assertTrue(handled.isEmpty());
    }

    @Test
    void activateThisMachineIsRefused() {
        assertNull(activateSelf(service).doCall());
        assertHandled(REFUSED, REFUSED);
    }

    @Test
    void activateThisMachineRetriesAfterRemoteException() {
        final ActivateSelfCallable callable = activateSelf(new ActivationServiceProxy() {
            @Override
            public MWAActivateResponse activateSelf(final String token, final String username, final String activationKey, final String lockingType,
                    final MWAMachineAttribute[] machineAttributes, final String release, final String osVersion, final String arch, final String locale,
                    final String clientString) throws RemoteException {
                throw new RemoteException("unreachable");
            }
        });
        // With two retries and every call throwing, getRetriedNumber ends at 2 while still only
        // one exception is handled, so retries do not report each failed attempt.
        callable.setNoOfRetries(2);
        assertNull(callable.doCall());
        assertEquals(2, callable.getRetriedNumber());
        assertHandled("unreachable", "unreachable");
    }

    @Test
    void activateAnotherMachineIsRefused() {
        assertNull(new ActivateOtherCallable(service, handler, "admin", "token", "user", "KEY-123", "online", new MWAMachineAttribute[0], "R1", "6.1",
                "glnxa64", "en", "test").doCall());
        assertHandled(REFUSED, REFUSED);
    }

    @Test
    void canActivateIsRefused() {
        assertFalse(new CanActivateCallable(service, handler, "token", "KEY-123", "R1", "en", "test").doCall());
        // CanActivate returns false rather than null, and its user message gains the error-code
        // prefix while the log keeps the bare refusal.
        assertHandled(ERROR_CODE + REFUSED, REFUSED);
    }

    @Test
    void allEntitlementsAreRefused() {
        assertNull(new GetEntitlementCallable(service, handler, "token", "R1", "en", "test").doCall());
        assertHandled(REFUSED, REFUSED);
    }

    @Test
    void entitlementByActivationKeyIsRefusedAsInvalidKey() {
        assertNull(new GetEntitlementByActivationKeyCallable(service, handler, "token", "KEY-123", "R1", "en", "test").doCall());
        // The user sees the invalid-key text instead of the refusal, yet the log still records the
        // refusal.
        assertHandled(ERROR_CODE + InstallCoreCommonResourceKeys.INVALID_AK.getString(), REFUSED);
    }
}
