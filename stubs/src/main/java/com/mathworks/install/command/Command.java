// Stand-in for the installer host: a step that the host executes, and undoes on rollback.
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;

public interface Command {

    void execute(String argument, File log, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException;

    void undo(String argument, File log, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException;
}
