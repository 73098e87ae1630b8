// Stand-in for the installer host: the one product class, holding number, name, version, the
// selected and installed states and whether the key allows installing it; equal by product number.
package com.mathworks.install;

public class AvailableProductImpl implements AvailableProduct {

    private final int productNumber;
    private final String name;
    private final String version;
    private final boolean canInstall;
    private boolean selected = true;
    private boolean installed;

    public AvailableProductImpl(final int productNumber, final String name, final String version, final boolean canInstall) {
        this.productNumber = productNumber;
        this.name = name;
        this.version = version;
        this.canInstall = canInstall;
    }

    @Override
    public int getProductNumber() {
        return productNumber;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean canInstall() {
        return canInstall;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
    }

    public boolean isInstalled() {
        return installed;
    }

    @Override
    public void setInstalled(final boolean installed) {
        this.installed = installed;
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof Product && ((Product) other).getProductNumber() == productNumber;
    }

    @Override
    public int hashCode() {
        return productNumber;
    }
}
