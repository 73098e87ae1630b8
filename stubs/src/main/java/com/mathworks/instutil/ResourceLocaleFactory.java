// Stand-in for the installer host: the resource locale of a platform, which loads bundles in the
// default locale.
package com.mathworks.instutil;

import java.util.ResourceBundle;

public final class ResourceLocaleFactory {

    private ResourceLocaleFactory() {
    }

    public static ResourceLocaleFactory createResourceLocale(final Platform platform) {
        return new ResourceLocaleFactory();
    }

    public ResourceBundle getBundle(final String bundleName) {
        return ResourceBundle.getBundle(bundleName);
    }
}
