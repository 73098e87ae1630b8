// Stand-in for the installer host: makes the host's commands.
package com.mathworks.install.command;

import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.service.Service;
import com.mathworks.install_impl.DisplayCommandErrorHandler;
import com.mathworks.instutil.OnlineLicensingDataProvider;

import java.util.List;

import org.apache.commons.io.filefilter.IOFileFilter;

public interface CommandFactory {

    Command createCopyFilesToInstallationCommand(String source, String destination, IOFileFilter filter);

    Command createWriteInstallConfigurationCommand(InstallConfigurationPersistence persistence, InstallConfiguration configuration);

    Command createRegisterNextGenUninstallerCommand(String name, String version, String release, String displayName, String executable, String icon, String comments);

    Command createRegisterUninstallerCommand(String name, String version, String release, String displayName, String executable, String icon, String comments);

    Command createRegisterApplicationCommand(RegisterAppPath registerAppPath);

    Command createGenerateClasspathCommand();

    Command createSharedDocCommand();

    Command createStopServicesCommand(Service service);

    Command createInstallServicesCommand(Service service);

    Command createRemoveServicesCommand(Service... services);

    Command createStartMenuShortcutCommand(String path, String executable, String name, String folder, String release, String comments, boolean launchInNewWindow, boolean runAsAdmin);

    Command createDesktopShortcutCommand(String path, String executable, String name, String release, String comments, boolean runAsAdmin);

    Command createRegisterDllsWithPathsCommand(String folder, List<String> paths, String... dlls);

    Command createInsertPathIntoSystemPathCommand(String path, String executable, BooleanHolder isPathTooLong);

    Command createOLEAutomationCommand(String dll, String path, String version);

    Command createInstallAssemblyFilesCommand(String folder, String[] files);

    Command createRegisterAssemblyFolderCommand(String name, String folder);

    Command createAssemblyFrameworkCommand(String errorMessage, DisplayCommandErrorHandler errorHandler, Command[] commands);

    Command createSymbolicLinkCommand(InstallOption installOption, String name);

    Command createDesktopServiceSetupCommand(OnlineLicensingDataProvider data);
}
