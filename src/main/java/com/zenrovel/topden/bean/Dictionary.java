/*
 * One dictionary entry with id, name and selection flag, plus a cached pinyin form of the name.
 */
package com.zenrovel.topden.bean;

import com.zenrovel.lirary.utils.CharacterParser;
import com.zenrovel.topden.utils.StringUtil;

import java.io.Serializable;

public class Dictionary implements Serializable {
    public long id;
    public String name;
    public boolean isSelected;
    private String pinyin;

    /**
     * Computed through CharacterParser on first use and cached; recomputed whenever the cache is
     * empty.
     */
    public String getPinyin() {
        if (StringUtil.isEmpty(pinyin)) {
            pinyin = "" + CharacterParser.getInstance().getSelling(name);
        }
        return pinyin;
    }
}
