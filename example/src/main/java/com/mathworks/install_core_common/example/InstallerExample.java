/*
 * Drives MATLABInstallConfiguration from the command line the way an installer host would. main
 * picks a mode from the first argument. In install and uninstall mode, the remaining numbers
 * become products, and the method asks the configuration for its checks, names, notes and
 * commands, then runs those commands against the install folder through a temporary log. In
 * services mode, each activation web-service callable is called in turn, and then the components
 * read from a release archive are listed. The configuration, registry and factories are instance
 * fields, so the registry that install's commands write is the same one install then queries for
 * the application location.
 */
package com.mathworks.install_core_common.example;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.AvailableProductImpl;
import com.mathworks.install.InstallConfigurationPersistence;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.install.InstallerRequirementsImpl;
import com.mathworks.install.Product;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactoryImpl;
import com.mathworks.install.exception.InstallerRequirementNotSatisfiedException;
import com.mathworks.install.service.ServiceFactoryImpl;
import com.mathworks.install_core_common.InstallerException;
import com.mathworks.install_core_common.MATLABInstallConfiguration;
import com.mathworks.install_core_common.ProductConditions;
import com.mathworks.install_core_common.webservices.AbstractGetComponentsCallable;
import com.mathworks.install_core_common.webservices.ActivateOtherCallable;
import com.mathworks.install_core_common.webservices.ActivateSelfCallable;
import com.mathworks.install_core_common.webservices.ActivationPingCallable;
import com.mathworks.install_core_common.webservices.ActivationPingResponse;
import com.mathworks.install_core_common.webservices.CanActivateCallable;
import com.mathworks.install_core_common.webservices.GetComponentsCallable;
import com.mathworks.install_core_common.webservices.GetEntitlementByActivationKeyCallable;
import com.mathworks.install_core_common.webservices.GetEntitlementCallable;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IOImpl;
import com.mathworks.instutil.InstutilResourceKeys;
import com.mathworks.instutil.OnlineLicensingDataProvider;
import com.mathworks.instutil.Platform;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.instutil.RegistryImpl;
import com.mathworks.internal.activationws.client.MWAMachineAttribute;
import com.mathworks.mlwebservices.webserviceproxy.ActivationServiceProxy;
import com.mathworks.mlwebservices.webserviceproxy.DWSRestClientProxy;
import com.mathworks.webproxy.ProxyConfiguration;
import com.mathworks.webservices.dws.client.rest.model.ReleaseData;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Plays the installer's part for the module on input given on the command line, with the
 * stand-ins of stubs/ where the installer host is needed, and prints what comes back.
 */
public final class InstallerExample {

    /**
     * Printed for an unknown mode, for no arguments at all, and for a wrong argument count, e.g.
     * "install glnxa64 /opt" with no product number.
     */
    private static final String USAGE = "usage: install|uninstall <arch> <installFolder> <productNumber>... | services <activationKey> <releaseArchive.zip> <componentFolder>";
    /**
     * Passed as the client string to every web-service callable in services.
     */
    private static final String CLIENT = "example";
    /**
     * Passed as the security token to every callable that takes one; ActivateOtherCallable
     * receives it twice.
     */
    private static final String TOKEN = "example-token";

    /**
     * Shared by every step of one install or uninstall run; main builds a new instance per run, so
     * nothing carries over between runs.
     */
    private final MATLABInstallConfiguration configuration = new MATLABInstallConfiguration();
    private final RegistryImpl registry = new RegistryImpl();
    /**
     * The factory is built over the registry field, so registry-writing commands it creates change
     * the same object that install reads back after its commands have run.
     */
    private final CommandFactoryImpl factory = new CommandFactoryImpl(registry);
    private final ServiceFactoryImpl serviceFactory = new ServiceFactoryImpl();

    public static void main(final String[] args) throws Exception {
        // An empty string stands in for a missing first argument, so the equals checks below need
        // no null or length test and fall through to the usage text.
        final String command = args.length > 0 ? args[0] : "";
        // Requiring more than three arguments ensures at least one product number after arch and
        // folder, e.g. "install glnxa64 /opt 1" has length 4.
        if (command.equals("install") && args.length > 3) {
            new InstallerExample().install(args[1], args[2], products(args));
        } else if (command.equals("uninstall") && args.length > 3) {
            new InstallerExample().uninstall(args[1], args[2], products(args));
        } else if (command.equals("services") && args.length == 4) {
            services(args[1], new File(args[2]), new File(args[3]));
        } else {
            System.out.println(USAGE);
        }
    }

    /**
     * Every argument from index 3 on becomes one product with name "Product <n>" and version
     * "1.0"; a non-numeric argument throws NumberFormatException out of main before anything runs.
     */
    private static AvailableProduct[] products(final String[] args) {
        return Arrays.stream(args, 3, args.length).map(number -> new AvailableProductImpl(Integer.parseInt(number), "Product " + number, "1.0", true))
                .toArray(AvailableProduct[]::new);
    }

    /**
     * Runs its steps in order: requirement check, printed names, setup notes, then one combined
     * command list executed once. After that it reports whether the registry now holds the
     * application location.
     */
    private void install(final String arch, final String installFolder, final AvailableProduct[] products) throws Exception {
        try {
            // Checked before anything else; a refusal, such as a non-administrator, prints level,
            // title and message and returns before any output or command.
            configuration.checkInstallerRequirements(new InstallerRequirementsImpl());
        } catch (final InstallerRequirementNotSatisfiedException e) {
            System.out.println(e.getLevel() + " " + e.getTitle() + ": " + e.getMessage());
            return;
        }
        // Some configuration methods take a List, others the array; Arrays.asList gives a
        // fixed-size view over the same products.
        final List<Product> productList = Arrays.asList(products);
        // The platform reports the requested arch rather than the host's, so a macOS layout can be
        // previewed elsewhere; isMac is true for any arch beginning "mac", e.g. "maci64".
        final Platform platform = new Platform() {
            @Override
            public String getArchString() {
                return arch;
            }

            @Override
            public boolean isMac() {
                return arch.startsWith("mac");
            }
        };
        System.out.println("default installation directory: " + configuration.getDefaultInstallationDirectory(platform, products));
        System.out.println("default directory name: " + configuration.getDefaultDirectoryName(platform, products));
        System.out.println("application: " + configuration.getApplicationName(arch, productList) + " " + configuration.getApplicationVersion(arch, productList));
        System.out.println("usage: " + configuration.getUsageId(arch, products) + " / " + configuration.getUsageString(arch, products));
        // The minimal-product note is switched by the system property "minimal", i.e. running with
        // -Dminimal=true, which Boolean.getBoolean reads.
        final Installer installer = new Installer() {
            @Override
            public AvailableProduct[] getSelectedAvailableProducts() {
                return products;
            }

            @Override
            public boolean getShowMinimalProductNote() {
                return Boolean.getBoolean("minimal");
            }
        };
        // Help ids map to "help/<id>"; with no applicable note the array is empty and nothing is
        // printed.
        for (final String note : configuration.getSetupNotes(new File(installFolder), new InstallOption[0], id -> "help/" + id, arch, installer)) {
            System.out.println("note: " + note);
        }

        // Commands are gathered in this fixed order and executed in one pass, so pre-install
        // commands run before post-install, shortcut and registration commands.
        final List<Command> commands = new ArrayList<>();
        commands.addAll(Arrays.asList(configuration.getPreInstallCommands(arch, products, factory, serviceFactory)));
        commands.addAll(Arrays.asList(configuration.getPostInstallCommands(arch, products, factory, serviceFactory, new IOImpl(), System.getProperties())));
        // Any one of the four Polyspace conditions switches both shortcut sets to the Polyspace
        // variants; otherwise the default shortcuts are used.
        final boolean polyspace = ProductConditions.POLYSPACE_BUG_FINDER.isSatisfied(arch, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER.isSatisfied(arch, productList)
                || ProductConditions.POLYSPACE_BUG_FINDER_SERVER.isSatisfied(arch, productList)
                || ProductConditions.POLYSPACE_CODE_PROVER_SERVER.isSatisfied(arch, productList);
        // One requirements object is shared by the shortcut and uninstaller-registration commands
        // built below.
        final InstallerRequirementsImpl requirements = new InstallerRequirementsImpl();
        if (polyspace) {
            commands.addAll(Arrays.asList(configuration.createStartMenuShortcutForPolyspaceCommands(factory, requirements, platform)));
            commands.addAll(Arrays.asList(configuration.createDesktopShortcutForPolyspaceCommands(arch, factory, requirements)));
        } else {
            commands.addAll(Arrays.asList(configuration.createStartMenuShortcutCommands(factory, requirements, platform)));
            commands.addAll(Arrays.asList(configuration.createDesktopShortcutCommands(arch, factory, requirements)));
        }
        // The working directory is passed as the source folder the uninstaller files are copied
        // from; the persistence object overrides nothing.
        commands.addAll(Arrays.asList(configuration.createInstallUninstallerCommands(arch, System.getProperty("user.dir"), products, factory,
                new InstallConfigurationPersistence() {
                })));
        commands.addAll(Arrays.asList(configuration.createRegisterUninstallerCommands(arch, products, factory, requirements)));
        commands.addAll(Arrays.asList(configuration.createRegisterNextGenUninstallerCommands(arch, products, factory, requirements)));
        commands.addAll(Arrays.asList(configuration.createRegisterApplicationCommands(arch, products, factory)));
        commands.addAll(Arrays.asList(configuration.createDesktopServiceSetupCommands(arch, products, factory, new OnlineLicensingDataProvider() {
        })));
        commands.addAll(Arrays.asList(configuration.createSymbolicLinkCommands(products, arch, null, factory)));
        // Execute only; undoToo is false, so the installed state stays in place for the registry
        // query below.
        run(commands, installFolder, false);

        // The check comes first because getApplicationLocation throws NoRegistryKeyException when
        // the value is absent or empty.
        if (configuration.isApplicationLocationStoredInRegistry(registry, arch, products)) {
            System.out.println("application location: " + configuration.getApplicationLocation(registry, arch, products));
        } else {
            System.out.println("application location: not in the registry");
        }
    }

    /**
     * Runs its steps in order: requirement check, each uninstall option's commands, deactivation,
     * then the post-uninstall commands, each executed and undone immediately.
     */
    private void uninstall(final String arch, final String installFolder, final AvailableProduct[] products) throws Exception {
        try {
            // Refused when the application is running, regardless of administrator rights; the
            // refusal is printed and nothing runs.
            configuration.checkUninstallerRequirements(new InstallerRequirementsImpl());
        } catch (final InstallerRequirementNotSatisfiedException e) {
            System.out.println(e.getLevel() + " " + e.getTitle() + ": " + e.getMessage());
            return;
        }
        final List<Command> commands = new ArrayList<>();
        // Each option's type is printed, and its commands are appended in option order.
        for (final InstallOption option : configuration.getUninstallOptions(arch, products)) {
            System.out.println("uninstall option: " + option.getType());
            commands.addAll(Arrays.asList(option.getCommands(factory, serviceFactory)));
        }
        run(commands, installFolder, false);
        // Deactivation comes after the option commands and before post-uninstall, with an empty
        // component list.
        configuration.deactivateInstallation(arch, products, new String[0]);
        // With undoToo true, each post-uninstall command is undone right after it executes; the
        // undo side is where the pathdef removal is logged.
        run(Arrays.asList(configuration.getPostUninstallCommands(arch, products, factory, new IOImpl())), installFolder, true);
    }

    /**
     * All commands share one temporary log. It is printed as UTF-8 only when every command
     * finishes, and deleted in the finally block even when a command throws.
     */
    private static void run(final List<Command> commands, final String installFolder, final boolean undoToo) throws Exception {
        final File log = File.createTempFile("install", ".log");
        try {
            for (final Command command : commands) {
                // The install folder goes in as each command's argument; no flow-control handler
                // is supplied.
                command.execute(installFolder, log, null);
                if (undoToo) {
                    command.undo(installFolder, log, null);
                }
            }
            System.out.print(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        } finally {
            log.delete();
        }
    }

    private static void services(final String activationKey, final File releaseArchive, final File componentFolder) throws IOException {
        // Failures are printed, not rethrown, so one failing call doesn't stop the later ones; an
        // InstallerException also shows its title before the message.
        final ExceptionHandler handler = throwable -> System.out.println("handled: "
                + (throwable instanceof InstallerException ? ((InstallerException) throwable).getTitle() + ": " : "") + throwable.getMessage());
        final ActivationServiceProxy activationService = new ActivationServiceProxy();
        // Release, arch, locale, user and OS version all come from the running JVM and machine,
        // not from the arguments.
        final String release = InstutilResourceKeys.RELEASE.getString();
        final String arch = new PlatformImpl().getArchString();
        final String locale = Locale.getDefault().toString();
        final String user = System.getProperty("user.name");
        final String osVersion = System.getProperty("os.version");

        // The ping runs first, so reachability and proxy errors are shown before the calls that
        // need the service.
        final ActivationPingResponse ping = new ActivationPingCallable(activationService, CLIENT, handler).doCall();
        System.out.println("ping: reachable " + ping.isActivationServiceReachable() + ", proxy error " + ping.isProxyError());
        System.out.println("can activate: " + new CanActivateCallable(activationService, handler, TOKEN, activationKey, release, locale, CLIENT).doCall());
        System.out.println("all entitlements: " + Arrays.toString(new GetEntitlementCallable(activationService, handler, TOKEN, release, locale, CLIENT).doCall()));
        System.out.println("entitlement by key: "
                + new GetEntitlementByActivationKeyCallable(activationService, handler, TOKEN, activationKey, release, locale, CLIENT).doCall());
        // Activation mode is the literal "online", with no machine attributes.
        System.out.println("activate this machine: " + new ActivateSelfCallable(activationService, handler, TOKEN, user, activationKey, "online",
                new MWAMachineAttribute[0], release, osVersion, arch, locale, CLIENT).doCall());
        System.out.println("activate another machine: " + new ActivateOtherCallable(activationService, handler, TOKEN, TOKEN, user, activationKey, "online",
                new MWAMachineAttribute[0], release, osVersion, arch, locale, CLIENT).doCall());

        // Set before GetComponentsCallable runs, so the REST client's base location is the given
        // component folder.
        System.setProperty(DWSRestClientProxy.BASE_LOCATION_SETTING, componentFolder.getAbsolutePath());
        // One release entry pairs the current release with the archive's file URI;
        // GetComponentsCallable reads its zip entries, splitting each name at the last underscore
        // into component and version.
        new GetComponentsCallable(TOKEN, CLIENT, new ReleaseData[] { new ReleaseData(release, releaseArchive.toURI().toString()) }, new Downloader(),
                new ProxyConfiguration(), new DWSRestClientProxy(), new IOImpl(), handler).doCall();
        // Copied into a TreeMap so the components print sorted by key, one "component url" line
        // each.
        new TreeMap<>(AbstractGetComponentsCallable.getInstance()).forEach((component, url) -> System.out.println(component + " " + url));
    }
}
