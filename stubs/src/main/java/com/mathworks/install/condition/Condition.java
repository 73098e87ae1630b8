// Stand-in for the installer host: a condition on the architecture and the products.
package com.mathworks.install.condition;

import com.mathworks.install.Product;

import java.util.Collection;

public interface Condition {

    boolean isSatisfied(String arch, Collection<? extends Product> products);
}
