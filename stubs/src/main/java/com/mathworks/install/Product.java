// Stand-in for the installer host: a product that the host installs.
package com.mathworks.install;

public interface Product {

    int getProductNumber();

    String getVersion();
}
