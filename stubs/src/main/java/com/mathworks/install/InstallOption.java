// Stand-in for the installer host: an option offered on install or uninstall, with its commands.
package com.mathworks.install;

import com.mathworks.install.command.Command;
import com.mathworks.install.command.CommandFactory;
import com.mathworks.install.service.ServiceFactory;

public interface InstallOption {

    InstallOptionType getType();

    boolean isSelected();

    Command[] getCommands(CommandFactory commandFactory, ServiceFactory serviceFactory);
}
