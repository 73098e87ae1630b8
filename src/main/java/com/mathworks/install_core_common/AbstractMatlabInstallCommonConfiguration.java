/*
 * Supplies the install, uninstall and setup-summary behavior shared by MATLAB and the server and
 * Polyspace families, mostly choosing per family by testing ProductConditions in the order
 * production server, Polyspace desktop, Polyspace server, web app server, then plain MATLAB. The
 * public final methods assemble Command arrays for pre-install, post-install, post-uninstall,
 * shortcuts, symbolic links and App Paths registration, largely through private add* helpers that
 * append to one list. Subclasses fill in names, release and version text, usage ids, deactivation,
 * extra shortcuts, extra post-install commands and extra requirement checks through abstract
 * hooks. isPathTooLong is the only instance field declared here and is shared by every system-path
 * command built. getSetupNotes numbers each note from the list size when it is added, so the call
 * sequence fixes the numbering.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.BooleanHolder;
import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.Product;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.command.CppmsCacheGeneratorCommand;
import com.mathworks.install.command.PathdefGeneratorCommand;
import com.mathworks.install.exception.ExceptionLevel;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.service.Service;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKey;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_impl.AbstractInstallOption;
import com.mathworks.install_impl.DisplayCommandErrorHandler;
import com.mathworks.install_impl.condition.ArchConditions;
import com.mathworks.install_impl.condition.ControllingProductCondition;
import com.mathworks.instutil.IO;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.Registry;
import com.mathworks.net.hyperlink.HyperlinkProvider;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * Base install configuration for MATLAB and related products
 * (MATLAB Production Server, Polyspace, MATLAB Web App Server).
 */
public abstract class AbstractMatlabInstallCommonConfiguration extends AbstractMathworksInstallConfiguration {

    /**
     * Read from the resource key once, at class initialization, and then reused as the release
     * argument in the notes, shortcuts and labels built here.
     */
    protected static final String RELEASE_STRING = InstutilResourceKeys.RELEASE.getString();

    /**
     * The trailing backslash lets getExeKey append the executable's file name directly after App
     * Paths.
     */
    private static final String LOCATION_TO_EXECUTABLE_SUBKEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\";
    private static final String MATLAB_EXE = "matlab.exe";
    private static final String ACTIVATE_MATLAB_EXE = "MathWorksProductAuthorizer.exe";
    private static final String DEACTIVATE_MATLAB_EXE = "deactivate_matlab.exe";
    private static final String CREATE_ACCEL_TASK = "createAccelTask";

    /**
     * A single shared empty array that getUninstallOptions returns for the server and Polyspace
     * bug finder families, so those installs get no extra uninstall options.
     */
    private static final InstallOption[] NO_INSTALL_OPTIONS = new InstallOption[0];

    private static final String MPS_APPLICATION_NAME = "MATLAB Production Server";
    private static final String MATLAB_APPLICATION_NAME = "MATLAB";
    private static final String BFD_APPLICATION_NAME = "Polyspace";
    private static final String BFS_APPLICATION_NAME = "Polyspace Server";
    private static final String WEBAPP_APPLICATION_NAME = "MATLAB Web App Server";
    private static final String MATLAB_COMMENTS = InstallResourceKeys.MATLAB_SHORTCUT_COMMENTS.getString();
    /**
     * Relative folder under the install root that holds MATLAB_EXE; shortcuts, getFullPathToExe
     * and the MATLAB system-path command all build on it.
     */
    private static final String PATH_TO_EXE = "bin";

    private static final String POLYSPACE_EXE = "polyspace.exe";
    private static final String POLYSPACE_COMMENTS = InstallResourceKeys.POLYSPACE_COMMENTS.getString();
    /**
     * Built with File.separator, so it reads polyspace\bin on Windows and polyspace/bin elsewhere.
     */
    private static final String RELATIVE_PATH_TO_POLYSPACE_EXE = "polyspace" + File.separator + "bin";

    private static final String PATH_DEF_M = "pathdef.m";

    /**
     * Product numbers compared against AvailableProduct.getProductNumber by containsProduct and
     * the compiler note helpers; a product counts only when its canInstall() is also true.
     */
    private static final int COMPILER_SDK = 97;
    private static final int LICENSE_MANAGER = 0;
    private static final int SIMULINK_CODER = 14;
    private static final int MATLAB_CODER = 135;
    private static final int STATEFLOW = 38;
    private static final int SIMULINK_TEST = 144;
    private static final int SIMULINK = 2;
    private static final int COMPILER = 28;
    private static final int SIMBIOLOGY = 103;
    private static final int FIXED_POINT_TOOLBOX = 91;
    private static final int MATLAB_DISTRIBUTED_COMPUTING_SERVER = 94;
    /**
     * Passed to HyperlinkProvider.getCustomLink to get the link that goes into the distributed
     * computing setup note.
     */
    private static final String DISTRIBUTED_COMPUTING_LOCATION_IDENTIFIER = "dc";
    private static final int MATLAB_PRODUCTION_SERVER = 126;
    private static final int MATLAB_WEB_APP_SERVER = 173;
    private static final int EMBEDDED_CODER = 65;

    /**
     * addCompilerRequiredNote uses the first list on WIN64 and the second on every other arch; the
     * second also contains STATEFLOW and SIMULINK_TEST.
     */
    private static final int[] PRODUCTS_REQUIRING_COMPILER_ON_WINDOWS64 = new int[] { SIMULINK_CODER, MATLAB_CODER, EMBEDDED_CODER };
    private static final int[] PRODUCTS_REQUIRING_COMPILER = new int[] { STATEFLOW, SIMULINK_CODER, MATLAB_CODER, SIMULINK_TEST, EMBEDDED_CODER };
    private static final int[] PRODUCTS_RECOMMENDING_COMPILER = new int[] { SIMBIOLOGY, FIXED_POINT_TOOLBOX };

    /**
     * One holder per configuration instance, handed to each createInsertPathIntoSystemPathCommand
     * call (MATLAB bin, compiler runtime, Polyspace bin), so all of those commands share the same
     * flag object.
     */
    private BooleanHolder isPathTooLong = new BooleanHolder(false);

    private static void addFileAssociationsCommand(final Product[] products, final Collection<Command> commands, final CommandFactory commandFactory,
            Properties installSettings) {
        // The full product array and the install settings go to MatlabFileAssociationsCommand
        // unfiltered; any choice by product or setting happens inside that command.
        commands.add(new MatlabFileAssociationsCommand(commandFactory, products, installSettings));
    }

    private static void addPathdefGeneratorCommand(final IO ioWrapper, final Collection<Command> commands) {
        // The PathdefGeneratorCommand is built only when execute runs, because one of its
        // arguments is the absolute path of the log file passed in at that moment; PATH_DEF_M
        // names the generated file.
        commands.add(new Command() {

            @Override
            public void execute(String argument, File log, InstallFlowControlHandler controlHandler) throws InterruptedException {
                new PathdefGeneratorCommand(ioWrapper, log.getAbsolutePath(), PATH_DEF_M).execute(argument, log, controlHandler);
            }

            // Rolling this step back does nothing; the pathdef undo is attached to the
            // post-uninstall list in getAdditionalPostUninstallCommands instead.
            @Override
            public void undo(String argument, File log, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
            }

        });
    }

    private static void addCppmsCacheGeneratorCommand(final Collection<Command> commands) {
        // Each call creates a fresh PlatformImpl for its command; both the post-install and the
        // post-uninstall lists add one.
        commands.add(new CppmsCacheGeneratorCommand(new PlatformImpl()));
    }

    private static void addStopMatlabPreloaderCommand(CommandFactory commandFactory, ServiceFactory serviceFactory, Collection<Command> commands,
            String archString, Collection<? extends Product> products) {
        // The preloader stop is skipped for any of the four Polyspace conditions and for the web
        // app server; every other product set gets it, including sets without MATLAB itself.
        if (notPolyspaceFamily(archString, products) && !ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, products)) {
            final Service service = serviceFactory.createScheduledTask(new MatlabPreloaderScheduledTaskParameters());
            commands.add(commandFactory.createStopServicesCommand(service));
        }
    }

    /**
     * True only when none of the four Polyspace conditions (bug finder and code prover, desktop
     * and server) holds for the given arch and products.
     */
    private static boolean notPolyspaceFamily(String archString, Collection<? extends Product> products) {
        return !ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, products)
                && !ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, products)
                && !ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, products)
                && !ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, products);
    }

    private static void addInstallMatlabPreloaderCommand(String archString, Collection<Product> products, Collection<Command> commands,
            CommandFactory commandFactory, ServiceFactory serviceFactory, Properties installSettings) {
        final Service service = serviceFactory.createScheduledTask(new MatlabPreloaderScheduledTaskParameters());

        // The install command is created before the check, so the factories run even when the
        // command is not added.
        Command command = commandFactory.createInstallServicesCommand(service);
        // All five tests must pass. CREATE_ACCEL_TASK defaults to "true" when absent;
        // Boolean.parseBoolean is true only for a case-insensitive "true", so a value such as
        // "yes" or "1" also leaves the task out.
        if (ProductConditions.MATLAB.isSatisfied(archString, products) && !ProductConditions.MATLAB_DISTRIBUTED_COMPUTING_ENGINE.isSatisfied(archString, products)
                && notPolyspaceFamily(archString, products) && !ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, products)
                && Boolean.parseBoolean(installSettings.getProperty(CREATE_ACCEL_TASK, "true"))) {
            commands.add(command);
        }
    }

    /**
     * Every element is followed by File.separator, so the result always ends with one:
     * buildPath("bin", "x") gives "bin/x/" where the separator is a slash, and no arguments give
     * an empty string.
     */
    private static String buildPath(String... pathElements) {
        StringBuilder builder = new StringBuilder();
        for (String pathElement : pathElements) {
            builder.append(pathElement).append(File.separator);
        }
        return builder.toString();
    }

    /**
     * Shortcut flags; the activator, deactivator and Polyspace shortcuts pass their negation,
     * which is false.
     */
    private static final boolean MATLAB_LAUNCH_IN_NEW_WINDOW = true;
    private static final boolean MATLAB_RUN_AS_ADMIN = true;

    /**
     * Checks if the license manager service was selected for install
     */
    protected static boolean licenseManagerServiceSelected(InstallOption[] installOptions) {
        // Returns on the first option whose type is LICENSE_SERVICE and that is selected; an empty
        // array, or only unselected options of that type, gives false.
        for (InstallOption installOption : installOptions) {
            if (InstallOptionType.LICENSE_SERVICE.equals(installOption.getType()) && installOption.isSelected()) {
                return true;
            }
        }
        return false;
    }

    protected static boolean containsProduct(AvailableProduct[] availableProducts, int productNumber) {
        // An empty array gives false, and a matching number whose canInstall() is false does not
        // count.
        for (final AvailableProduct availableProduct : availableProducts) {
            if (productWasInstalledAndMatchesProductNumber(productNumber, availableProduct)) {
                return true;
            }
        }
        return false;
    }

    protected static boolean productWasInstalledAndMatchesProductNumber(int productNumber, AvailableProduct availableProduct) {
        return availableProduct.canInstall() && availableProduct.getProductNumber() == productNumber;
    }

    static File getFullPathToExe(File install) {
        // Resolves to <install>/bin/matlab.exe; the path is only built, never checked for
        // existence.
        File binDir = new File(install, PATH_TO_EXE);
        return new File(binDir, MATLAB_EXE);
    }

    private static String getExeKey(File install) {
        return LOCATION_TO_EXECUTABLE_SUBKEY + install.getName();
    }

    protected static void addNote(Collection<String> notes, String formatString, String... arguments) {
        // The running note number, collection size plus one, becomes MessageFormat argument {0}
        // and the given arguments follow as {1}, {2} and so on. Example: with two notes present,
        // format "{0}. {1}" and argument "x", the added note is "3. x". Since the number comes
        // from the current size, the call order decides each note's number.
        Collection<Object> keyArguments = new ArrayList<Object>();
        keyArguments.add(notes.size() + 1);
        keyArguments.addAll(Arrays.asList(arguments));
        notes.add(MessageFormat.format(formatString, keyArguments.toArray()));
    }

    private static void addCompilerRequiredNote(final AvailableProduct[] availableProducts, final Collection<String> notes, String archString) {
        // Example: on WIN64 with MATLAB_CODER and STATEFLOW both selected, only MATLAB_CODER is in
        // the WIN64 list, so the required-compiler note names just that product.
        if (ArchConditions.WIN64.isSatisfied(archString, Arrays.asList(availableProducts))) {
            addCompilerNote(availableProducts, InstallCoreCommonResourceKeys.SETUP_COMPILER_REQUIRED, PRODUCTS_REQUIRING_COMPILER_ON_WINDOWS64, notes, archString);
        } else {
            addCompilerNote(availableProducts, InstallCoreCommonResourceKeys.SETUP_COMPILER_REQUIRED, PRODUCTS_REQUIRING_COMPILER, notes, archString);
        }
    }

    private static void addCompilerRecommendedNote(final AvailableProduct[] availableProducts, final Collection<String> notes, String archString) {
        addCompilerNote(availableProducts, InstallCoreCommonResourceKeys.SETUP_COMPILER_RECOMMENDED, PRODUCTS_RECOMMENDING_COMPILER, notes, archString);
    }

    private static void addMDCSNote(final AvailableProduct[] availableProducts, final Collection<String> notes, final HyperlinkProvider productHelpAndDemoLinkProvider) {
        // Nothing is added unless that product is installable in the selection; the link is the
        // only argument after the note number.
        if (containsProduct(availableProducts, MATLAB_DISTRIBUTED_COMPUTING_SERVER)) {
            addNote(notes,
                    InstallCoreCommonResourceKeys.SETUP_MDCE.getString(),
                    productHelpAndDemoLinkProvider.getCustomLink(DISTRIBUTED_COMPUTING_LOCATION_IDENTIFIER));
        }
    }

    private static void addMPSNote(final AvailableProduct[] availableProducts, File installDir, final Collection<String> notes, String archString) {
        if (containsProduct(availableProducts, MATLAB_PRODUCTION_SERVER)) {
            // Arguments {1} to {3} are the install folder's absolute path ending in a separator,
            // the release and the arch string; addMWASNote passes the same three.
            addNote(notes,
                    InstallCoreCommonResourceKeys.SETUP_MPS.getString(),
                    installDir.getAbsolutePath() + File.separator,
                    RELEASE_STRING,
                    archString);
        }
    }

    private static void addMWASNote(final AvailableProduct[] availableProducts, File installDir, final Collection<String> notes, String archString) {
        if (containsProduct(availableProducts, MATLAB_WEB_APP_SERVER)) {
            addNote(notes,
                    InstallCoreCommonResourceKeys.SETUP_MWAS.getString(),
                    installDir.getAbsolutePath() + File.separator,
                    RELEASE_STRING,
                    archString);
        }
    }

    private static void addMatlabCompilerNotes(final AvailableProduct[] availableProducts, final Collection<String> notes, String archString) {
        // Only WIN64 gets a note for COMPILER; other arches add nothing here.
        if (ArchConditions.WIN64.isSatisfied(archString, Arrays.asList(availableProducts))) {
            getNotesWithProductInfo(availableProducts, notes, COMPILER, InstallCoreCommonResourceKeys.SETUP_COMPILER_WIN);
        }
    }

    private static void addMatlabCompilerSDKNotes(final AvailableProduct[] availableProducts, final Collection<String> notes, String archString) {
        // A selected COMPILER_SDK always yields a note; only the resource key differs between
        // WIN64 and every other arch.
        if (ArchConditions.WIN64.isSatisfied(archString, Arrays.asList(availableProducts))) {
            getNotesWithProductInfo(availableProducts, notes, COMPILER_SDK, InstallCoreCommonResourceKeys.SETUP_COMPILER_SDK_WIN);
        } else {
            getNotesWithProductInfo(availableProducts, notes, COMPILER_SDK, InstallCoreCommonResourceKeys.SETUP_COMPILER_SDK_GLNX64);
        }
    }

    private static void addCompilerNote(final AvailableProduct[] availableProducts, InstallCoreCommonResourceKey resourceKey, final int[] productNumbers,
            final Collection<String> notes, String archString) {
        // The flag only records that some listed product matched, so at most one note is added
        // however many products match.
        boolean addNote = false;
        StringBuilder productNames = new StringBuilder();
        // The outer loop runs over productNumbers, so names appear in list order, each prefixed
        // with "<br>"; two available entries with the same number both contribute their names.
        for (final int productNumber : productNumbers) {
            for (final AvailableProduct availableProduct : availableProducts) {
                if (productWasInstalledAndMatchesProductNumber(productNumber, availableProduct)) {
                    productNames.append("<br>");
                    productNames.append(availableProduct.getName());
                    addNote = true;
                }
            }
        }
        if (addNote) {
            // The note number, release, compiler link and joined names are filled into the
            // resource text first, and that text then goes through addNote with no further
            // arguments.
            addNote(notes,
                    resourceKey.getString(notes.size() + 1, RELEASE_STRING, getCompilerLink(), productNames.toString()));
        }
    }

    /**
     * The number compared is whatever the caller passes, COMPILER or COMPILER_SDK.
     */
    private static void getNotesWithProductInfo(final AvailableProduct[] availableProducts, final Collection<String> notes, final int productNumber,
            InstallCoreCommonResourceKey resourceKey) {
        // The builder is not reset between matches and a note is added per match: with two
        // matching entries the first note carries one name and the second carries both names one
        // after the other.
        StringBuilder productNames = new StringBuilder();
        for (final AvailableProduct availableProduct : availableProducts) {
            if (availableProduct.canInstall() && availableProduct.getProductNumber() == productNumber) {
                productNames.append(availableProduct.getName());
                addNote(notes,
                        resourceKey.getString(notes.size() + 1, RELEASE_STRING, getCompilerLink(), productNames.toString()));
            }
        }
    }

    /**
     * Provides a link to help topics for compilers required and recommended by products installed.
     * 
     * @return {@link String}
     */
    protected static String getCompilerLink() {
        // Every compiler note and the default Simulink note use this same text as their link
        // argument.
        return InstallCoreCommonResourceKeys.SETUP_COMPILER_ARCH.getString();
    }

    /**
     * {@inheritDoc}
     */
    public final String getDefaultDirectoryName(Platform platform, Product[] products) {
        final List<Product> productList = Arrays.asList(products);
        // The first family to match wins: production server, then Polyspace desktop (bug finder or
        // code prover), then Polyspace server, then web app server. Each family puts its
        // application name and a separator in front of the subclass name; otherwise the subclass
        // name stands alone.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(platform.getArchString(), productList)) {
            return MPS_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName());
        }

        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(platform.getArchString(), productList)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(platform.getArchString(), productList)) {
            return BFD_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName());
        }

        if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(platform.getArchString(), productList)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(platform.getArchString(), productList)) {
            return BFS_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName());
        }

        if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(platform.getArchString(), productList)) {
            return WEBAPP_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName());
        }

        return getDefaultDirectoryName();
    }

    /**
     * Returns the default directory name for this product.
     * @return {@link String}
     */
    protected abstract String getDefaultDirectoryName();

    /**
     * {@inheritDoc}
     */
    public final Command[] createStartMenuShortcutCommands(CommandFactory commandFactory, InstallerRequirements requirements, Platform platform) {
        // Two fixed shortcuts come first, then whatever the subclass adds; requirements is not
        // consulted and platform supplies only the arch string.
        Collection<Command> commands = new ArrayList<Command>();
        String archString = platform.getArchString();
        // The MATLAB shortcut launches bin/matlab.exe in a new window and runs as admin, labelled
        // and filed with the subclass's release and version string.
        commands.add(commandFactory.createStartMenuShortcutCommand(
                PATH_TO_EXE,
                MATLAB_EXE,
                InstallResourceKeys.MATLAB_SHORTCUT.getString(getReleaseAndVersionString()),
                getStartMenuFolder(),
                RELEASE_STRING,
                MATLAB_COMMENTS,
                MATLAB_LAUNCH_IN_NEW_WINDOW,
                MATLAB_RUN_AS_ADMIN));
        // The activator shortcut points at bin/<arch>; unlike the MATLAB shortcut above, it
        // neither launches in a new window nor runs as admin.
        commands.add(commandFactory.createStartMenuShortcutCommand(
                PATH_TO_EXE + File.separator + archString,
                ACTIVATE_MATLAB_EXE,
                InstallResourceKeys.ACTIVATE_MATLAB.getString(RELEASE_STRING),
                getStartMenuFolder(),
                RELEASE_STRING,
                "",
                !MATLAB_LAUNCH_IN_NEW_WINDOW,
                !MATLAB_RUN_AS_ADMIN));

        // The subclass receives the same folder name, "MATLAB " plus the release and version
        // string, so its shortcuts go beside the two above.
        commands.addAll(Arrays.asList(createAdditionalStartMenuShortcutCommands(archString, commandFactory, getStartMenuFolder())));
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public final Command[] createStartMenuShortcutForPolyspaceCommands(CommandFactory commandFactory, InstallerRequirements requirements, Platform platform) {
        Collection<Command> commands = new ArrayList<Command>();
        String archString = platform.getArchString();

        // The Polyspace shortcut runs as admin but does not launch in a new window; all three
        // shortcuts here go to the "Polyspace " folder and no subclass hook is called.
        commands.add(commandFactory.createStartMenuShortcutCommand(
                RELATIVE_PATH_TO_POLYSPACE_EXE,
                POLYSPACE_EXE,
                InstallResourceKeys.POLYSPACE_SHORTCUT.getString(getReleaseAndVersionString()),
                getStartMenuFolderForPolyspace(),
                RELEASE_STRING,
                POLYSPACE_COMMENTS,
                !MATLAB_LAUNCH_IN_NEW_WINDOW,
                MATLAB_RUN_AS_ADMIN));
        // Same activator executable and folder under bin/<arch> as the MATLAB list, but labelled
        // with the Polyspace activation text.
        commands.add(commandFactory.createStartMenuShortcutCommand(
                PATH_TO_EXE + File.separator + archString,
                ACTIVATE_MATLAB_EXE,
                InstallResourceKeys.ACTIVATE_POLYSPACE.getString(RELEASE_STRING),
                getStartMenuFolderForPolyspace(),
                RELEASE_STRING,
                "",
                !MATLAB_LAUNCH_IN_NEW_WINDOW,
                !MATLAB_RUN_AS_ADMIN));
        // The deactivator lives under uninstall/bin/<arch>, and its label reads the release key
        // directly rather than through RELEASE_STRING.
        commands.add(commandFactory.createStartMenuShortcutCommand(
                "uninstall" + File.separator + PATH_TO_EXE + File.separator + archString,
                DEACTIVATE_MATLAB_EXE,
                InstallResourceKeys.DEACTIVATE_POLYSPACE.getString(InstutilResourceKeys.RELEASE.getString()),
                getStartMenuFolderForPolyspace(),
                RELEASE_STRING,
                "",
                !MATLAB_LAUNCH_IN_NEW_WINDOW,
                !MATLAB_RUN_AS_ADMIN));

        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Provides the {@link Command}s for adding an application-specific set of start menu shortcuts.
     * 
     * @param archString {@link String}
     * @param commandFactory {@link CommandFactory}
     * @param startMenuFolder {@link String}
     * @return Command[]
     */
    protected abstract Command[] createAdditionalStartMenuShortcutCommands(String archString, CommandFactory commandFactory, String startMenuFolder);

    /**
     * {@inheritDoc}
     */
    public final Command[] createDesktopShortcutCommands(String archString, CommandFactory commandFactory, InstallerRequirements requirements) {
        // Returns a single-element array; this shortcut sets the run-as-admin flag to true, while
        // archString and requirements are unused.
        return new Command[] { commandFactory.createDesktopShortcutCommand(
                PATH_TO_EXE,
                MATLAB_EXE,
                InstallResourceKeys.MATLAB_SHORTCUT.getString(getReleaseAndVersionString()),
                RELEASE_STRING,
                MATLAB_COMMENTS,
                MATLAB_RUN_AS_ADMIN) };
    }

    /**
     * The Polyspace desktop shortcut passes false for run-as-admin, the opposite of the MATLAB
     * desktop shortcut above.
     */
    public final Command[] createDesktopShortcutForPolyspaceCommands(String archString, CommandFactory commandFactory, InstallerRequirements requirements) {
        return new Command[] { commandFactory.createDesktopShortcutCommand(
                RELATIVE_PATH_TO_POLYSPACE_EXE,
                POLYSPACE_EXE,
                InstallResourceKeys.POLYSPACE_SHORTCUT.getString(getReleaseAndVersionString()),
                RELEASE_STRING,
                POLYSPACE_COMMENTS,
                !MATLAB_RUN_AS_ADMIN) };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getUninstallProgramsEntryVersion(String archString, Collection<? extends Product> products) {
        // Delegates to getVersion, so it agrees with getApplicationVersion for every product set.
        return getVersion(archString, products);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final String getUninstallProgramsEntryDisplayName(String archString, Collection<Product> products) {
        // Only the bug finder conditions are tested for Polyspace, so a set that satisfies only a
        // code prover condition receives the MATLAB entry name.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, products)) {
            return InstallResourceKeys.MPS_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        } else if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, products)) {
            return InstallResourceKeys.POLYSPACE_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, products)) {
            return InstallResourceKeys.POLYSPACE_SERVER_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        } else if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, products)) {
            return InstallResourceKeys.WEBAPPSERVER_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        } else {
            return InstallResourceKeys.MATLAB_UNINSTALL_PROGRAMS_ENTRY.getString(getReleaseAndVersionString());
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String getInstallationPath(String archString) {
        // The arch string is returned unchanged as the installation path.
        return archString;
    }

    /**
     * {@inheritDoc}
     */
    public final String getDefaultInstallationDirectory(Platform platform, Product[] products) {
        final List<Product> productList = Arrays.asList(products);

        // Spaces become underscores. Example: with a subclass name "A B", the production server
        // case yields "MATLAB" + sep + "MATLAB_Production_Server" + sep + "A_B"; the replacement
        // runs over the joined prefix, so only spaces change and separators stay.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(platform.getArchString(), productList)) {
            return MATLAB_APPLICATION_NAME.concat(File.separator).concat(MPS_APPLICATION_NAME).replaceAll(" ", "_")
                    .concat(File.separator).concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        }

        // The Polyspace families get no "MATLAB" parent folder, unlike the production and web app
        // server cases.
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(platform.getArchString(), productList)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(platform.getArchString(), productList)) {
            return BFD_APPLICATION_NAME.replaceAll(" ", "_").concat(File.separator)
                    .concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        }

        if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(platform.getArchString(), productList)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(platform.getArchString(), productList)) {
            return BFS_APPLICATION_NAME.replaceAll(" ", "_").concat(File.separator)
                    .concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        }

        if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(platform.getArchString(), productList)) {
            return MATLAB_APPLICATION_NAME.concat(File.separator).concat(WEBAPP_APPLICATION_NAME).replaceAll(" ", "_")
                    .concat(File.separator).concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        }

        // Only a Mac gets the bundle form: a default name "A B" gives "MATLAB_A_B.app", while
        // Windows and Linux give "MATLAB" + sep + "A_B".
        if (!platform.isMac()) {
            return MATLAB_APPLICATION_NAME.concat(File.separator).concat(getDefaultDirectoryName().replaceAll(" ", "_"));
        } else {
            return MATLAB_APPLICATION_NAME.concat("_").concat(getDefaultDirectoryName().replaceAll(" ", "_")).concat(".app");
        }
    }

    /**
     * {@inheritDoc}
     * <br/>
     * Subclasses should implement {@link #deactivateInstallation(String[])} to provide the specific implementation to invoke.
     */
    public final void deactivateInstallation(String archString, Product[] products, String[] installedComponents) {
        final List<Product> productList = Arrays.asList(products);
        // The subclass hook runs only when the controlling product condition holds and neither
        // server condition does; otherwise the call has no effect.
        if (new ControllingProductCondition().isSatisfied(archString, productList) && !ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, productList)
                && !ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, productList)) {
            deactivateInstallation(installedComponents);
        }
    }

    /**
     * {@inheritDoc}
     */
    public final String getUsageId(String archString, Product[] products) {
        final List<Product> productList = Arrays.asList(products);
        // The production server prefixes "mps_" to the subclass id, the Polyspace and web app
        // families return fixed literals that ignore the subclass, and anything else gets the
        // subclass id unchanged.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, productList)) {
            return "mps_" + getUsageId();
        } else if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, productList)) {
            return "Polyspace";
        } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, productList)) {
            return "Polyspace Server";
        } else if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, productList)) {
            return "MATLAB Web App Server";
        }

        return getUsageId();
    }

    /**
     * Returns an {@link String} that captures usage based on the specific target product.
     * 
     * @return The ID to be submitted with product usage.
     */
    protected abstract String getUsageId();

    /**
     * {@inheritDoc}
     */
    public final String getUsageString(String archString, Product[] products) {
        final List<Product> productList = Arrays.asList(products);
        // Same order as getUsageId, but the production server case asks the subclass with
        // MPS_APPLICATION_NAME instead of adding a prefix.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, productList)) {
            return getUsageString(MPS_APPLICATION_NAME);
        } else if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, productList)) {
            return "Polyspace";
        } else if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, productList)) {
            return "Polyspace Server";
        } else if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, productList)) {
            return "MATLAB Web App Server";
        }

        return getUsageString();
    }

    /**
     * Gets the usage string for the application.
     * @param applicationName {@link String}
     * @return {@link String}
     */
    protected abstract String getUsageString(String applicationName);

    /**
     * Gets the usage string for the application with no appended name.
     * @return {@link String}
     */
    protected abstract String getUsageString();

    /**
     * Deactivates the installation. Called from {@link #deactivateInstallation(String, Product[], String[])}
     * when a controlling product is present and neither MATLAB Production Server nor MATLAB Web App Server
     * is installed.
     * @param installedComponents {@link String[]} of the specific components that are installed.
     */
    protected abstract void deactivateInstallation(String[] installedComponents);

    /**
     * {@inheritDoc}
     */
    @Override
    public final Command[] getAdditionalPostUninstallCommands(String archString, Product[] products, final CommandFactory commandFactory, final IO ioWrapper) {
        // The first command does nothing on execute; its undo builds a PathdefGeneratorCommand
        // from the log path and PATH_DEF_M and calls that command's undo. The shared documentation
        // command and a cache generator follow it.
        final Collection<Command> commands = new ArrayList<Command>();
        commands.add(new Command() {
            @Override
            public void execute(String argument, File log, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
            }

            @Override
            public void undo(String argument, File log, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
                new PathdefGeneratorCommand(ioWrapper, log.getAbsolutePath(), PATH_DEF_M).undo(argument, log, controlHandler);
            }
        });
        commands.add(commandFactory.createSharedDocCommand());
        addCppmsCacheGeneratorCommand(commands);
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public final boolean shouldAllowFolderChangeIfAlreadyInstalled(Platform platformToInstall) {
        return true;
    }

    /**
     * Users may choose Typical versus Custom setup.
     * 
     * @return <code>true</code>
     */
    public final boolean canChooseTypicalOrCustom() {
        return true;
    }

    /**
     * Users may change the folder.
     * 
     * @return <code>true</code>
     */
    public final boolean canChangeFolder(Platform platform, Registry registry, Installer installer) {
        return true;
    }

    //Any additional options for uninstall.
    @SuppressWarnings("serial")
    public final InstallOption[] getUninstallOptions(String archString, Product[] products, final InstallOption... existingOptions) {
        final List<Product> productList = Arrays.asList(products);
        // For the production server, Polyspace bug finder (desktop or server) or web app server,
        // existingOptions are dropped and the shared empty array is returned; the code prover
        // conditions are not tested here.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, productList) || ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, productList)
                || ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, productList) || ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, productList)) {
            return NO_INSTALL_OPTIONS;
        }
        // existingOptions is copied into a new list, so the caller's array is not altered; one
        // option is appended whose commands remove the preloader scheduled task.
        Collection<InstallOption> options = new ArrayList<InstallOption>(Arrays.asList(existingOptions));
        options.add(new AbstractInstallOption(null, true, InstallOptionType.CUSTOM) {

            public Command[] getCommands(CommandFactory commandFactory, ServiceFactory serviceFactory) {
                return new Command[] { commandFactory.createRemoveServicesCommand(serviceFactory.createScheduledTask(new MatlabPreloaderScheduledTaskParameters())) };
            }
        });
        return options.toArray(new InstallOption[options.size()]);
    }

    //No Custom Registry input.
    @Override
    protected final String getPathToRegister(String archString) {
        // The arch string is registered as is, with no custom path.
        return archString;
    }

    @Override
    protected final void checkAdditionalInstallerRequirements(InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException {
        // Forwards to the subclass's MATLAB-specific check; any
        // InstallerRequirementNotSatisfiedException it throws passes straight up.
        checkAdditionalMatlabInstallerRequirements(installerRequirements);
    }

    /**
     * Implementers should override this method to enforce MATLAB specific install requirements.
     * @param installerRequirements {@link InstallerRequirements} The current installer requirements context.
     * @throws InstallerRequirementNotSatisfiedException
     */
    protected abstract void checkAdditionalMatlabInstallerRequirements(InstallerRequirements installerRequirements) throws InstallerRequirementNotSatisfiedException;

    @Override
    protected final void checkAdditionalUninstallerRequirements(InstallerRequirements uninstallerRequirements) throws InstallerRequirementNotSatisfiedException {
        // It is a requirement that MATLAB not be running when it is being uninstalled.
        if (uninstallerRequirements.anyMatlabRunning()) {
            // Raised at ExceptionLevel.ERROR with the alert title and the shutdown text from the
            // resource keys.
            throw new InstallerRequirementNotSatisfiedException(ExceptionLevel.ERROR, InstallCoreCommonResourceKeys.INSTALL_ALERT_ERROR.getString(),
                    InstallCoreCommonResourceKeys.SHUTDOWN_MATLAB_TEXT.getString());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getApplicationVersion(String archString, Collection<? extends Product> products) {
        return getVersion(archString, products);
    }

    private String getVersion(String archString, Collection<? extends Product> products) {
        // Same family order as getApplicationName; each family reads its own version key and the
        // fallback is the MATLAB version.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, products)) {
            return InstutilResourceKeys.MPSVERSION.getString();
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, products)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, products)) {
            return InstutilResourceKeys.BFDVERSION.getString();
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, products)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, products)) {
            return InstutilResourceKeys.BFSVERSION.getString();
        }
        if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, products)) {
            return InstutilResourceKeys.MWASVERSION.getString();
        }
        return InstutilResourceKeys.MATLABVERSION.getString();
    }

    /**
     * {@inheritDoc}
     */
    public final Command[] getPreInstallCommands(String archString, Product[] products, final CommandFactory commandFactory, ServiceFactory serviceFactory) {
        // Commands are appended in a fixed order: distributed computing toolbox service removal,
        // license manager stop, distributed computing engine service removal, then the preloader
        // stop. Each step decides for itself whether it adds anything, so the array can be empty.
        Collection<Command> commands = new ArrayList<Command>();
        final List<Product> productList = Arrays.asList(products);

        addDistributedComputingToolboxPreInstall(archString, productList, commands, commandFactory, serviceFactory);

        addLicenseManagerPreInstall(archString, productList, commands, commandFactory, serviceFactory);

        addMATLABDistributedComputingEnginePreInstall(archString, productList, commands, commandFactory, serviceFactory);

        addStopMatlabPreloaderCommand(commandFactory, serviceFactory, commands, archString, productList);

        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final Command[] getAdditionalPostInstallCommands(String archString, Product[] products, CommandFactory commandFactory, ServiceFactory serviceFactory,
            IO ioWrapper, Properties installSettings) {
        // Both paths end in a separator, e.g. "bin" + sep + arch + sep; each is also wrapped in a
        // one-element list for the DLL registration commands.
        String binDir = buildPath("bin", archString);
        String runtimeDir = buildPath("runtime", archString);

        final List<String> runtimeDirList = new ArrayList<String>();
        runtimeDirList.add(runtimeDir);
        final List<String> binDirList = new ArrayList<String>();
        binDirList.add(binDir);

        Collection<Command> commands = new ArrayList<Command>();
        final Collection<Product> productCollection = Arrays.asList(products);
        // Order of the list: compiler SDK assemblies, MATLAB registrations, Polyspace path,
        // compiler runtime path and DLLs, preloader task, pathdef, cache, file associations,
        // shared documentation, and last the subclass's own post-install commands.
        addCompilerSDK(archString, productCollection, commands, commandFactory);

        addMATLAB(archString, productCollection, commands, commandFactory, binDirList);

        addPolyspace(archString, productCollection, commands, commandFactory);

        addMATLABCompiler(archString, productCollection, commands, commandFactory, runtimeDir, binDir, runtimeDirList);

        addInstallMatlabPreloaderCommand(archString, productCollection, commands, commandFactory, serviceFactory, installSettings);
        addPathdefGeneratorCommand(ioWrapper, commands);
        addCppmsCacheGeneratorCommand(commands);

        addFileAssociationsCommand(products, commands, commandFactory, installSettings);
        commands.add(commandFactory.createSharedDocCommand());
        // The subclass receives a new array built from the product list, along with the IO wrapper
        // and the install settings.
        commands.addAll(Arrays.asList(getAdditionalPostInstallCommands(archString, productCollection.toArray(new Product[productCollection.size()]), ioWrapper, installSettings,
                commandFactory)));
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * Returns the name of the entry associated with the uninstallation of this product from the Windows Programs and Features list.
     * @return {@link String}
     */
    @Override
    protected final String getUninstallProgramsEntryName(String archString, Collection<Product> products) {
        // Checks the production server, Polyspace bug finder, its server variant and web app
        // server in that order; anything else passes the literal "Matlab" to the subclass.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, products)) {
            return getUninstallProgramsEntryName(MPS_APPLICATION_NAME);
        }

        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, products)) {
            return getUninstallProgramsEntryName(BFD_APPLICATION_NAME);
        }

        if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, products)) {
            return getUninstallProgramsEntryName(BFS_APPLICATION_NAME);
        }

        if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, products)) {
            return getUninstallProgramsEntryName(WEBAPP_APPLICATION_NAME);
        }
        return getUninstallProgramsEntryName("Matlab");
    }

    /**
     * @param applicationName {@link String}
     * @return {@link String}
     */
    protected abstract String getUninstallProgramsEntryName(String applicationName);

    /**
     * Installer provided tasks to run after the install is complete.
     * 
     * @param archString {@link String}
     * @param products {@link Product[]}
     * @return {@link Command[]}
     */
    protected abstract Command[] getAdditionalPostInstallCommands(String archString, Product[] products, IO ioWrapper, Properties installSettings,
            CommandFactory commandFactory);

    public final Command[] createSymbolicLinkCommands(Product[] products, String archString, InstallOption installOption, CommandFactory commandFactory) {
        Collection<Command> commands = new ArrayList<Command>();
        final List<Product> productList = Arrays.asList(products);
        // Each condition adds its links independently: a set with both MATLAB and the compiler
        // gets five links, a set with neither gets an empty array.
        if (ProductConditions.MATLAB.isSatisfied(archString, productList)) {
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "matlab"));
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "mex"));
        }
        if (ProductConditions.MATLAB_COMPILER.isSatisfied(archString, productList)) {
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "mcc"));
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "mbuild"));
            commands.add(commandFactory.createSymbolicLinkCommand(installOption, "deploytool"));
        }
        return commands.toArray(new Command[commands.size()]);
    }

    /**
     * {@inheritDoc}
     */
    public final boolean alwaysUseDefaultInstallFolderModel(String archString, Product[] automationProducts) {
        final List<Product> productList = Arrays.asList(automationProducts);
        // True when any of the six server or Polyspace conditions holds; a plain MATLAB install
        // returns false.
        return ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, productList) || ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, productList) || ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, productList) || ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, productList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final String getLicenseAgreementPath() {
        return InstallCoreCommonResourceKeys.MATLAB_LICENSE_AGREEMENT.getString();
    }

    // Removes the mdced and mpich2_smpd services on Windows.
    private void addMATLABDistributedComputingEnginePreInstall(String archString, Collection<Product> products, Collection<Command> commands,
            final CommandFactory commandFactory, ServiceFactory serviceFactory) {
        // The remove command is built even when the conditions fail; the service names are given
        // in the opposite order from addDistributedComputingToolboxPreInstall.
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createRemoveServicesCommand(serviceFactory.createNamedService("mdced"), serviceFactory.createNamedService("mpich2_smpd")),
                ProductConditions.MATLAB_DISTRIBUTED_COMPUTING_ENGINE,
                ArchConditions.WIN64);
    }

    /**
     * Both commands are gated only by the MATLAB_COMPILER condition; the path insertion uses
     * runtimeDir with MATLAB_EXE and the shared isPathTooLong holder, and the DLL registration
     * pairs binDir with the single-entry runtime folder list.
     */
    private void addMATLABCompiler(String archString, Collection<Product> products, Collection<Command> commands, CommandFactory commandFactory, String runtimeDir,
            String binDir, List<String> runtimeDirList) {
        // Add the runtime folder to the system path
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createInsertPathIntoSystemPathCommand(
                        runtimeDir,
                        MATLAB_EXE,
                        isPathTooLong),
                ProductConditions.MATLAB_COMPILER);

        // Register the mwcomutil and mwcommgr libraries
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createRegisterDllsWithPathsCommand(
                        binDir,
                        runtimeDirList,
                        "mwcomutil.dll",
                        "mwcommgr.dll"),
                ProductConditions.MATLAB_COMPILER);
    }

    /**
     * Three commands gated by the MATLAB condition: register the winfun DLLs from
     * toolbox/matlab/winfun/<arch>/ with the bin list, insert bin/ into the system path keyed to
     * MATLAB_EXE, and register mlautoregister.dll from bin/<arch> with the MATLAB version.
     */
    private void addMATLAB(String archString, Collection<Product> products, Collection<Command> commands, CommandFactory commandFactory, List<String> binDirList) {
        // Register the winfun libraries with the bin folder
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createRegisterDllsWithPathsCommand(
                        buildPath("toolbox", "matlab", "winfun", archString),
                        binDirList),
                ProductConditions.MATLAB);

        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createInsertPathIntoSystemPathCommand(
                        buildPath(PATH_TO_EXE),
                        MATLAB_EXE,
                        isPathTooLong),
                ProductConditions.MATLAB);
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createOLEAutomationCommand(
                        "mlautoregister.dll",
                        PATH_TO_EXE + File.separator + archString,
                        InstutilResourceKeys.MATLABVERSION.getString()),
                ProductConditions.MATLAB);
    }

    /**
     * Only the bug finder condition is passed, so a set matching only code prover does not get the
     * polyspace/bin path insertion.
     */
    private void addPolyspace(String archString, Collection<Product> products, Collection<Command> commands, CommandFactory commandFactory) {
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createInsertPathIntoSystemPathCommand(
                        buildPath("polyspace", "bin"),
                        POLYSPACE_EXE,
                        isPathTooLong),
                ProductConditions.POLYSPACE_BUG_FINDER);
    }

    /**
     * Stops the license manager service, with both the LICENSE_MANAGER and WIN64 conditions passed
     * to the helper.
     */
    private void addLicenseManagerPreInstall(String archString, Collection<Product> products, Collection<Command> commands, final CommandFactory commandFactory,
            ServiceFactory serviceFactory) {
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createStopServicesCommand(serviceFactory.createLicenseManagerService()),
                ProductConditions.LICENSE_MANAGER,
                ArchConditions.WIN64);
    }

    /**
     * Adds the {@link Command}s necessary to install Dot Net Builder when MATLAB Compiler SDK is installed on Windows.
     * <p/>
     * The wrapped commands install MWArray.dll as an assembly and register the DotNetBuilder assembly folder;
     * errors are shown through a {@link DisplayCommandErrorHandler}.
     * 
     * @param archString {@link String} The archstring for the current platform.
     * @param products {@link Collection} of {@link Product}s that are currently available for installation.
     * @param installCommands {@link Collection} of {@link Command}s to which the additional commands necessary for installation
     * of Dot Net Builder will be added.
     */
    private void addCompilerSDK(String archString, Collection<Product> products, Collection<Command> installCommands, CommandFactory commandFactory) {
        Collection<Command> extractCommands = new ArrayList<Command>();
        // The folder ends with a separator after DOT_NET_BUILDER_VERSION; both inner commands use
        // it and run only as children of the framework command built below.
        final String dotNetBuilderBinDir = buildPath("toolbox", "dotnetbuilder", "bin", archString, DOT_NET_BUILDER_VERSION);
        extractCommands.add(commandFactory.createInstallAssemblyFilesCommand(dotNetBuilderBinDir, new String[] { "MWArray.dll" }));
        extractCommands.add(commandFactory.createRegisterAssemblyFolderCommand("DotNetBuilder", dotNetBuilderBinDir));
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                installCommands,
                commandFactory.createAssemblyFrameworkCommand(
                        InstallResourceKeys.DOT_NET_BUILDER_ERROR_MESSAGE.getString(),
                        new DisplayCommandErrorHandler(),
                        extractCommands.toArray(new Command[extractCommands.size()])),
                ProductConditions.MATLAB_COMPILER_SDK);
    }

    /**
     * Only DISTRIBUTED_COMPUTING_TOOLBOX is passed as a condition, with no explicit WIN64
     * condition, unlike the engine variant.
     */
    private void addDistributedComputingToolboxPreInstall(String archString, Collection<Product> products, Collection<Command> commands, final CommandFactory commandFactory,
            ServiceFactory serviceFactory) {
        // Removes the mpich2_smpd and mdced services on Windows.
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                commands,
                commandFactory.createRemoveServicesCommand(serviceFactory.createNamedService("mpich2_smpd"), serviceFactory.createNamedService("mdced")),
                ProductConditions.DISTRIBUTED_COMPUTING_TOOLBOX);
    }

    private String getStartMenuFolder() {
        // Example: if getReleaseAndVersionString returns "X", the folder is "MATLAB X"; the
        // Polyspace folder below would be "Polyspace X".
        return "MATLAB " + getReleaseAndVersionString();
    }

    private String getStartMenuFolderForPolyspace() {
        return "Polyspace " + getReleaseAndVersionString();
    }

    /**
     * Gets the Release and Version String for this product.
     * @return {@link String}
     */
    protected abstract String getReleaseAndVersionString();

    /**
     * {@inheritDoc}
     */
    public final boolean requiresLicenseAgreement() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getApplicationName(String archString, Collection<? extends Product> products) {
        // The fallback is MATLAB_APPLICATION_NAME; this value is also the application-name
        // argument of the license manager note.
        if (ProductConditions.MATLAB_PRODUCTION_SERVER.isSatisfied(archString, products)) {
            return MPS_APPLICATION_NAME;
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(archString, products)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(archString, products)) {
            return BFD_APPLICATION_NAME;
        }
        if (ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(archString, products)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(archString, products)) {
            return BFS_APPLICATION_NAME;
        }
        if (ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied(archString, products)) {
            return WEBAPP_APPLICATION_NAME;
        }
        return MATLAB_APPLICATION_NAME;
    }

    // Registers bin/matlab.exe under the Windows App Paths key.
    @Override
    protected final void addAdditionalRegisterApplicationCommands(String archString, CommandFactory commandFactory, Collection<Command> additionalCommands,
            Collection<Product> products) {
        // Registered only under the MATLAB condition; the subkey and the value both derive from
        // the installDir supplied when the command runs.
        addIfOnWindowsAndAllConditionsSatisfied(
                archString,
                products,
                additionalCommands,
                commandFactory.createRegisterApplicationCommand(
                        new RegisterAppPath() {
                            public String getSubKey(String installDir) {
                                // Example: installDir "D" gives D/bin/matlab.exe, whose file name
                                // makes the subkey LOCATION_TO_EXECUTABLE_SUBKEY + "matlab.exe".
                                return getExeKey(getFullPathToExe(new File(installDir)));
                            }

                            public String getName() {
                                // Empty value name for the registry entry; the data written comes
                                // from getKeyVal, the full executable path.
                                return "";
                            }

                            public String getKeyVal(String installDir) {
                                return getFullPathToExe(new File(installDir)).getAbsolutePath();
                            }
                        }),
                ProductConditions.MATLAB);
    }

    /**
     * Supply setup notes.
     * <p/>
     * This method returns the notes that will be displayed in the Installation Summary page
     * of the setup. Subclasses can contribute notes through {@link #addCustomNotes(Collection, Installer, File)}.
     * 
     * @param target {@link File} the directory to where the product is being installed.
     * @param installOptions {@link InstallOption[]} installation options selected by the user installing the software.
     * @param linkHelpProvider {@link HyperlinkProvider} provides help links used in the notes.
     * @param archString {@link String} identifying the platform on which the products are being installed.
     * @param installer {@link Installer} the installer that is being used for installation context.
     * @return {@link String[]} notes about the installation process.
     */
    public final String[] getSetupNotes(File target, InstallOption[] installOptions, HyperlinkProvider linkHelpProvider, String archString, Installer installer) {
        // Each step numbers its note from the current size, so the call order below sets the
        // numbers; addTopLabel runs after all numbered notes, so its label carries no number and
        // shifts none, and addTopLevelAdditionalNotes runs after the label.
        final Collection<String> notes = new ArrayList<String>();
        // Only the installer's selected products are examined; containsProduct still filters them
        // by canInstall().
        final AvailableProduct[] selectedAvailableProducts = installer.getSelectedAvailableProducts();
        addWin32NotSupportedNote(notes, archString, selectedAvailableProducts);
        addCustomNotes(notes, installer, target);
        addLicenseManagerNote(target, archString, selectedAvailableProducts, installOptions, notes);
        addCompilerRequiredNote(selectedAvailableProducts, notes, archString);
        addSimulinkNote(selectedAvailableProducts, notes, archString);
        addCompilerRecommendedNote(selectedAvailableProducts, notes, archString);
        addMDCSNote(selectedAvailableProducts, notes, linkHelpProvider);
        addMPSNote(selectedAvailableProducts, target, notes, archString);
        addMWASNote(selectedAvailableProducts, target, notes, archString);
        addMatlabCompilerNotes(selectedAvailableProducts, notes, archString);
        addMatlabCompilerSDKNotes(selectedAvailableProducts, notes, archString);
        addTopLabel(notes);
        addTopLevelAdditionalNotes(installer, notes);
        return notes.toArray(new String[notes.size()]);
    }

    /**
     * Called first in getSetupNotes on an empty list, so when it applies this note is number 1;
     * the release fills {1}.
     */
    protected void addWin32NotSupportedNote(final Collection<String> notes, String archString, AvailableProduct[] selectedAvailableProducts) {
        if (ArchConditions.WIN32.isSatisfied(archString, Arrays.asList(selectedAvailableProducts))) {
            addNote(notes, InstallCoreCommonResourceKeys.WIN32_NOT_SUPPORTED.getString(), RELEASE_STRING);
        }
    }

    /**
     * Overridable implementation.
     * <p>
     * Add product specific notes that could be dependent on the Installer notes to describe
     * additional post install configuration.
     * </p>
     * 
     * @param notes {@link Collection}
     * @param installer {@link Installer}
     * @param installDir {@link File}
     */
    protected void addCustomNotes(final Collection<String> notes, final Installer installer, final File installDir) {
        // Default Implementation does nothing when there are no custom notes that need to be added.
    }

    private void addLicenseManagerNote(final File target, String archString, final AvailableProduct[] availableProducts, InstallOption[] installOptions,
            final Collection<String> notes) {
        final List<AvailableProduct> availableProductList = Arrays.asList(availableProducts);
        // When LICENSE_MANAGER is selected, the note text depends on whether the license service
        // option was chosen; both variants take the application name and the absolute target path.
        if (containsProduct(availableProducts, LICENSE_MANAGER)) {
            final String applicationName = getApplicationName(archString, availableProductList);
            if (licenseManagerServiceSelected(installOptions)) {
                addNote(notes, InstallCoreCommonResourceKeys.SETUP_LMSERVICE_ARCH.getString(), applicationName, target.getAbsolutePath());
            } else {
                addNote(notes, InstallCoreCommonResourceKeys.SETUP_LMFILES_ARCH.getString(), applicationName, target.getAbsolutePath());
            }
        }
    }

    private void addSimulinkNote(final AvailableProduct[] availableProducts, final Collection<String> notes, String archString) {
        // Applies only off WIN64 and only when SIMULINK is installable in the selection; the
        // number passed to getSimulinkNotes is taken once, before any of its lines are added.
        if (!ArchConditions.WIN64.isSatisfied(archString, Arrays.asList(availableProducts)) && containsProduct(availableProducts, SIMULINK)) {
            for (String simulinkNote : getSimulinkNotes(notes.size() + 1, RELEASE_STRING, getCompilerLink())) {
                addNote(notes, simulinkNote);
            }
        }
    }

    /**
     * Puts the top label note in front of the collected notes, if there are any.
     * 
     * @param notes {@link Collection} of {@link String} notes about the installation process.
     */
    protected void addTopLabel(final Collection<String> notes) {
        // An empty list stays empty, so no label appears without notes. Otherwise the list is
        // rebuilt with the label first and the same collection object is refilled, so the caller
        // sees the change.
        if (!notes.isEmpty()) {
            final Collection<String> allNotes = new ArrayList<String>();
            final String topLabel = InstallCoreCommonResourceKeys.SETUP_LABEL_TOP.getString();
            allNotes.add(topLabel);
            allNotes.addAll(notes);
            notes.clear();
            notes.addAll(allNotes);
        }
    }

    /**
     * Gets the Simulink product note displayed in the Installation Summary.
     * Custom Configurations can override this.
     * @param noteNumber number of the note
     * @param release release string
     * @param customLink compiler help link
     * @return {@link String[]} individual lines of text or html to be displayed.
     */
    protected String[] getSimulinkNotes(int noteNumber, String release, String customLink) {
        // The default returns one line; an override may return several, and addSimulinkNote adds
        // each one as its own note.
        return new String[] { InstallCoreCommonResourceKeys.SETUP_SIMULINK_COMPILER.getString(noteNumber, release, customLink) };
    }
}
