/*
 * Request body that Gson writes as JSON under the keys "imei", "driver" and "registerKey"; the
 * setters fill it before sending.
 */
package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetJourneyStatusRequest {

    @SerializedName("imei")
    @Expose
    private String imei;

    @SerializedName("driver")
    @Expose
    private String driver;

    /**
     * Gson leaves null fields out of the written JSON by default, so an unset key is absent rather
     * than sent as null.
     */
    @SerializedName("registerKey")
    @Expose
    private String registerKey;

    public String getRegisterKey() {
        return registerKey;
    }

    public void setRegisterKey(String registerKey) {
        this.registerKey = registerKey;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

}
