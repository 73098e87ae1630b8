// Stand-in for the installer host: the online licensing data for the desktop service; only passed through.
package com.mathworks.instutil;

public interface OnlineLicensingDataProvider {
}
