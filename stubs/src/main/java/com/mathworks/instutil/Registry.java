// Stand-in for the installer host: read access to the Windows registry.
package com.mathworks.instutil;

public interface Registry {

    String getRegKeyValue(String rootKey, String subKey, String name);
}
