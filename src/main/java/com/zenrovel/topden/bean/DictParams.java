/*
 * Bundles a DictionaryActivity.DicType fixed at construction with public flags, preselected codes
 * and counts that callers set directly.
 */
package com.zenrovel.topden.bean;

import com.zenrovel.topden.ui.dictionary.DictionaryActivity;

import java.io.Serializable;

public class DictParams implements Serializable {
    public boolean single;
    public boolean search;
    public Integer[] selectedSpecials;
    public int selectedCount;
    public int extraId;
    public DictionaryActivity.DicType dicType;

    public DictParams(DictionaryActivity.DicType dicType) {
        this.dicType = dicType;
    }
}
