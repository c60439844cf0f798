/*
 * Empty abstract base shared by the account, dictionary and message database helpers.
 */
package com.zenrovel.topden.data.source.local.dao.helper;

public abstract class DBHelper {

}
