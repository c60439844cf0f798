package com.zenrovel.topden.model.callback;

/**
 * Delivers a single Long on success, failures through onError2.
 */
public abstract  class LongCallback extends BaseCallback{

    public abstract void onSuccess(Long id);

}
