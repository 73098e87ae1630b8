// Stand-in for the installer host: gives the host the download location of each component.
package com.mathworks.install.input;

public interface ComponentURLProvider {
}
