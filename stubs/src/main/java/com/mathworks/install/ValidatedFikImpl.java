// Stand-in for the installer host's key check: it accepts no key, so the key allows neither
// installing any product nor activating.
package com.mathworks.install;

public class ValidatedFikImpl implements ValidatedFik {

    private final String key;

    public ValidatedFikImpl(final String key) {
        this.key = key;
    }

    @Override
    public String get() {
        return key;
    }

    @Override
    public boolean canActivate() {
        return false;
    }

    @Override
    public boolean canInstall(final Product product, final long stamp) {
        return false;
    }

    @Override
    public boolean requiresLicenseFile() {
        return false;
    }

    @Override
    public boolean isJITEnabledFik() {
        return false;
    }

    @Override
    public boolean isOllEnabledFik() {
        return false;
    }

    @Override
    public boolean isTEUEnabledFik() {
        return false;
    }

    @Override
    public Integer[] getProducts() {
        return new Integer[0];
    }
}
