/*
 * Checks that DWSEnabledValidatedFik, wrapping a ValidatedFikImpl and given an entitlement for
 * product 1, still answers false to canInstall for that product at both counts tried and to
 * canActivate, while get returns the wrapped key text unchanged.
 */
package com.mathworks.install_core_common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mathworks.install.AvailableProductImpl;
import com.mathworks.install.Product;
import com.mathworks.install.ValidatedFik;
import com.mathworks.install.ValidatedFikImpl;
import com.mathworks.webservices.dws.client.rest.model.EntitledProduct;

import org.junit.jupiter.api.Test;

class DWSEnabledValidatedFikTest {

    @Test
    void refusedKeyStaysRefusedWhateverTheEntitlements() {
        final ValidatedFik key = new DWSEnabledValidatedFik(new ValidatedFikImpl("KEY-123"), new EntitledProduct[] { new EntitledProduct(1, "99.0") });
        // Product number 1 matches the entitlement's, so the test covers an entitled product.
        final Product product = new AvailableProductImpl(1, "Product 1", "26.2", true);
        assertFalse(key.canInstall(product, 0));
        assertFalse(key.canInstall(product, 42));
        assertFalse(key.canActivate());
        assertEquals("KEY-123", key.get());
    }
}
