// Stand-in for the installer host: the install configuration interface that the host loads this
// module through; it holds the methods that the module's configurations implement for the host.
package com.mathworks.install;

import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Registry;

import java.net.URL;
import java.util.Properties;

public interface InstallConfiguration {

    Command[] createRegisterApplicationCommands(String arch, Product[] products, CommandFactory factory);

    String getApplicationLocation(Registry registry, String arch, Product[] products);

    boolean isApplicationLocationStoredInRegistry(Registry registry, String arch, Product[] products);

    Command[] createDesktopServiceSetupCommands(String arch, Product[] products, CommandFactory factory, OnlineLicensingDataProvider data);

    void checkInstallerRequirements(InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException;

    void checkUninstallerRequirements(InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException;

    Command[] getPostUninstallCommands(String arch, Product[] products, CommandFactory factory, IO io);

    Command[] getPostInstallCommands(String arch, Product[] products, CommandFactory factory, ServiceFactory serviceFactory, IO io, Properties data);

    URL getLicenseAgreementURL();

    boolean displayAssemblingProductProgressDialog();

    boolean shouldAddCommandsForOptions(Product[] options);

    void activateInstallation(String[] data);

    void activateInstallation(Properties data);

    boolean canActivate(String activationId);

    String[] getAdditionalBaseNames();

    String getHyperlinkClientIdentifier();
}
