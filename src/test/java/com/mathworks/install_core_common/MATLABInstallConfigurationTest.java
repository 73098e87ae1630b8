/*
 * Tests MATLABInstallConfiguration. Helpers build products by number, plus platforms, installers
 * and requirements as small anonymous classes. Each test either compares the strings and arrays
 * the configuration returns, or runs the returned commands against a temporary folder and compares
 * the lines they log. The registry and factory fields link the two: commands from the factory
 * write into the registry, which tests read back directly or through the configuration. JUnit
 * creates a new instance per test, so each test gets a fresh registry. The log assertions depend
 * on the exact text each command logs and on the order commands are returned.
 */
package com.mathworks.install_core_common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.AvailableProductImpl;
import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirements;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.command.CommandFactoryImpl;
import com.mathworks.install.exception.ExceptionLevel;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.service.ServiceFactory;
import com.mathworks.install.service.ServiceFactoryImpl;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.install_impl.AbstractInstallOption;
import com.mathworks.instutil.IOImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.RegistryImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MATLABInstallConfigurationTest {

    /**
     * Read once from the resource bundle, and used to build every expected name, folder and task
     * text.
     */
    private static final String RELEASE = InstutilResourceKeys.RELEASE.getString();
    /**
     * Expected paths are built with the platform separator, so assertions hold on any OS.
     */
    private static final String SEP = File.separator;
    private static final String HKLM = "HKEY_LOCAL_MACHINE";
    /**
     * Expected log lines for the preloader task, whose name is "Preloader " plus the release.
     */
    private static final String INSTALL_PRELOADER = "install services [Preloader " + RELEASE + "]";
    private static final String STOP_PRELOADER = "stop services [Preloader " + RELEASE + "]";

    private final MATLABInstallConfiguration configuration = new MATLABInstallConfiguration();
    private final RegistryImpl registry = new RegistryImpl();
    /**
     * Built over the registry field, so registry commands it creates can be checked with
     * registry.getRegKeyValue.
     */
    private final CommandFactoryImpl factory = new CommandFactoryImpl(registry);
    private final ServiceFactoryImpl services = new ServiceFactoryImpl();

    /**
     * JUnit supplies a new empty folder per test; it is the install folder argument and holds
     * every log.
     */
    @TempDir
    File folder;

    private static AvailableProduct[] products(final int... numbers) {
        return Arrays.stream(numbers).mapToObj(number -> new AvailableProductImpl(number, "Product " + number, "1.0", true)).toArray(AvailableProduct[]::new);
    }

    /**
     * isMac is true only for exactly "maci64", unlike the command-line example's prefix test.
     */
    private static Platform platform(final String arch) {
        return new Platform() {
            @Override
            public String getArchString() {
                return arch;
            }

            @Override
            public boolean isMac() {
                return arch.equals("maci64");
            }
        };
    }

    /**
     * Each call of getSelectedAvailableProducts builds a new array from the numbers.
     */
    private static Installer installer(final boolean minimal, final int... numbers) {
        return new Installer() {
            @Override
            public AvailableProduct[] getSelectedAvailableProducts() {
                return products(numbers);
            }

            @Override
            public boolean getShowMinimalProductNote() {
                return minimal;
            }
        };
    }

    private static InstallerRequirements requirements(final boolean admin, final boolean running) {
        return new InstallerRequirements() {
            @Override
            public boolean userIsAdmin() {
                return admin;
            }

            @Override
            public boolean anyMatlabRunning() {
                return running;
            }
        };
    }

    /**
     * No install options and a help mapper of "help/<id>", so a note's link can be checked by
     * searching for "help/dc".
     */
    private String[] notes(final String arch, final Installer installer) {
        return configuration.getSetupNotes(folder, new InstallOption[0], id -> "help/" + id, arch, installer);
    }

    /** Executes the commands, or undoes them, with the temporary folder as argument, and returns the lines they logged. */
    private List<String> run(final boolean undo, final Command... commands) throws Exception {
        // A new log per call, so an execute run and a later undo run in one test yield separate
        // line lists.
        final File log = File.createTempFile("install", ".log", folder);
        for (final Command command : commands) {
            // Undo walks the commands in the given order, not reversed.
            if (undo) {
                command.undo(folder.getPath(), log, null);
            } else {
                command.execute(folder.getPath(), log, null);
            }
        }
        // Lines come back in the order the commands wrote them.
        return Files.readAllLines(log.toPath());
    }

    /**
     * Always glnxa64, so only the products and settings vary between calls.
     */
    private List<String> postInstallLog(final Properties settings, final int... numbers) throws Exception {
        return run(false, configuration.getPostInstallCommands("glnxa64", products(numbers), factory, services, new IOImpl(), settings));
    }

    private static Properties setting(final String name, final String value) {
        final Properties settings = new Properties();
        settings.setProperty(name, value);
        return settings;
    }

    /**
     * Products 0 and 94 give exactly two numbered notes under the top label: the first names the
     * install folder, the second links to help id "dc".
     */
    @Test
    void setupNotesAreNumberedBelowTheUnnumberedTopLabel() {
        final String[] notes = notes("glnxa64", installer(false, 0, 94));
        assertEquals(3, notes.length);
        assertEquals(InstallCoreCommonResourceKeys.SETUP_LABEL_TOP.getString(), notes[0]);
        assertTrue(notes[1].startsWith("1. ") && notes[1].contains(folder.getAbsolutePath()), notes[1]);
        assertTrue(notes[2].startsWith("2. ") && notes[2].contains("help/dc"), notes[2]);
    }

    /**
     * The minimal note goes above the top label, and numbering still starts at 1 below it. Product
     * 1 alone yields no notes, so the label is left out too.
     */
    @Test
    void minimalProductNoteComesFirstAndNoNoteGivesNoLabel() {
        final String[] notes = notes("glnxa64", installer(true, 94));
        assertEquals(InstallCoreCommonResourceKeys.MINIMAL_PRODUCT_NOTE.getString(), notes[0]);
        assertEquals(InstallCoreCommonResourceKeys.SETUP_LABEL_TOP.getString(), notes[1]);
        assertTrue(notes[2].startsWith("1. "), notes[2]);
        assertEquals(0, notes("glnxa64", installer(false, 1)).length);
    }

    /**
     * The same five products on two arches. On win64 the first compiler note lists only product
     * 14, while on glnxa64 it lists 38 and 14. Notes 2 and 3 change wording by platform; list
     * items are joined with "<br>".
     */
    @Test
    void compilerNotesAreChosenByWin64() {
        final Installer installer = installer(false, 38, 14, 2, 28, 97);
        final String[] windows = notes("win64", installer);
        assertEquals(4, windows.length);
        assertTrue(windows[1].startsWith("1. ") && windows[1].endsWith(":<br>Product 14"), windows[1]);
        assertTrue(windows[2].startsWith("2. ") && windows[2].contains("Product 28") && windows[2].contains("Windows"), windows[2]);
        assertTrue(windows[3].startsWith("3. ") && windows[3].contains("Product 97") && windows[3].contains(".NET"), windows[3]);

        final String[] linux = notes("glnxa64", installer);
        assertEquals(4, linux.length);
        assertTrue(linux[1].endsWith(":<br>Product 38<br>Product 14"), linux[1]);
        assertTrue(linux[2].startsWith("2. ") && linux[2].contains("Building models"), linux[2]);
        assertTrue(linux[3].startsWith("3. ") && linux[3].contains("Product 97") && linux[3].contains("Linux"), linux[3]);
    }

    /**
     * On win64, the two services are removed, then the license manager stopped, then removed again
     * in the opposite order, then the preloader stopped. On glnxa64 only the preloader stop
     * remains.
     */
    @Test
    void preInstallCommandsStopAndRemoveServices() throws Exception {
        assertEquals(List.of("remove services [mpich2_smpd, mdced]", "stop services [license manager]", "remove services [mdced, mpich2_smpd]", STOP_PRELOADER),
                run(false, configuration.getPreInstallCommands("win64", products(80, 0, 94, 1), factory, services)));
        assertEquals(List.of(STOP_PRELOADER), run(false, configuration.getPreInstallCommands("glnxa64", products(80, 0, 94, 1), factory, services)));
    }

    /**
     * With empty settings the preloader is still installed, so an absent createAccelTask counts as
     * on. The first four lines come in a fixed assembly order, and the shared doc line is always
     * last.
     */
    @Test
    void postInstallCommandsRegisterTheApplicationOnWindows() throws Exception {
        final List<String> log = run(false,
                configuration.getPostInstallCommands("win64", products(1, 28, 97), factory, services, new IOImpl(), new Properties()));
        final String assemblyFolder = "toolbox" + SEP + "dotnetbuilder" + SEP + "bin" + SEP + "win64" + SEP + "v4.0" + SEP;
        assertEquals(List.of("generate classpath []", "assembly framework [" + InstallResourceKeys.DOT_NET_BUILDER_ERROR_MESSAGE.getString() + "]",
                "install assembly files [" + assemblyFolder + ", [MWArray.dll]]", "register assembly folder [DotNetBuilder, " + assemblyFolder + "]"),
                log.subList(0, 4));
        assertTrue(log.contains("insert into system path [bin" + SEP + ", matlab.exe, false]"), log.toString());
        assertTrue(log.contains("register dlls [bin" + SEP + "win64" + SEP + ", [runtime" + SEP + "win64" + SEP + "], [mwcomutil.dll, mwcommgr.dll]]"), log.toString());
        assertTrue(log.contains(INSTALL_PRELOADER), log.toString());
        assertEquals("shared doc []", log.get(log.size() - 1));
    }

    /**
     * "TRUE" turns the task on and "yes" does not. Adding product 94, 164 or 173 next to 1 removes
     * the task. Product 94 alone still stops it before install, while 164 and 173 get no
     * pre-install commands at all.
     */
    @Test
    void preloaderTaskIsInstalledOnlyForTheApplicationWithAccelTaskOn() throws Exception {
        assertTrue(postInstallLog(setting("createAccelTask", "TRUE"), 1).contains(INSTALL_PRELOADER));
        assertFalse(postInstallLog(setting("createAccelTask", "yes"), 1).contains(INSTALL_PRELOADER));
        for (final int other : new int[] { 94, 164, 173 }) {
            assertFalse(postInstallLog(new Properties(), 1, other).contains(INSTALL_PRELOADER), "with product " + other);
        }
        assertTrue(run(false, configuration.getPreInstallCommands("glnxa64", products(94), factory, services)).contains(STOP_PRELOADER));
        assertEquals(0, configuration.getPreInstallCommands("glnxa64", products(164), factory, services).length);
        assertEquals(0, configuration.getPreInstallCommands("glnxa64", products(173), factory, services).length);
    }

    /**
     * Executes and then undoes the same command array, so the key is written and then removed. The
     * key lives under HKLM and points at bin/matlab.exe in the folder, even for glnxa64.
     */
    @Test
    void fileAssociationsPointAtTheExecutableAndUndoRemovesThem() throws Exception {
        final String key = "Software\\Classes\\.m\\shell\\open\\command";
        final Command[] commands = configuration.getPostInstallCommands("glnxa64", products(1), factory, services, new IOImpl(), new Properties());
        run(false, commands);
        assertEquals("\"" + new File(folder, "bin" + SEP + "matlab.exe").getAbsolutePath() + "\" \"%1\"", registry.getRegKeyValue(HKLM, key, ""));
        run(true, commands);
        assertNull(registry.getRegKeyValue(HKLM, key, ""));

        // These runs use new commands; the null check relies on the earlier undo having cleared
        // the key, and shows neither a "false" setting nor product 28 without 1 writes it.
        postInstallLog(setting("createFileAssociations", "false"), 1);
        postInstallLog(new Properties(), 28);
        assertNull(registry.getRegKeyValue(HKLM, key, ""));
    }

    /**
     * Execute logs three lines, and the cppms cache uses the host's arch, not the glnxa64
     * argument. Undo logs four lines, with the pathdef removal second.
     */
    @Test
    void postUninstallCommandsRemoveThePathdefOnUndo() throws Exception {
        final Command[] commands = configuration.getPostUninstallCommands("glnxa64", products(1), factory, new IOImpl());
        assertEquals(List.of("generate classpath []", "shared doc []", "generate cppms cache [" + new PlatformImpl().getArchString() + "]"), run(false, commands));
        final List<String> undone = run(true, commands);
        assertEquals(4, undone.size());
        assertTrue(undone.get(1).startsWith("undo generate pathdef ["), undone.get(1));
    }

    /**
     * Start-menu fields in order are folder, executable, name, menu folder, release, description
     * and two flags. The authorizer and deactivator get an empty description and both flags false.
     */
    @Test
    void shortcutsForTheApplicationAndForCodeAnalysis() throws Exception {
        final String folderName = "MATLAB " + RELEASE;
        assertEquals(List.of(
                "start menu shortcut [bin, matlab.exe, Application " + RELEASE + ", " + folderName + ", " + RELEASE + ", Starts the application, true, true]",
                "start menu shortcut [bin" + SEP + "win64, MathWorksProductAuthorizer.exe, Activate Application " + RELEASE + ", " + folderName + ", " + RELEASE + ", , false, false]",
                "start menu shortcut [uninstall" + SEP + "bin" + SEP + "win64, deactivate_matlab.exe, Deactivate Application " + RELEASE + ", " + folderName + ", " + RELEASE + ", , false, false]",
                "desktop shortcut [bin, matlab.exe, Application " + RELEASE + ", " + RELEASE + ", Starts the application, true]"),
                run(false, concat(configuration.createStartMenuShortcutCommands(factory, requirements(true, false), platform("win64")),
                        configuration.createDesktopShortcutCommands("win64", factory, requirements(true, false)))));

        // The Polyspace set also has three start-menu entries and one desktop entry, launched from
        // polyspace/bin with the first flag false.
        final List<String> codeAnalysis = run(false, concat(
                configuration.createStartMenuShortcutForPolyspaceCommands(factory, requirements(true, false), platform("win64")),
                configuration.createDesktopShortcutForPolyspaceCommands("win64", factory, requirements(true, false))));
        assertEquals(4, codeAnalysis.size());
        assertEquals("start menu shortcut [polyspace" + SEP + "bin, polyspace.exe, Code Analyzer " + RELEASE + ", Polyspace " + RELEASE + ", " + RELEASE
                + ", Starts the code analyzer, false, true]", codeAnalysis.get(0));
        assertTrue(codeAnalysis.get(2).contains("deactivate_matlab.exe, Deactivate Code Analyzer " + RELEASE), codeAnalysis.get(2));
        assertEquals("desktop shortcut [polyspace" + SEP + "bin, polyspace.exe, Code Analyzer " + RELEASE + ", " + RELEASE + ", Starts the code analyzer, false]",
                codeAnalysis.get(3));
    }

    /**
     * Joins two command arrays into one, so a single run covers both and logs them in sequence.
     */
    private static Command[] concat(final Command[] first, final Command[] second) {
        final List<Command> commands = new ArrayList<>(Arrays.asList(first));
        commands.addAll(Arrays.asList(second));
        return commands.toArray(new Command[0]);
    }

    /**
     * Copying keeps uninstall.exe at the top of the uninstall folder. It copies DLLs except
     * libcef.dll, skips other files in bin, and copies jars under java/jar but not
     * java/config.xml. The last logged step writes the install configuration.
     */
    @Test
    void uninstallerIsCopiedAndRegistered() throws Exception {
        final File source = new File(folder, "source");
        for (final String file : new String[] { "utils/uninstall/uninstall.exe", "bin/win64/a.dll", "bin/win64/libcef.dll", "bin/win64/readme.txt",
                "java/config.xml", "java/jar/lib.jar" }) {
            final File created = new File(source, file);
            created.getParentFile().mkdirs();
            // Each file holds its own relative path, so every copied file is non-empty.
            Files.writeString(created.toPath(), file);
        }
        final List<String> log = run(false, configuration.createInstallUninstallerCommands("win64", source.getPath(), products(1), factory, null));
        assertEquals("write install configuration [MATLABInstallConfiguration]", log.get(log.size() - 1));
        assertTrue(new File(folder, "uninstall/uninstall.exe").isFile());
        assertTrue(new File(folder, "uninstall/bin/win64/a.dll").isFile());
        assertFalse(new File(folder, "uninstall/bin/win64/libcef.dll").exists());
        assertFalse(new File(folder, "uninstall/bin/win64/readme.txt").exists());
        assertTrue(new File(folder, "uninstall/java/jar/lib.jar").isFile());
        assertFalse(new File(folder, "uninstall/java/config.xml").exists());

        // Both registrations share name, version, release and display name; they differ only in
        // the uninstaller path.
        final String entry = "Matlab, " + InstutilResourceKeys.MATLABVERSION.getString() + ", " + RELEASE + ", Application " + RELEASE + ", ";
        final String icon = ", bin" + SEP + "win64" + SEP + "matlab.ico,  ]";
        assertEquals(List.of("register uninstaller [" + entry + "uninstall" + SEP + "bin" + SEP + "win64" + SEP + "uninstall.exe" + icon,
                "register next-gen uninstaller [" + entry + "bin" + SEP + "win64" + SEP + "uninstaller.exe" + icon),
                run(false, concat(configuration.createRegisterUninstallerCommands("win64", products(1), factory, null),
                        configuration.createRegisterNextGenUninstallerCommands("win64", products(1), factory, null))));
    }

    /**
     * Only win64 with product 0 or 1 yields copy commands; product 0 gives five. Product 0 gets no
     * registration, though.
     */
    @Test
    void uninstallerNeedsWindowsAndTheControllingProductOrLicenseManager() {
        assertEquals(5, configuration.createInstallUninstallerCommands("win64", "source", products(0), factory, null).length);
        assertEquals(0, configuration.createInstallUninstallerCommands("win64", "source", products(28), factory, null).length);
        assertEquals(0, configuration.createInstallUninstallerCommands("glnxa64", "source", products(1), factory, null).length);
        assertEquals(0, configuration.createRegisterUninstallerCommands("win64", products(0), factory, null).length);
    }

    /**
     * After registering with product 1, the folder path is read back, and App Paths holds the full
     * executable path. Registering with product 165 resolves to the same folder.
     */
    @Test
    void registeredApplicationIsFoundInTheRegistry() throws Exception {
        run(false, configuration.createRegisterApplicationCommands("win64", products(1), factory));
        assertTrue(configuration.isApplicationLocationStoredInRegistry(registry, "win64", products(1)));
        assertEquals(folder.getPath(), configuration.getApplicationLocation(registry, "win64", products(1)));
        assertEquals(new File(folder, "bin" + SEP + "matlab.exe").getAbsolutePath(),
                registry.getRegKeyValue(HKLM, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\App Paths\\matlab.exe", ""));
        run(false, configuration.createRegisterApplicationCommands("win64", products(165), factory));
        assertEquals(folder.getPath(), configuration.getApplicationLocation(registry, "win64", products(165)));
    }

    /**
     * A missing value throws NoRegistryKeyException, and the boolean check answers false instead.
     * Registering for glnxa64 writes nothing the win64 lookup finds, and an empty MATLABROOT
     * counts as missing.
     */
    @Test
    void missingRegistryValueGivesNoRegistryKeyExceptionAndFalse() throws Exception {
        assertThrows(NoRegistryKeyException.class, () -> configuration.getApplicationLocation(registry, "win64", products(1)));
        assertFalse(configuration.isApplicationLocationStoredInRegistry(registry, "win64", products(1)));
        run(false, configuration.createRegisterApplicationCommands("glnxa64", products(1), factory));
        assertFalse(configuration.isApplicationLocationStoredInRegistry(registry, "win64", products(1)));
        registry.setRegKeyValue(HKLM, "Software\\MathWorks\\MATLAB\\" + InstutilResourceKeys.MATLABVERSION.getString(), "MATLABROOT", "");
        assertThrows(NoRegistryKeyException.class, () -> configuration.getApplicationLocation(registry, "win64", products(1)));
        assertFalse(configuration.isApplicationLocationStoredInRegistry(registry, "win64", products(1)));
    }

    /**
     * Product 1 gives a "MATLAB/<release>" folder, except on maci64, which gives a
     * "MATLAB_<release>.app" bundle. Product 126 nests its own folder under MATLAB and always uses
     * the default folder model.
     */
    @Test
    void familyNaming() {
        assertEquals("MATLAB" + SEP + RELEASE, configuration.getDefaultInstallationDirectory(platform("glnxa64"), products(1)));
        assertEquals("MATLAB" + SEP + RELEASE, configuration.getDefaultInstallationDirectory(platform("win64"), products(1)));
        assertEquals("MATLAB_" + RELEASE + ".app", configuration.getDefaultInstallationDirectory(platform("maci64"), products(1)));
        assertEquals(RELEASE, configuration.getDefaultDirectoryName(platform("glnxa64"), products(1)));
        assertEquals("MATLAB", configuration.getApplicationName("glnxa64", Arrays.asList(products(1))));
        assertEquals(InstutilResourceKeys.MATLABVERSION.getString(), configuration.getApplicationVersion("glnxa64", Arrays.asList(products(1))));
        assertEquals("professional", configuration.getUsageId("glnxa64", products(1)));
        assertEquals("Professional", configuration.getUsageString("glnxa64", products(1)));
        assertEquals("glnxa64", configuration.getInstallationPath("glnxa64"));
        assertFalse(configuration.alwaysUseDefaultInstallFolderModel("glnxa64", products(1)));

        assertEquals("MATLAB" + SEP + "MATLAB_Production_Server" + SEP + RELEASE, configuration.getDefaultInstallationDirectory(platform("glnxa64"), products(126)));
        assertEquals("MATLAB Production Server" + SEP + RELEASE, configuration.getDefaultDirectoryName(platform("glnxa64"), products(126)));
        assertEquals("mps_professional", configuration.getUsageId("glnxa64", products(126)));
        assertEquals("MATLAB Production Server", configuration.getUsageString("glnxa64", products(126)));
        assertTrue(configuration.alwaysUseDefaultInstallFolderModel("glnxa64", products(126)));
    }

    /**
     * Each pair checks which family wins when two are selected; list order doesn't decide, e.g.
     * 164 before 126 still gives the Production Server name.
     */
    @Test
    void familiesTakePrecedenceInOrder() {
        assertEquals("MATLAB Production Server", configuration.getApplicationName("glnxa64", Arrays.asList(products(164, 126))));
        assertEquals("Polyspace", configuration.getApplicationName("glnxa64", Arrays.asList(products(173, 165))));
        assertEquals("Polyspace Server", configuration.getUsageId("glnxa64", products(173, 166)));
        assertEquals("MATLAB Web App Server" + SEP + RELEASE, configuration.getDefaultDirectoryName(platform("glnxa64"), products(1, 173)));
        assertEquals(InstutilResourceKeys.BFSVERSION.getString(), configuration.getApplicationVersion("glnxa64", Arrays.asList(products(167, 173))));
    }

    /**
     * An administrator passes even while the application runs; a non-administrator is refused with
     * SEVERE and the admin title and text.
     */
    @Test
    void installerRequiresAnAdministrator() {
        assertDoesNotThrow(() -> configuration.checkInstallerRequirements(requirements(true, true)));
        final InstallerRequirementNotSatisfiedException refusal = assertThrows(InstallerRequirementNotSatisfiedException.class,
                () -> configuration.checkInstallerRequirements(requirements(false, false)));
        assertEquals(ExceptionLevel.SEVERE, refusal.getLevel());
        assertEquals(InstallCoreCommonResourceKeys.INSTALL_ADMIN_TITLE.getString(), refusal.getTitle());
        assertEquals(InstallCoreCommonResourceKeys.INSTALL_ADMIN_TEXT.getString(), refusal.getMessage());
    }

    /**
     * Administrator rights don't matter here; only a running application is refused, with level
     * ERROR.
     */
    @Test
    void uninstallerIsRefusedWhileTheApplicationRuns() {
        assertDoesNotThrow(() -> configuration.checkUninstallerRequirements(requirements(false, false)));
        final InstallerRequirementNotSatisfiedException refusal = assertThrows(InstallerRequirementNotSatisfiedException.class,
                () -> configuration.checkUninstallerRequirements(requirements(true, true)));
        assertEquals(ExceptionLevel.ERROR, refusal.getLevel());
        assertEquals(InstallCoreCommonResourceKeys.SHUTDOWN_MATLAB_TEXT.getString(), refusal.getMessage());
    }

    /**
     * Given options come back first and unchanged, followed by one CUSTOM option that removes the
     * preloader task. With product 126, all options are dropped, including the given one.
     */
    @Test
    void uninstallOptionsAddPreloaderRemoval() throws Exception {
        final InstallOption existing = new AbstractInstallOption("license service", true, InstallOptionType.LICENSE_SERVICE) {
            @Override
            public Command[] getCommands(final CommandFactory commandFactory, final ServiceFactory serviceFactory) {
                return new Command[0];
            }
        };
        final InstallOption[] options = configuration.getUninstallOptions("win64", products(1), existing);
        assertEquals(2, options.length);
        assertSame(existing, options[0]);
        assertEquals(InstallOptionType.CUSTOM, options[1].getType());
        assertEquals(List.of("remove services [Preloader " + RELEASE + "]"), run(false, options[1].getCommands(factory, services)));
        assertArrayEquals(new InstallOption[0], configuration.getUninstallOptions("win64", products(126), existing));
    }

    /**
     * Product 1 gives the matlab and mex links; adding 28 appends the three compiler links.
     * Product 2 alone gives none.
     */
    @Test
    void symbolicLinksForTheApplicationAndTheCompiler() throws Exception {
        assertEquals(List.of("symbolic link [matlab]", "symbolic link [mex]", "symbolic link [mcc]", "symbolic link [mbuild]", "symbolic link [deploytool]"),
                run(false, configuration.createSymbolicLinkCommands(products(1, 28), "glnxa64", null, factory)));
        assertEquals(0, configuration.createSymbolicLinkCommands(products(2), "glnxa64", null, factory).length);
    }

    /**
     * Only checks that deactivation completes without throwing for each family.
     */
    @Test
    void deactivationOnUninstallRunsForEveryFamily() {
        for (final int product : new int[] { 1, 126, 164, 173, 2 }) {
            assertDoesNotThrow(() -> configuration.deactivateInstallation("win64", products(product), new String[] { "component" }));
        }
    }

    /**
     * One setup command with product 1; product 28 alone gives none.
     */
    @Test
    void desktopServiceIsSetUpWithTheApplication() throws Exception {
        assertEquals(List.of("desktop service setup []"), run(false, configuration.createDesktopServiceSetupCommands("glnxa64", products(1), factory, null)));
        assertEquals(0, configuration.createDesktopServiceSetupCommands("glnxa64", products(28), factory, null).length);
    }
}
