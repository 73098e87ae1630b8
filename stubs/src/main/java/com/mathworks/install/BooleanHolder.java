// Stand-in for the installer host: a boolean that commands share and may change.
package com.mathworks.install;

public class BooleanHolder {

    private boolean value;

    public BooleanHolder(final boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
