/*
 * Holds the data describing a downloadable patch: a version number, a download path, an md5 value
 * and a channel name. It has plain accessors and a toString that lists all four.
 */
package com.zenrovel.topden.data.bean;

import java.io.Serializable;

/**
 * Hot Fix JAVA DO
 */
public class HotFix implements Serializable{

	private Integer version;//版本号
	private String jarPath;//下载路径
	private String md5;//md5值
	private String  chanel;//channel

	public String getChanel() {
		return chanel;
	}

	public String getJarPath() {
		return jarPath;
	}

	public String getMd5() {
		return md5;
	}

	public Integer getVersion() {
		return version;
	}

	public void setChanel(String chanel) {
		this.chanel = chanel;
	}

	public void setJarPath(String jarPath) {
		this.jarPath = jarPath;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "HotFix{" +
				"version=" + version +
				", jarPath='" + jarPath + '\'' +
				", md5='" + md5 + '\'' +
				", chanel='" + chanel + '\'' +
				'}';
	}
}
