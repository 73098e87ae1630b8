// Stand-in for the installer host: a product offered for installation, with its selection state.
package com.mathworks.install;

public interface AvailableProduct extends Product {

    String getName();

    boolean canInstall();

    void setInstalled(boolean installed);

    void setSelected(boolean selected);
}
