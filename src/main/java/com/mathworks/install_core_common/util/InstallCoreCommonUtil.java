package com.mathworks.install_core_common.util;

import com.mathworks.install.AvailableProduct;
import com.mathworks.install_core_common.resources.InstallCoreCommonResourceKeys;
import com.mathworks.instutil.IO;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class InstallCoreCommonUtil {

    private static final String PRODUCT_PROPERTY_PREFIX = "product.";

    /**
     * The bundle value is a classpath resource path, not the agreement text; getResource returns
     * null when that path is not on the classpath.
     */
    public static String getSLAText( final IO io ) throws IOException {
        String slaPath = InstallCoreCommonResourceKeys.MATLAB_LICENSE_AGREEMENT.getString();
        return io.getResourceFromFile(InstallCoreCommonUtil.class.getClassLoader().getResource(slaPath));
    }

    public static String getPatentsAndTrademarksText(  ) {
        // The two texts are joined with no separator, so any spacing must be in the bundle values.
        return InstallCoreCommonResourceKeys.MATHWORKS_PATENTS_TEXT.getString() + InstallCoreCommonResourceKeys.MATHWORKS_TRADEMARKS_TEXT.getString();
    }

    /**
     * Marks each available product as installed or not, and deselects installed products
     * that have no record in the properties from a previous run.
     *
     * @param products Full list of available products.
     * @param installedProducts List of products which are currently installed.
     * @param installInfoProperties Properties from a previous run.
     */
    public static void updateAvailableProductsWithInstalled( final Collection<AvailableProduct> products,
                                                             final List<AvailableProduct> installedProducts,
                                                             final Properties installInfoProperties ) {
        for ( AvailableProduct product : products ) {
            // Matching uses AvailableProduct.equals through contains.
            final boolean installed = installedProducts.contains( product );

            product.setInstalled( installed );

            // Selection is only ever cleared, never set; products that are not installed keep
            // their current selection.
            if ( installed && !installInfoProperties.containsKey( getPropertyName( product ) ) ) {
                product.setSelected( false );
            }
        }
    }

    private static String getPropertyName( final AvailableProduct product ) {
        // Spaces and hyphens both become underscores, e.g. "Foo Bar-Baz" gives
        // "product.Foo_Bar_Baz"; other characters are kept.
        return PRODUCT_PROPERTY_PREFIX + product.getName().replaceAll( "[ -]", "_" );
    }
}
