// Stand-in for the installer host: a boolean that several commands share; the logging commands
// print it.
package com.mathworks.install;

public class BooleanHolder {

    private final boolean value;

    public BooleanHolder(final boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
