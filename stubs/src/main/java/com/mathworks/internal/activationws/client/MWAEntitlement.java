// Stand-in for the activation service's client library: one entitlement, plain data that nothing
// here reads.
package com.mathworks.internal.activationws.client;

public class MWAEntitlement {
}
