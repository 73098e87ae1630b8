// Stand-in for the installer host's commands, which edit the Windows registry, shortcuts and
// services: this one appends a line naming its action and arguments to the log on execute, and
// one on undo.
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

public class LoggingCommand implements Command {

    private final String action;
    private final Object[] arguments;

    public LoggingCommand(final String action, final Object... arguments) {
        this.action = action;
        this.arguments = arguments;
    }

    @Override
    public void execute(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
        appendToLog(log, action + " " + Arrays.deepToString(arguments));
    }

    @Override
    public void undo(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
        appendToLog(log, "undo " + action + " " + Arrays.deepToString(arguments));
    }

    static void appendToLog(final File log, final String line) throws IOException {
        FileUtils.writeStringToFile(log, line + System.lineSeparator(), StandardCharsets.UTF_8, true);
    }
}
