package com.zenrovel.topden.model.callback;

import com.zenrovel.topden.sal.commom.SalError;

/**
 * Base of every result callback here: each failure arrives through onError.
 */
public abstract class BaseCallback {

    public abstract void onError(SalError error);

}
