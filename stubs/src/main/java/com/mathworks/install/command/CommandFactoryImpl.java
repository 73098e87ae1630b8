// Stand-in for the installer host's command factory. The host's commands edit the Windows
// registry, shortcuts and services; here each command appends a line to the log on execute and
// one on undo. The copy-files command really copies the files its filter takes into
// <argument>/<destination>, the register-application command writes its value into the in-memory
// registry (undo removes it), and the assembly-framework command runs the commands it wraps.
package com.mathworks.install.command;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.service.Service;
import com.mathworks.install_impl.DisplayCommandErrorHandler;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.RegistryImpl;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

public class CommandFactoryImpl implements CommandFactory {

    private static final String ROOT_KEY = "HKEY_LOCAL_MACHINE";

    private final RegistryImpl registry;

    public CommandFactoryImpl(final RegistryImpl registry) {
        this.registry = registry;
    }

    @Override
    public Command createCopyFilesToInstallationCommand(final String source, final String destination, final IOFileFilter filter) {
        return new LoggingCommand("copy files", source, destination, filter) {
            @Override
            public void execute(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
                super.execute(argument, log, controlHandler);
                final File sourceFolder = new File(source);
                if (sourceFolder.isDirectory()) {
                    FileUtils.copyDirectory(sourceFolder, new File(argument, destination), filter);
                }
            }
        };
    }

    @Override
    public Command createWriteInstallConfigurationCommand(final InstallConfigurationPersistence persistence, final InstallConfiguration configuration) {
        return new LoggingCommand("write install configuration", configuration.getClass().getSimpleName());
    }

    @Override
    public Command createRegisterNextGenUninstallerCommand(final String name, final String version, final String release, final String displayName,
            final String executable, final String icon, final String comments) {
        return new LoggingCommand("register next-gen uninstaller", name, version, release, displayName, executable, icon, comments);
    }

    @Override
    public Command createRegisterUninstallerCommand(final String name, final String version, final String release, final String displayName,
            final String executable, final String icon, final String comments) {
        return new LoggingCommand("register uninstaller", name, version, release, displayName, executable, icon, comments);
    }

    @Override
    public Command createRegisterApplicationCommand(final RegisterAppPath registerAppPath) {
        return new Command() {
            @Override
            public void execute(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws IOException {
                final String subKey = registerAppPath.getSubKey(argument);
                final String value = registerAppPath.getKeyVal(argument);
                registry.setRegKeyValue(ROOT_KEY, subKey, registerAppPath.getName(), value);
                LoggingCommand.appendToLog(log, "register application " + Arrays.asList(ROOT_KEY, subKey, registerAppPath.getName(), value));
            }

            @Override
            public void undo(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws IOException {
                final String subKey = registerAppPath.getSubKey(argument);
                registry.removeRegKeyValue(ROOT_KEY, subKey, registerAppPath.getName());
                LoggingCommand.appendToLog(log, "undo register application " + Arrays.asList(ROOT_KEY, subKey, registerAppPath.getName()));
            }
        };
    }

    @Override
    public Command createGenerateClasspathCommand() {
        return new LoggingCommand("generate classpath");
    }

    @Override
    public Command createSharedDocCommand() {
        return new LoggingCommand("shared doc");
    }

    @Override
    public Command createStopServicesCommand(final Service service) {
        return new LoggingCommand("stop services", service);
    }

    @Override
    public Command createInstallServicesCommand(final Service service) {
        return new LoggingCommand("install services", service);
    }

    @Override
    public Command createRemoveServicesCommand(final Service... services) {
        return new LoggingCommand("remove services", (Object[]) services);
    }

    @Override
    public Command createStartMenuShortcutCommand(final String path, final String executable, final String name, final String folder, final String release,
            final String comments, final boolean launchInNewWindow, final boolean runAsAdmin) {
        return new LoggingCommand("start menu shortcut", path, executable, name, folder, release, comments, launchInNewWindow, runAsAdmin);
    }

    @Override
    public Command createDesktopShortcutCommand(final String path, final String executable, final String name, final String release, final String comments,
            final boolean runAsAdmin) {
        return new LoggingCommand("desktop shortcut", path, executable, name, release, comments, runAsAdmin);
    }

    @Override
    public Command createRegisterDllsWithPathsCommand(final String folder, final List<String> paths, final String... dlls) {
        return new LoggingCommand("register dlls", folder, paths, dlls);
    }

    @Override
    public Command createInsertPathIntoSystemPathCommand(final String path, final String executable, final BooleanHolder isPathTooLong) {
        return new LoggingCommand("insert into system path", path, executable, isPathTooLong);
    }

    @Override
    public Command createOLEAutomationCommand(final String dll, final String path, final String version) {
        return new LoggingCommand("OLE automation", dll, path, version);
    }

    @Override
    public Command createInstallAssemblyFilesCommand(final String folder, final String[] files) {
        return new LoggingCommand("install assembly files", folder, files);
    }

    @Override
    public Command createRegisterAssemblyFolderCommand(final String name, final String folder) {
        return new LoggingCommand("register assembly folder", name, folder);
    }

    @Override
    public Command createAssemblyFrameworkCommand(final String errorMessage, final DisplayCommandErrorHandler errorHandler, final Command[] commands) {
        return new LoggingCommand("assembly framework", errorMessage) {
            @Override
            public void execute(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
                super.execute(argument, log, controlHandler);
                try {
                    for (final Command command : commands) {
                        command.execute(argument, log, controlHandler);
                    }
                } catch (final IOException e) {
                    errorHandler.displayError(errorMessage, e);
                }
            }

            @Override
            public void undo(final String argument, final File log, final InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
                super.undo(argument, log, controlHandler);
                for (final Command command : commands) {
                    command.undo(argument, log, controlHandler);
                }
            }
        };
    }

    @Override
    public Command createSymbolicLinkCommand(final InstallOption installOption, final String name) {
        return new LoggingCommand("symbolic link", name);
    }

    @Override
    public Command createDesktopServiceSetupCommand(final OnlineLicensingDataProvider data) {
        return new LoggingCommand("desktop service setup");
    }
}
