// Stand-in for the installer host: conditions on the architecture string alone.
package com.mathworks.install_impl.condition;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;

public enum ArchConditions implements Condition {
    WIN64("win64"),
    WIN32("win32");

    private final String archString;

    ArchConditions(final String archString) {
        this.archString = archString;
    }

    @Override
    public boolean isSatisfied(final String arch, final Collection<? extends Product> products) {
        return archString.equals(arch);
    }
}
