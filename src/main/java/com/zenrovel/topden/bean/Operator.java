/*
 * An operator's login identity as Gson reads it from JSON, mapping userid onto optId and the other
 * keys onto same-named fields.
 */
package com.zenrovel.topden.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Operator implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class stays
     * compatible.
     */
    private static final long serialVersionUID = 8639447440435875418L;
	@SerializedName("userid")
	public Long optId;
	@SerializedName("username")
	public String userName;

	@SerializedName("captype")
	public Integer captype;

	@SerializedName("telephone")
	public String telephone;

	@SerializedName("token")
	public String token;

	@Override
	public String toString() {
		return "Operator{" +
				"optId=" + optId +
				", userName='" + userName + '\'' +
				", captype=" + captype +
				", telephone='" + telephone + '\'' +
				", token='" + token + '\'' +
				'}';
	}
}
