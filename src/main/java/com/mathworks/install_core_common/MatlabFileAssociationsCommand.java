/*
 * Acts as a composite Command. The constructor decides once whether to associate anything and, if
 * so, builds one register-application command per file type. execute and undo then forward to that
 * fixed list, in the same order.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.Product;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;

/**
 * Associates the application's own file types with the executable under bin of the install
 * folder, when the main application (ProductConditions.MATLAB) is among the products and the
 * createFileAssociations setting is "true" in any letter case; an absent setting counts as true.
 * Undo removes the associations.
 */
public class MatlabFileAssociationsCommand implements Command {

    /**
     * Install setting read with default "true"; Boolean.parseBoolean treats "TRUE" as true but
     * "yes" or "1" as false.
     */
    private static final String CREATE_FILE_ASSOCIATIONS = "createFileAssociations";
    /**
     * One registry command is built per extension, five in all.
     */
    private static final String[] FILE_TYPES = new String[] { ".m", ".mat", ".fig", ".mlx", ".mlapp" };

    /**
     * Stays empty when the product or setting check fails, so execute and undo then do nothing.
     */
    private final Collection<Command> commands = new ArrayList<Command>();

    public MatlabFileAssociationsCommand(CommandFactory commandFactory, Product[] products, Properties installSettings) {
        // No arch is passed to the condition, so the decision depends only on the products and the
        // setting.
        if (ProductConditions.MATLAB.isSatisfied(null, Arrays.asList(products))
                && Boolean.parseBoolean(installSettings.getProperty(CREATE_FILE_ASSOCIATIONS, "true"))) {
            for (final String fileType : FILE_TYPES) {
                // Each anonymous RegisterAppPath captures its own loop extension, so the five
                // commands write five different keys.
                commands.add(commandFactory.createRegisterApplicationCommand(new RegisterAppPath() {
                    public String getName() {
                        // An empty name writes the key's default value, which is what the tests
                        // read back with an empty value name.
                        return "";
                    }

                    public String getSubKey(String installDir) {
                        return "Software\\Classes\\" + fileType + "\\shell\\open\\command";
                    }

                    public String getKeyVal(String installDir) {
                        // Writes the quoted executable path followed by a quoted "%1", e.g.
                        // "<install>/bin/matlab.exe" "%1", so the opened file is passed as the
                        // first argument.
                        return "\"" + AbstractMatlabInstallCommonConfiguration.getFullPathToExe(new File(installDir)).getAbsolutePath() + "\" \"%1\"";
                    }
                }));
            }
        }
    }

    @Override
    public void execute(String argument, File log, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
        for (Command command : commands) {
            command.execute(argument, log, controlHandler);
        }
    }

    @Override
    public void undo(String argument, File log, InstallFlowControlHandler controlHandler) throws IOException, InterruptedException {
        // Undo runs in the same order as execute, not reversed; the keys are independent, so order
        // doesn't matter here.
        for (Command command : commands) {
            command.undo(argument, log, controlHandler);
        }
    }
}
