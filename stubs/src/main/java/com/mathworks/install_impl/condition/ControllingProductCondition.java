// Stand-in for the installer host: satisfied when the products hold a controlling product, one
// that installs an application of its own.
package com.mathworks.install_impl.condition;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;
import java.util.Set;

public class ControllingProductCondition implements Condition {

    private static final Set<Integer> CONTROLLING_PRODUCTS = Set.of(1, 126, 164, 165, 166, 167, 173);

    @Override
    public boolean isSatisfied(final String arch, final Collection<? extends Product> products) {
        return products.stream().anyMatch(product -> CONTROLLING_PRODUCTS.contains(product.getProductNumber()));
    }
}
