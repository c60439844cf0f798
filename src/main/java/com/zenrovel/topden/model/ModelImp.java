/*
 * Base for the models, defining NetMode: network, cache, or cache falling back to network.
 */
package com.zenrovel.topden.model;

public abstract class ModelImp {

    public enum NetMode {
        FROM_NET, FROM_CACHE, FROM_CACHE_OR_NET
    }
}
