/*
 * Two constant fragment identifier strings, each equal to its own field name.
 */
package com.pt.ptbase.Activity.Base;

/**
 * Fragment的标识
 */
public class  BaseFragmentEnum {
    public final static String MainH5Frag = "MainH5Frag";
    public final static String PTDefaultH5Frag = "PTDefaultH5Frag";//默认的H5
}
