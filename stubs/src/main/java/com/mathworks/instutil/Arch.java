// Stand-in for the installer host: the architectures it installs on.
package com.mathworks.instutil;

public enum Arch {
    WIN64,
    MACI64,
    GLNXA64
}
