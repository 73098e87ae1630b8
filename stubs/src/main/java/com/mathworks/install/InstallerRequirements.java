// Stand-in for the installer host: what the machine offers that an install or uninstall requires.
package com.mathworks.install;

public interface InstallerRequirements {

    boolean userIsAdmin();

    boolean anyMatlabRunning();
}
