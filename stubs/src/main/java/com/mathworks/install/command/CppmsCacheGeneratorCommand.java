// Stand-in for the installer host: builds the cppms cache; here it only logs its action.
package com.mathworks.install.command;

import com.mathworks.instutil.Platform;

public class CppmsCacheGeneratorCommand extends LoggingCommand {

    public CppmsCacheGeneratorCommand(final Platform platform) {
        super("generate cppms cache", platform.getArchString());
    }
}
