/*
 * Wraps another ValidatedFik and tightens canInstall with a list of entitled products from the web
 * service model, while every other query is passed straight to the wrapped object. A product is
 * installable only if the wrapped object allows it and, for a non-zero stamp, an entitlement
 * matches its number and covers its version.
 */
package com.mathworks.install_core_common.util;

import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.instutil.VersionUtils;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;

public class DWSEnabledValidatedFik implements ValidatedFik {

    private final ValidatedFik inner;
    private final EntitledProduct[] entitledProducts;

    public DWSEnabledValidatedFik( final ValidatedFik inner, final EntitledProduct[] entitledProducts ) {
        this.inner = inner;
        // The array is copied so later changes to the caller's array do not alter the
        // entitlements. The copy is shallow, and a null argument fails here.
        this.entitledProducts = entitledProducts.clone();
    }

    @Override
    public String get() {
        return inner.get();
    }

    @Override
    public boolean canActivate() {
        return inner.canActivate();
    }

    @Override
    public boolean canInstall( final Product product, final long stamp ) {
        // The wrapped object can always refuse, and the entitlement list can never override that
        // refusal.
        if ( !inner.canInstall( product, stamp ) ) {
            return false;
        }

        // A zero stamp skips the entitlement check entirely and accepts whatever the wrapped
        // object accepted.
        if ( stamp == 0 ) {
            return true;
        }

        for ( EntitledProduct entitledProduct : entitledProducts ) {
            // A match needs the same product number and a compareVersionNumbers(entitled, product)
            // result of 0 or more.
            if ( entitledProduct.getBitNumber() == product.getProductNumber() &&
                 VersionUtils.compareVersionNumbers( entitledProduct.getVersion(), product.getVersion() ) > -1 ) {
                return true;
            }
        }

        // Reached with a non-zero stamp and no matching entitlement, which includes an empty
        // entitlement array.
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.install.ValidatedFik#requiresLicenseFile()
     */
    @Override
    public boolean requiresLicenseFile() {        
        return inner.requiresLicenseFile();
    }
    
    @Override
    public boolean isJITEnabledFik() {        
        return inner.isJITEnabledFik();
    }

    @Override
    public boolean isOllEnabledFik() {
        return inner.isOllEnabledFik();
    }
    
    @Override
    public boolean isTEUEnabledFik() {
        return inner.isTEUEnabledFik();
    }

    @Override
    public Integer[] getProducts() {
        return inner.getProducts();
    }
}
