/*
 * Holds one resolved location: address text, administrative code, province, city, district,
 * country, and latitude and longitude. Fields are package-private, with public getters and
 * setters. Strings stay null and coordinates stay 0.0 until they are set. AmapLocator fills every
 * field from one successful fix and hands the object to the callback.
 */
package com.brivono;

public class LocationInfo {
    String address;
    /**
     * Administrative area code exactly as the location service reports it.
     */
    String adCode;
    String province;
    String city;
    String district;
    String country;
    double latitude;
    double longitude;

    public String getAddress() {
        return address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
