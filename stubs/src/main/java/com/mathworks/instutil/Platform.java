// Stand-in for the installer host: the platform being installed on.
package com.mathworks.instutil;

public interface Platform {

    String getArchString();

    boolean isMac();
}
