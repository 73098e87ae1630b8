// Stand-in for the installer host: the running installer, as the setup notes see it.
package com.mathworks.install;

public interface Installer {

    AvailableProduct[] getSelectedAvailableProducts();

    boolean getShowMinimalProductNote();
}
