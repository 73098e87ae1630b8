/*
 * Checks two lookups. Product conditions decide from the numbers present in a product list,
 * whatever their order and whatever else is in it. Resource keys map an Arch to a bundle key and
 * format that key's text with positional arguments.
 */
package com.mathworks.install_core_common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.install.AvailableProductImpl;
import com.mathworks.install.Product;
import com.mathworks.install_core_common.AbstractMathworksInstallConfiguration.MatlabRuntimeProductConditions;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.instutil.Arch;
import com.mathworks.instutil.PlatformImpl;

import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class ConditionsAndResourceKeysTest {

    /**
     * Builds products like the installer does, with name "Product <n>" and version "1.0"; toList
     * gives an unmodifiable list.
     */
    private static List<Product> products(final int... numbers) {
        return Arrays.stream(numbers).<Product>mapToObj(number -> new AvailableProductImpl(number, "Product " + number, "1.0", true)).toList();
    }

    @Test
    void productConditionsMatchTheirProductNumbers() {
        // The number may sit anywhere in the list; here it comes after another product.
        assertTrue(ProductConditions.MATLAB.isSatisfied("glnxa64", products(2, 1)));
        // Without it, the other product alone doesn't satisfy the condition.
        assertFalse(ProductConditions.MATLAB.isSatisfied("glnxa64", products(2)));
        assertTrue(ProductConditions.MATLAB_WEB_APP_SERVER.isSatisfied("win64", products(173)));
        assertTrue(MatlabRuntimeProductConditions.MATLAB_Runtime_Core_Product.isSatisfied("glnxa64", products(35000)));
        assertFalse(MatlabRuntimeProductConditions.MATLAB_Runtime_NET_Product.isSatisfied("glnxa64", products(35000, 35010)));
    }

    @Test
    void resourceKeysResolveByArchitecture() {
        // Arch-specific keys differ per platform, and the expected strings pin each one exactly.
        assertEquals("windows.setup.lmservice", InstallCoreCommonResourceKeys.SETUP_LMSERVICE_ARCH.getResourceKeyForArch(Arch.WIN64));
        assertEquals("mac.setup.lmfiles", InstallCoreCommonResourceKeys.SETUP_LMFILES_ARCH.getResourceKeyForArch(Arch.MACI64));
        // The Linux key is "linux.setup.lm", not "linux.setup.lmservice", so the mapping is not a
        // plain prefix swap.
        assertEquals("linux.setup.lm", InstallCoreCommonResourceKeys.SETUP_LMSERVICE_ARCH.getResourceKeyForArch(Arch.GLNXA64));
        // A key with no platform variants resolves to the same key for every Arch value.
        for (final Arch arch : Arch.values()) {
            assertEquals("setup.top", InstallCoreCommonResourceKeys.SETUP_LABEL_TOP.getResourceKeyForArch(arch));
        }
        final ResourceBundle bundle = ResourceBundle.getBundle("com.mathworks.install_core_common.resources.RES_Install_Core_Common");
        // Uses the host's arch, so the expected text follows whichever machine runs the test.
        final String thisArchitecture = InstallCoreCommonResourceKeys.SETUP_COMPILER_ARCH.getResourceKeyForArch(new PlatformImpl().getArch());
        // getString with no arguments must equal the raw bundle value under the resolved key.
        assertEquals(bundle.getString(thisArchitecture), InstallCoreCommonResourceKeys.SETUP_COMPILER_ARCH.getString());
        // Arguments fill the placeholders in order: 3 as the number, "R1" as the release, "link"
        // as the link text.
        assertEquals("3. Building models in release R1 needs a supported C compiler (see link).",
                InstallCoreCommonResourceKeys.SETUP_SIMULINK_COMPILER.getString(3, "R1", "link"));
    }
}
