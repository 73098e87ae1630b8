// Stand-in for the installer host: shows a command's error to the user; here it prints it.
package com.mathworks.install_impl;

public class DisplayCommandErrorHandler {

    public void displayError(final String message, final Exception exception) {
        System.err.println(message + " " + exception.getMessage());
    }
}
