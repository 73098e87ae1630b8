// Stand-in for the installer host: the installer's log; here it prints each message.
package com.mathworks.instutil.logging;

public class AppLogger {

    public void safeLogMsg(final String message) {
        System.out.println(message);
    }
}
