// Stand-in for the installer host's Windows registry: values kept in memory, by root key, subkey
// and name.
package com.mathworks.instutil;

import java.util.HashMap;
import java.util.Map;

public class RegistryImpl implements Registry {

    /**
     * Lookups here are case-sensitive, unlike Windows registry key and value names, which ignore
     * case.
     */
    private final Map<String, String> values = new HashMap<>();

    @Override
    public String getRegKeyValue(final String rootKey, final String subKey, final String name) {
        return values.get(path(rootKey, subKey, name));
    }

    public void setRegKeyValue(final String rootKey, final String subKey, final String name, final String value) {
        values.put(path(rootKey, subKey, name), value);
    }

    public void removeRegKeyValue(final String rootKey, final String subKey, final String name) {
        values.remove(path(rootKey, subKey, name));
    }

    private static String path(final String rootKey, final String subKey, final String name) {
        return rootKey + "\\" + subKey + "\\" + name;
    }
}
