// Stand-in for the installer host: looks a key up in a resource bundle and fills its placeholders
// with the arguments.
package com.mathworks.installservicehandler.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceRetrieverImpl {

    private final String bundleName;

    public ResourceRetrieverImpl(final String bundleName) {
        this.bundleName = bundleName;
    }

    public String getResource(final String key, final Object... args) {
        return MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(key), args);
    }
}
