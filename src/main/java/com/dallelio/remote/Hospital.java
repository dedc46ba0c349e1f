/*
 * Plain holder for one hospital as sent by the remote API. The two getters replace a blank
 * description or appointment with a fixed placeholder text, so callers never receive an empty
 * value.
 */
package com.dallelio.remote;

import com.dallelio.commons.StringUtils;

public class Hospital {
    public long id;
    public String uuid;
    public long cityId;
    public String city;
    public long provinceId;
    public String province;
    public String name;
    public String type;
    public String logo;
    public double latitude;
    public double longitude;
    public String address;
    public String tel;
    public String url;
    public String description;
    public String appointment;

    public String getDescription() {
        return StringUtils.isBlank(description) ? "暂无" : description;
    }

    public String getAppointment() {
        return StringUtils.isBlank(appointment) ? "暂无" : appointment;
    }
}
