// Stand-in for the installer host: lets the host pause or cancel running commands; only passed through.
package com.mathworks.install;

public interface InstallFlowControlHandler {
}
