/*
 * Serializable title plus an ordered LinkedList of MedicalItem entries.
 */
package com.zenrovel.topden.bean;

import java.io.Serializable;
import java.util.LinkedList;

public class MedicalAdviceData implements Serializable {
    public String title;
    public LinkedList<MedicalItem> items;
}
