package com.zenrovel.topden.model.callback;

/**
 * Delivers a single Long on success, failures through onError.
 */
public abstract  class LongCallback extends BaseCallback{

    public abstract void onSuccess(Long id);

}
