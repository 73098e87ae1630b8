// Stand-in for the installer host: where the host keeps an install configuration; only passed through.
package com.mathworks.install;

public interface InstallConfigurationPersistence {
}
