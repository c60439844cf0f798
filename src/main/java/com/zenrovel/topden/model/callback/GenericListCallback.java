package com.zenrovel.topden.model.callback;

import java.util.List;

/**
 * Delivers a typed list result; failures come through onError instead.
 */
public abstract class GenericListCallback<T> extends BaseCallback {

    public abstract void onSuccess(List<T> result);

}
