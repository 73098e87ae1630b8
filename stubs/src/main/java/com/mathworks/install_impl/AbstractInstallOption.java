// Stand-in for the installer host: an install option with a selection and a type; the host shows
// its name, which nothing here reads.
package com.mathworks.install_impl;

import com.mathworks.install.InstallOption;
import com.mathworks.install.InstallOptionType;

public abstract class AbstractInstallOption implements InstallOption {

    private final boolean selected;
    private final InstallOptionType type;

    protected AbstractInstallOption(final String name, final boolean selected, final InstallOptionType type) {
        this.selected = selected;
        this.type = type;
    }

    @Override
    public InstallOptionType getType() {
        return type;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
}
