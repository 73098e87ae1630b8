// Stand-in for the installer host: this machine's platform, from os.name. Windows is WIN64, a Mac
// MACI64 and anything else GLNXA64, on x86 and Arm alike.
package com.mathworks.instutil;

import java.util.Locale;

public class PlatformImpl implements Platform {

    public Arch getArch() {
        final String osName = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        if (osName.startsWith("windows")) {
            return Arch.WIN64;
        }
        return osName.startsWith("mac") ? Arch.MACI64 : Arch.GLNXA64;
    }

    @Override
    public String getArchString() {
        return getArch().name().toLowerCase(Locale.ROOT);
    }

    @Override
    public boolean isMac() {
        return getArch() == Arch.MACI64;
    }
}
