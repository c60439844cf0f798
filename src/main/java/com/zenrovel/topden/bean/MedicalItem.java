/*
 * Serializable holder for one content string of a list.
 */
package com.zenrovel.topden.bean;

import java.io.Serializable;

public class MedicalItem implements Serializable {
    public String content;
}
