/*
 * Builds the Windows installer commands for an install configuration and leaves product-specific
 * names, versions, paths and checks to abstract hooks in subclasses. Each command builder wraps
 * the product array in a list. It asks the factory for candidate commands, keeps each one only if
 * the architecture satisfies ArchConditions.WIN64 and every given condition holds, and returns
 * what it kept as an array. Registry lookups and app-path registration share one subkey, built
 * from the subclass's application name and version, and one value name, chosen by whether a
 * Polyspace product is present. Install requirement checks demand an admin user before the
 * subclass checks run. Post-install and post-uninstall lists always begin with a
 * classpath-generation command.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.condition.Condition;
import com.mathworks.install.exception.ExceptionLevel;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_impl.condition.ArchConditions;
import com.mathworks.install_impl.condition.ControllingProductCondition;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Registry;

import java.io.File;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.RegexFileFilter;

public abstract class AbstractMathworksInstallConfiguration implements InstallConfiguration
{
	/**
	 * Product number 0, the same number as ProductConditions.LICENSE_MANAGER; uninstallerCondition
	 * also accepts a product set that contains it.
	 */
	private static final int LICENSE_MANAGER = 0;
    /**
     * Registry value name returned by getApplicationLocationName when no Polyspace product is
     * present.
     */
    private static final String ROOT = "MATLABROOT";
    private static final String POLYSPACEROOT = "POLYSPACEROOT";
    /**
     * A single space, passed as the last argument to both uninstaller registration commands.
     */
    private static final String COMMENTS = " ";
    // MCRINSTALLER Product numbers 
    private static final int MCR_BASE_PRODUCT_NUM = 35010;
    private static final int MCR_CORE_PRODUCT_NUM = 35000;
    private static final int MCR_NET_PRODUCT_NUM  = 35051;
    protected static final String DOT_NET_BUILDER_VERSION = "v4.0";

    /**
     * Gathers the uninstall tree into the installation plus the saved install configuration. Every
     * command is dropped off Windows 64-bit or when uninstallerCondition fails, so the result may
     * be empty. The factory builds all five commands before any condition is checked, so building
     * happens even when none are kept.
     */
    public Command[] createInstallUninstallerCommands(final String arch, final String sourceRoot, final Product[] products, final CommandFactory factory, final InstallConfigurationPersistence persistence)
    {
        final Collection<Command> commands = new ArrayList<>();
        final Collection<Product> productList = Arrays.asList(products);
        // Accepts regular files only, so directories under the source folder are not matched by
        // this filter.
        final IOFileFilter filesOnly = FileFilterUtils.fileFileFilter();
        // Rejects any file whose name matches the regex libcef.dll; it is combined with the
        // library filter for the bin copy only.
        final IOFileFilter notLibcef = FileFilterUtils.notFileFilter(FileFilterUtils.or(new RegexFileFilter("libcef.dll")));
        // Matches names ending in .ocx or .dll.
        final IOFileFilter libraries = FileFilterUtils.orFileFilter(FileFilterUtils.suffixFileFilter(".ocx"), FileFilterUtils.suffixFileFilter(".dll"));
        // Satisfied by the controlling product or by the license manager
        final Condition uninstallerCondition = new Condition() {
            // One instance is created with the anonymous condition and is reused for all five
            // checks below.
            final ControllingProductCondition controllingProductCondition = new ControllingProductCondition();

            @Override
            public boolean isSatisfied(final String conditionArch, final Collection<? extends Product> conditionProducts)
            {
                // A controlling product wins at once. Otherwise the loop looks for a product
                // numbered 0, and an empty collection yields false.
                if (controllingProductCondition.isSatisfied(conditionArch, conditionProducts))
                {
                    return true;
                }
                for (final Product product : conditionProducts)
                {
                    if (product.getProductNumber() == LICENSE_MANAGER)
                    {
                        return true;
                    }
                }
                return false;
            }
        };
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createCopyFilesToInstallationCommand(Paths.get(sourceRoot, "utils", "uninstall").toString(), Paths.get("uninstall").toString(), filesOnly), uninstallerCondition);
        // Copies the .dll and .ocx files from bin/<arch>, except libcef.dll, into
        // uninstall/bin/<arch>. The next line adds the uninstaller's own binaries to the same
        // target.
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createCopyFilesToInstallationCommand(Paths.get(sourceRoot, "bin", arch).toString(), Paths.get("uninstall", "bin", arch).toString(), FileFilterUtils.andFileFilter(libraries, notLibcef)), uninstallerCondition);
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createCopyFilesToInstallationCommand(Paths.get(sourceRoot, "utils", "uninstall", "bin", arch).toString(), Paths.get("uninstall", "bin", arch).toString(), filesOnly), uninstallerCondition);
        // Copies the java entries whose names do not start with "config" into uninstall/java.
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createCopyFilesToInstallationCommand(Paths.get(sourceRoot, "java").toString(), Paths.get("uninstall", "java").toString(), FileFilterUtils.notFileFilter(FileFilterUtils.prefixFileFilter("config"))), uninstallerCondition);
        // Queued after the copies, under the same condition, so the configuration is written only
        // where the uninstaller files are also installed.
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createWriteInstallConfigurationCommand(persistence, this), uninstallerCondition);
        return commands.toArray(new Command[commands.size()]);
    }

    public final Command[] createRegisterNextGenUninstallerCommands(final String arch, final Product[] products, final CommandFactory factory, final InstallerRequirements requirements)
    {
        final Collection<Command> commands = new ArrayList<>();
        final Collection<Product> productList = Arrays.asList(products);
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createRegisterNextGenUninstallerCommand(getUninstallProgramsEntryName(arch, productList), getUninstallProgramsEntryVersion(arch, productList), InstutilResourceKeys.RELEASE.getString(), getUninstallProgramsEntryDisplayName(arch, productList), "bin" + File.separator + arch + File.separator + "uninstaller.exe", "bin" + File.separator + arch + File.separator + "matlab.ico", COMMENTS), new ControllingProductCondition());
        return commands.toArray(new Command[commands.size()]);
    }

    public Command[] createRegisterUninstallerCommands(final String arch, final Product[] products, final CommandFactory factory, final InstallerRequirements requirements)
    {
        final Collection<Command> commands = new ArrayList<>();
        final Collection<Product> productList = Arrays.asList(products);
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createRegisterUninstallerCommand(getUninstallProgramsEntryName(arch, productList), getUninstallProgramsEntryVersion(arch, productList), InstutilResourceKeys.RELEASE.getString(), getUninstallProgramsEntryDisplayName(arch, productList), "uninstall" + File.separator + "bin" + File.separator + arch + File.separator + "uninstall.exe", "bin" + File.separator + arch + File.separator + "matlab.ico", COMMENTS), new ControllingProductCondition());
        return commands.toArray(new Command[commands.size()]);
    }
    
    @Override
    public final Command[] createRegisterApplicationCommands(final String arch, final Product[] products, final CommandFactory factory)
    {
        final Collection<Command> commands = new ArrayList<>();
        final Collection<Product> productList = Arrays.asList(products);
        addIfOnWindowsAndAllConditionsSatisfied(arch, productList, commands, factory.createRegisterApplicationCommand(new RegisterAppPath() {
        	
            @Override
            public String getName()
            {
                return getApplicationLocationName(arch, productList);
            }

            @Override
            public String getSubKey(final String ignoredArch)
            {
                return getApplicationLocationSubKey(arch, productList);
            }
            @Override
            public String getKeyVal(String arch)
            {
                // Unlike getSubKey, this uses the arch passed in by the caller.
                return getPathToRegister(arch);
            }

        }), new ControllingProductCondition()); 
        // Runs whether or not the registration above was kept; the hook decides its own
        // conditions.
        addAdditionalRegisterApplicationCommands(arch, factory, commands, productList);
        return commands.toArray(new Command[commands.size()]);
    }
    
    protected abstract void addAdditionalRegisterApplicationCommands(String arch, CommandFactory factory, Collection<Command> commands, Collection<Product> productList);

    protected abstract String getPathToRegister(final String arch);

    @Override
    public final String getApplicationLocation(final Registry registry, final String arch, final Product[] products)
    {
        final List<Product> productList = Arrays.asList(products);
        final String regKeyValue = registry.getRegKeyValue("HKEY_LOCAL_MACHINE", getApplicationLocationSubKey(arch, productList), getApplicationLocationName(arch, productList));
        if (regKeyValue != null && !regKeyValue.isEmpty())
        {
            return regKeyValue;
        }
        else
        {
            throw new NoRegistryKeyException();
        }
    }

    @Override
    public final boolean isApplicationLocationStoredInRegistry(final Registry registry, final String arch, final Product[] products)
    {
        try
        {
            getApplicationLocation(registry, arch, products);
        }
        catch (final NoRegistryKeyException rke)
        {
            return false;
        }
        return true;
    }

    /**
     * The default implementation of this should do nothing.
     * @param arch       The architecture for which this command should be created.
     * @param products   The products this command should deal with.
     * @param factory    Use this to create commands.
     * @param data       The online licensing data provider.
     */
    @Override
    public Command[] createDesktopServiceSetupCommands(final String arch, final Product[] products, final CommandFactory factory, final OnlineLicensingDataProvider data)
    {
        return new Command[0];
    }

    @Override
    public final void checkInstallerRequirements(final InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException
    {
        // The admin check comes first, so subclass install checks run only for admin users.
        if (!requirements.userIsAdmin())
        {
            throw new InstallerRequirementNotSatisfiedException(ExceptionLevel.SEVERE, InstallCoreCommonResourceKeys.INSTALL_ADMIN_TITLE.getString(), InstallCoreCommonResourceKeys.INSTALL_ADMIN_TEXT.getString());
        }
        checkAdditionalInstallerRequirements(requirements);
    }
    
    protected abstract void checkAdditionalInstallerRequirements(final InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException;  
    
    @Override
    public final void checkUninstallerRequirements(final InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException
    {
        checkAdditionalUninstallerRequirements(requirements);
    }
    
    protected abstract void checkAdditionalUninstallerRequirements(final InstallerRequirements requirements) throws InstallerRequirementNotSatisfiedException;  

    /**
     * Any of the four Polyspace products selects POLYSPACEROOT. Example: a product numbered 165
     * gives POLYSPACEROOT, while a set holding only product 1 gives MATLABROOT.
     */
    private static String getApplicationLocationName(final String arch, final Collection<Product> productList)
    {
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, productList)
        		|| ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(arch, productList)
        		|| ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, productList)
        		|| ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(arch, productList))
        {
            return POLYSPACEROOT;
        }
        return ROOT;
    }

    private String getApplicationLocationSubKey(final String arch, final Collection<Product> productList)
    {
        final String applicationName = getApplicationName(arch, productList);
        final String applicationVersion = getApplicationVersion(arch, productList);
        // Backslashes are literal here, not File.separator, because this is a registry path.
        return "Software\\MathWorks\\" + applicationName + "\\" + applicationVersion;
    }

    protected abstract String getApplicationVersion(String arch, Collection<? extends Product> productList);

    protected abstract String getApplicationName(String arch, Collection<? extends Product> productList);


	@Override
    public final Command[] getPostUninstallCommands(final String arch, final Product[] products, final CommandFactory factory, final IO io)
    {
        final Collection<Command> commands = new ArrayList<>();
        commands.add(factory.createGenerateClasspathCommand());
        commands.addAll(Arrays.asList(getAdditionalPostUninstallCommands(arch, products, factory, io)));
        return commands.toArray(new Command[commands.size()]);
    }

    @Override
    public final Command[] getPostInstallCommands(final String arch, final Product[] products,
                                                final CommandFactory factory,
                                                final ServiceFactory serviceFactory,
                                                final IO io,
                                                final Properties data)
    {
        // Same order as post-uninstall: classpath generation, then the subclass extras, with the
        // same rule that the array must be non-null.
        final Collection<Command> commands = new ArrayList<>();
        commands.add(factory.createGenerateClasspathCommand());
        commands.addAll(Arrays.asList(getAdditionalPostInstallCommands(arch, products, factory, serviceFactory, io, data)));
        return commands.toArray(new Command[commands.size()]);
    }

    protected abstract Command[] getAdditionalPostUninstallCommands(String arch, Product[] products, CommandFactory factory, IO io);

    protected abstract Command[] getAdditionalPostInstallCommands(String arch, Product[] products, CommandFactory factory, ServiceFactory serviceFactory, IO io, Properties data);

    protected abstract String getUninstallProgramsEntryName(String arch, Collection<Product> productList);

    protected abstract String getUninstallProgramsEntryVersion(String arch, Collection<? extends Product> productList);

    protected abstract String getUninstallProgramsEntryDisplayName(String arch, Collection<Product> productList);

    /**
     * A command is added only when the architecture is WIN64 and every condition holds. With no
     * conditions given, the WIN64 check alone decides.
     */
    protected final void addIfOnWindowsAndAllConditionsSatisfied(final String arch,
    															 final Collection<Product> products,
            													 final Collection<Command> commands,
            													 final Command command,
            													 final Condition... productConditions)
    {
    	if ( ArchConditions.WIN64.isSatisfied(arch, products) ) 
    	{
    		addIfAllConditionsSatisfied(arch, products, commands, command, productConditions);
    	}
    }
    
	private void addIfAllConditionsSatisfied(final String arch,
											final Collection<Product> products,
									    	final Collection<Command> commands,
									    	final Command command,
									    	final Condition... productConditions) {
		if ( allConditionsSatisfied(productConditions, arch, products))
    	{
    	    commands.add(command);
    	}	
	}
	
    /**
     * Checks if OS is windows and all condition satisfied on it
     *
     * @param arch                   The System architecture.
     * @param products               The products that the condition will check.
     * @param productConditions      Conditions to make sure satisfied.
     * @return    True if All condition's satisfied on windows
     */
	public final boolean checkIfOnWindowsAndAllConditionsSatisfied(final String arch,
					 											   	   final Collection<Product> products,
					 											   	   final Condition... productConditions) {
    	
    	// Returns the same decision that addIfOnWindowsAndAllConditionsSatisfied uses, but adds
    	// nothing.
    	return ( ArchConditions.WIN64.isSatisfied(arch, products) && 
    			allConditionsSatisfied(productConditions, arch, products) );
	}
	
    /**
     * Stops at the first failing condition, so later conditions are not evaluated. An empty array
     * returns true.
     */
    private boolean allConditionsSatisfied(final Condition[] productConditions, final String arch, final Collection<Product> products) {
		for (Condition condition : productConditions) {
    		if ( ! condition.isSatisfied(arch, products) ) {
    			return false;
    		}
    	}
		
		return true;
	}
	
    @Override
    public final URL getLicenseAgreementURL()
    {
        final String path = getLicenseAgreementPath();
        // getClass() is the runtime subclass, so its class loader resolves the path. The path is
        // relative to the classpath root, and the result is null when the resource is absent.
        return this.getClass().getClassLoader().getResource(path);
    }

    protected abstract String getLicenseAgreementPath();

    /**
     * Each value is satisfied when any product carries its number. An empty collection is never
     * satisfied, and arch is ignored.
     */
    public enum MatlabRuntimeProductConditions implements Condition
    {
        MATLAB_Runtime_Base_Product(MCR_BASE_PRODUCT_NUM),
        MATLAB_Runtime_Core_Product(MCR_CORE_PRODUCT_NUM),
        MATLAB_Runtime_NET_Product(MCR_NET_PRODUCT_NUM)
    
    ;
    private final int bitNum;

    MatlabRuntimeProductConditions(final int bitNum)
    {
        this.bitNum = bitNum;
    }

    @Override
    public boolean isSatisfied(final String arch, final Collection<? extends Product> products)
    {
        for (final Product product : products)
        {
            if (product.getProductNumber() == bitNum)
            {
                return true;
            }
        }
        return false;
    }
    }
    
    @Override
    public boolean displayAssemblingProductProgressDialog() {
    	// Always true; subclasses may override.
    	return true;
    }
    
    @Override
    public boolean shouldAddCommandsForOptions(final Product[] options) {
    	// True only when at least one option is given.
    	return options.length > 0;
    }
    
    /**
     * Puts the minimal-product note at the front of the caller's collection in place and keeps the
     * existing order after it. Collection has no insert-at-front, so the method copies, clears and
     * refills. Example: ["A","B"] becomes [note,"A","B"]. Each call adds the note again.
     */
    public void addTopLevelAdditionalNotes(Installer installer, Collection<String> topLevelAdditionalNotes) {
    	if (installer.getShowMinimalProductNote()) {
    		Collection<String> noteLinesCopy  = new ArrayList<>();
    		noteLinesCopy.add(InstallCoreCommonResourceKeys.MINIMAL_PRODUCT_NOTE.getString());
    		noteLinesCopy.addAll(topLevelAdditionalNotes);
    		topLevelAdditionalNotes.clear();
    		topLevelAdditionalNotes.addAll(noteLinesCopy);
    	}
    }
}
