/*
 * Maps named products to fixed product numbers and serves each one as an installer condition. A
 * value is satisfied when any product in the given collection has its number; arch is ignored,
 * duplicates do not matter, and an empty collection is never satisfied.
 */
package com.mathworks.install_core_common;

import com.mathworks.install.Product;
import com.mathworks.install.condition.Condition;

import java.util.Collection;

public enum ProductConditions implements Condition
{
    MATLAB(1),
    DISTRIBUTED_COMPUTING_TOOLBOX(80),
    LICENSE_MANAGER(0),
    MATLAB_COMPILER(28),
    MATLAB_COMPILER_SDK(97),
    MATLAB_DISTRIBUTED_COMPUTING_ENGINE(94),
    SIMULINK_VERIFICATION_AND_VALIDATION(93),
    MATLAB_PRODUCTION_SERVER(126), 
    POLYSPACE_BUG_FINDER(164),
    POLYSPACE_CODE_PROVER(165),
    POLYSPACE_BUG_FINDER_SERVER(166),
    POLYSPACE_CODE_PROVER_SERVER(167),
    MATLAB_WEB_APP_SERVER(173)
    
    ;
    private final int bitNum;

    ProductConditions(final int bitNum)
    {
        this.bitNum = bitNum;
    }

    @Override
    public boolean isSatisfied(final String arch, final Collection<? extends Product> products)
    {
        for (final Product product : products)
        {
            // Returns on the first match, so only one product needs the number.
            if (product.getProductNumber() == bitNum)
            {
                return true;
            }
        }
        return false;
    }
}
