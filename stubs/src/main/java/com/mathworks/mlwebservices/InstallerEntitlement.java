// Stand-in for the installer host: an entitlement as the installer holds it.
package com.mathworks.mlwebservices;

public interface InstallerEntitlement {
}
