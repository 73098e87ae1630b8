// Stand-in for the installer host: writes the search-path file; here it only logs its action. Its
// execute declares no IOException, so a log that cannot be written fails unchecked.
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.IO;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PathdefGeneratorCommand extends LoggingCommand {

    public PathdefGeneratorCommand(final IO io, final String logPath, final String pathdefFile) {
        super("generate pathdef", logPath, pathdefFile);
    }

    @Override
    public void execute(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws InterruptedException {
        try {
            super.execute(argument, log, controlHandler);
        } catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
