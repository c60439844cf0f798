/*
 * Holds one advertisement entry: an id, the ad URL, a landing page URL, the pm and creative_id
 * fields, a download URL and a useAd switch. Unlike the other beans in this package, it does not
 * implement Serializable.
 */
package com.zenrovel.topden.data.bean;

public class HyyAd {
	/**
	 * This is a constant for splash ads, but no field in this class holds an ad type to compare it
	 * with.
	 */
	public static final int AD_TYPE_SPLASH = 1;

	private Long adId;
	private String adUrl;
	private String landingPageUrl;
	//监测方案
	private String pm;
	//触点素材ID
	private String creative_id;
	private String app_download_url;
	/**
	 * This field is a primitive, so a new instance starts with useAd false until setUseAd is
	 * called.
	 */
	private boolean useAd;

	/**
	 * The no-argument constructor leaves every reference field null.
	 */
	public HyyAd() {
	}

	// only the third argument is stored
	public HyyAd(String ignoredFirst, String ignoredSecond, String adUrl) {
		this.adUrl = adUrl;
	}

	public Long getAdId() {
		return adId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getApp_download_url() {
		return app_download_url;
	}

	public String getCreative_id() {
		return creative_id;
	}

	public String getLandingPageUrl() {
		return landingPageUrl;
	}

	public String getPm() {
		return pm;
	}

	public boolean isUseAd() {
		return useAd;
	}

	public void setAdId(Long adId) {
		this.adId = adId;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public void setApp_download_url(String app_download_url) {
		this.app_download_url = app_download_url;
	}

	public void setCreative_id(String creative_id) {
		this.creative_id = creative_id;
	}

	public void setLandingPageUrl(String landingPageUrl) {
		this.landingPageUrl = landingPageUrl;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public void setUseAd(boolean useAd) {
		this.useAd = useAd;
	}
}
