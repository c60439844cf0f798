/*
 * Pairs a dentist id with that dentist's User record as two public fields, each named explicitly
 * for fastjson.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OperatorDentist implements Serializable {

    @JSONField(name = "dentistid")
    public Long dentistid;

    @JSONField(name = "dentist")
    public User dentist;

}
