/*
 * Carries one chosen place's name, address, coordinates and region codes; because every field is a
 * String and the class is Serializable, the whole object can be put into an Intent extra and read
 * back unchanged.
 */
package com.obdavio.videer.model;

import java.io.Serializable;

/**
 * A place picked on the map; it travels back in an Intent.
 */
public class BaiduPoiModel implements Serializable {
  private String name;
  private String city;
  private String address;
  /**
   * uid can be set but has no getter, so code outside this class cannot read it back.
   */
  private String uid;
  /**
   * Latitude and longitude are kept as strings, so a caller that needs numbers must parse them and
   * handle a null or malformed value itself.
   */
  private String latitude;
  private String longitude;
  private String cityCode;
  private String province;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCity() {
    return city;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public String getLatitude() {
    return latitude;
  }

  public void setLatitude(String latitude) {
    this.latitude = latitude;
  }

  public String getLongitude() {
    return longitude;
  }

  public void setLongitude(String longitude) {
    this.longitude = longitude;
  }

  public String getCityCode() {
    return cityCode;
  }

  public void setCityCode(String cityCode) {
    this.cityCode = cityCode;
  }

  public String getProvince() {
    return province;
  }

  public void setProvince(String province) {
    this.province = province;
  }
}
