/*
 * Configures the professional-usage MATLAB installer on top of the common MATLAB configuration.
 * Activation and deactivation are left empty, and any activation id is accepted. The usage id,
 * client identifier and directory name are fixed or taken from the release string. It adds a
 * desktop service setup command only when MATLAB is among the products and adds a Start Menu
 * shortcut to the deactivation program under the uninstall tree. It adds no extra post-install
 * commands.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.OnlineLicensingDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

@SuppressWarnings("nls")
public final class MATLABInstallConfiguration extends AbstractMatlabInstallCommonConfiguration
{
	/**
	 * File name of the program that the extra Start Menu shortcut points to.
	 */
	private static final String DEACTIVATE_MATLAB_EXE = "deactivate_matlab.exe";
	/**
	 * A zero-length shared array, returned from every post-install call; a length-zero array
	 * cannot hold elements.
	 */
	private static final Command [] COMMANDS = new Command[] {};

    private static final String PROFESSIONAL_USAGE_ID="professional";

    @Override
    public void activateInstallation(final String[] data)
    {
        // Intentionally empty.
    }

    @Override
    protected String getDefaultDirectoryName()
    {
        // The default install directory name equals the release string.
        return InstutilResourceKeys.RELEASE.getString();
    }

    @Override
    protected String getReleaseAndVersionString()
    {
        return InstutilResourceKeys.RELEASE.getString();
    }

    public boolean isSupported(final String usageId)
    {
        // Case-insensitive: "Professional" matches, and null gives false.
        return PROFESSIONAL_USAGE_ID.equalsIgnoreCase(usageId);
    }

    @Override
    protected void deactivateInstallation(final String[] activationData)
    {
        // Intentionally empty.
    }

    @Override
    protected String getUsageId()
    {
        return PROFESSIONAL_USAGE_ID;
    }

    @Override
    protected String getUsageString(final String usage)
    {
        return usage;
    }

    @Override
    protected String getUsageString()
    {
        return InstutilResourceKeys.PROFESSIONAL_USAGE_STRING.getString();
    }

    @Override
    public void activateInstallation(final Properties data)
    {
        // Intentionally empty.
    }

    @Override
    public boolean canActivate(final String activationId)
    {
        // Accepts any activation id, including null.
        return true;
    }

    private static final String[] NO_ADDITIONAL_BASE_NAMES = new String[]{};

    private static final String PROFESSIONAL_INSTALLER_CLIENT_IDENTIFIER = "pi";

    @Override
    public String[] getAdditionalBaseNames()
    {
        return NO_ADDITIONAL_BASE_NAMES;
    }

    /**
     * Adds a desktop service setup command when MATLAB is among the products.
     */
    @Override
    public final Command[] createDesktopServiceSetupCommands(final String arch, final Product[] products, final CommandFactory factory, final OnlineLicensingDataProvider data)
    {
        final Collection<Command> commands = new ArrayList<>();
        // MATLAB means a product numbered 1; otherwise the empty array is returned.
        if (ProductConditions.MATLAB.isSatisfied(arch, Arrays.asList(products)))
        {
            commands.add(factory.createDesktopServiceSetupCommand(data));
        }
        return commands.toArray(new Command[commands.size()]);
    }

    @Override
    public String getHyperlinkClientIdentifier()
    {
        return PROFESSIONAL_INSTALLER_CLIENT_IDENTIFIER;
    }

    @Override
    protected Command[] createAdditionalStartMenuShortcutCommands(final String arch, final CommandFactory factory, final String startMenuFolder)
    {
        // Example: arch "win64" on Windows gives the folder uninstall\bin\win64. The display text
        // is the DEACTIVATE_MATLAB resource formatted with the release string.
        return new Command[]{factory.createStartMenuShortcutCommand("uninstall" + File.separator + "bin" + File.separator + arch, DEACTIVATE_MATLAB_EXE, InstallResourceKeys.DEACTIVATE_MATLAB.getString(InstutilResourceKeys.RELEASE.getString()), startMenuFolder, RELEASE_STRING, "", false, false)};
    }

    @Override
    protected void checkAdditionalMatlabInstallerRequirements(final InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException
    {}

    @Override
    protected String getUninstallProgramsEntryName(final String entryName)
    {
        // Returns the entry name unchanged.
        return entryName;
    }

    @Override
    protected Command[] getAdditionalPostInstallCommands(final String arch, final Product[] products, final IO io, final Properties data, final CommandFactory factory)
    {
        return COMMANDS;
    }
}
