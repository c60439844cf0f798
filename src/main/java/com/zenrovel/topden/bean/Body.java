/*
 * Base for message bodies; subclasses fill the protected type tag.
 */
package com.zenrovel.topden.bean;

public class Body {
    protected String type;
}
