// Stand-in for the installer host: answers the requirements from this machine. The user is an
// administrator when running as root; the application runs when a process's program is its executable.
package com.mathworks.install;

import java.nio.file.Paths;

public class InstallerRequirementsImpl implements InstallerRequirements {

    private static final String APPLICATION_EXECUTABLE = "matlab";

    @Override
    public boolean userIsAdmin() {
        return "root".equals(System.getProperty("user.name"));
    }

    @Override
    public boolean anyMatlabRunning() {
        return ProcessHandle.allProcesses()
                .map(process -> process.info().command().orElse(""))
                .filter(command -> !command.isEmpty())
                .map(command -> Paths.get(command).getFileName().toString().replaceFirst("\\.exe$", ""))
                .anyMatch(APPLICATION_EXECUTABLE::equalsIgnoreCase);
    }
}
