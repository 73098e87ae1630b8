/*
 * Exercises InstallCoreCommonUtil in two ways. The licence text it reads through an IOImpl must
 * equal the resource behind the configuration's licence URL, and the notices text must carry the
 * patents paragraph. Then updateAvailableProductsWithInstalled is run over three offered products
 * against an installed list and a previous run's properties.
 */
package com.mathworks.install_core_common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install.AvailableProductImpl;
import com.mathworks.install_core_common.MATLABInstallConfiguration;
import com.mathworks.instutil.IOImpl;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.Test;

class InstallCoreCommonUtilTest {

    @Test
    void licenceAgreementPatentsAndTrademarks() throws Exception {
        final URL url = new MATLABInstallConfiguration().getLicenseAgreementURL();
        assertNotNull(url);
        final String text = InstallCoreCommonUtil.getSLAText(new IOImpl());
        assertTrue(text.startsWith("SOFTWARE LICENSE AGREEMENT"), text);
        // Reading the URL separately as UTF-8 pins getSLAText to exactly that resource's content.
        assertEquals(IOUtils.toString(url, StandardCharsets.UTF_8), text);
        final String notices = InstallCoreCommonUtil.getPatentsAndTrademarksText();
        assertTrue(notices.contains("patents. Other product"), notices);
    }

    @Test
    void installedProductsAreMarkedAndUnrecordedOnesDeselected() {
        final AvailableProductImpl recorded = new AvailableProductImpl(1, "Foo Bar-Baz", "1.0", true);
        final AvailableProductImpl unrecorded = new AvailableProductImpl(2, "Other", "1.0", true);
        final AvailableProductImpl absent = new AvailableProductImpl(3, "Absent", "1.0", true);
        // Names and versions differ from the offered products, so only product numbers 1 and 2 can
        // link installed entries to offered ones.
        final List<AvailableProduct> installed = List.of(new AvailableProductImpl(1, "Installed", "0.9", true), new AvailableProductImpl(2, "Installed", "0.9", true));
        final Properties previousRun = new Properties();
        // Only the recorded product appears, keyed as product. followed by its name with the space
        // and hyphen replaced by underscores.
        previousRun.setProperty("product.Foo_Bar_Baz", "true");

        InstallCoreCommonUtil.updateAvailableProductsWithInstalled(List.of(recorded, unrecorded, absent), installed, previousRun);

        // Product 2 is installed but missing from the properties, so it ends deselected. Product 3
        // is not installed and keeps the default selected state of true.
        assertTrue(recorded.isInstalled() && recorded.isSelected());
        assertTrue(unrecorded.isInstalled());
        assertFalse(unrecorded.isSelected());
        assertFalse(absent.isInstalled());
        assertTrue(absent.isSelected());
    }
}
