/*
 * Default factory whose adapt builds a new DefaultRetryPolicy on each call, each one registering
 * its own connectivity receiver on the given context.
 */
package com.belvelio.library.im.retrypolicy;

import android.content.Context;

/**
 * description: default retry factory
 */

public class RetryPolicyFactory implements IRetryPolicy.RetryPolicyFactory {
    @Override
    public IRetryPolicy adapt(Context context) {
        return new DefaultRetryPolicy(context);
    }
}
