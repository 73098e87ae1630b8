// Stand-in for the installer host: the registry value that a register-application command writes.
package com.mathworks.install;

public interface RegisterAppPath {

    String getName();

    String getSubKey(String installDir);

    String getKeyVal(String installDir);
}
