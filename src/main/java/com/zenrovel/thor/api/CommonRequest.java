package com.zenrovel.thor.api;

import java.io.Serializable;

/**
 * Base of every thor request body (query, count, group by, add, mod, del). It carries no fields of
 * its own.
 */
public class CommonRequest implements Serializable {

}
