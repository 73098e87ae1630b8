// Stand-in for the activation service's client library: an attribute of the machine to activate;
// only passed through.
package com.mathworks.internal.activationws.client;

public class MWAMachineAttribute {
}
