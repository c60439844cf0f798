/*
 * Serializable clinic record that ClinicDao maps to the CLINIC table. The seven-argument
 * constructor takes exactly the stored columns; the province, city and area names reach an object
 * only through their setters. equals and hashCode both rest on clinicId alone, so hash-based
 * collections treat two copies with the same id as one clinic.
 */
package com.zenrovel.topden.data.bean.dict;

import java.io.Serializable;

/**
 * 诊所. clinicId, name, pinyin, address and the province/city/area ids are stored in the
 * dictionary database; the province, city and area names are only filled in while a new clinic
 * is being entered. Two clinics are equal when their clinicIds are, so a selected set keeps
 * matching a reloaded list.
 */
public class Clinic implements Serializable {

    private Long clinicId;
    private String name;
    private String pinyin;
    private String address;
    private Long provinceId;
    /**
     * Not a column: ClinicDao neither binds nor reads this field, so a save followed by a reload
     * gives null here, and the same holds for cityName and areaName.
     */
    private String provinceName;
    private Long cityId;
    private String cityName;
    private Long areaId;
    private String areaName;

    /**
     * Leaves every field null, including clinicId. Such a clinic equals only itself until an id is
     * set.
     */
    public Clinic() {
    }

    /**
     * Argument order matches ClinicDao.readEntity's column order: id, name, pinyin, address,
     * province, city, area.
     */
    public Clinic(Long clinicId, String name, String pinyin, String address, Long provinceId, Long cityId, Long areaId) {
        this.clinicId = clinicId;
        this.name = name;
        this.pinyin = pinyin;
        this.address = address;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.areaId = areaId;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public Long getCityId() {
        return cityId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Clinic)) {
            return false;
        }
        Clinic other = (Clinic) o;
        // A null clinicId never matches, even another clinic whose id is also null. For example,
        // two unsaved new clinics are unequal, while clinics with id 12 loaded from two queries
        // are equal.
        return clinicId != null && clinicId.equals(other.clinicId);
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since equal clinics always share a non-null id. Setting clinicId on
        // a clinic that already sits in a HashSet changes its hash, so the set no longer finds it;
        // the id has to be set before the clinic is added.
        return clinicId != null ? clinicId.hashCode() : 0;
    }

}
