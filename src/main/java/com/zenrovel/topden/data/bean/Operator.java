/*
 * Holds one operator's account data as a plain Serializable bean with getters and setters, mapped
 * to and from JSON by fastjson. Every field is a nullable wrapper or String, so a missing JSON key
 * leaves null rather than zero.
 */
package com.zenrovel.topden.data.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class Operator implements Serializable{

    /**
     * Fixed version number for Java serialization; changing it makes previously serialized
     * instances fail to load.
     */
    private static final long serialVersionUID = 8639447440435875418L;
    private Integer captype;
    private String unionid;

    // 个人信息
    private String username;
    private String wechatname;
    private String wechatphoto;
    private String telephone;
    private String wechatid;
    private String invitecode;
    /**
     * fastjson reads and writes this field under the key "userid", not "optId", so a payload that
     * uses "optId" leaves it unset.
     */
    @JSONField(name="userid")
    private Long optId;
    private String token;

    /**
     * The public no-argument constructor lets fastjson build an empty instance and then fill it
     * through the setters.
     */
    public Operator(){}
    public Integer getCaptype() {
        return captype;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public Long getOptId() {
        return optId;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getToken() {
        return token;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUsername() {
        return username;
    }

    public String getWechatid() {
        return wechatid;
    }

    public String getWechatname() {
        return wechatname;
    }

    public String getWechatphoto() {
        return wechatphoto;
    }

    public void setCaptype(Integer captype) {
        this.captype = captype;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public void setOptId(Long optId) {
        this.optId = optId;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWechatid(String wechatid) {
        this.wechatid = wechatid;
    }

    public void setWechatname(String wechatname) {
        this.wechatname = wechatname;
    }

    public void setWechatphoto(String wechatphoto) {
        this.wechatphoto = wechatphoto;
    }
}
