// Stand-in for the installer host: a key that the host has checked, and what it allows.
package com.mathworks.install;

public interface ValidatedFik {

    String get();

    boolean canActivate();

    boolean canInstall(Product product, long stamp);

    boolean requiresLicenseFile();

    boolean isJITEnabledFik();

    boolean isOllEnabledFik();

    boolean isTEUEnabledFik();

    Integer[] getProducts();
}
