package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of getAllPosts with the keys "userId", "offset" and "imei". The offset is the page number
 * as text, starting at "1".
 */
public class GetAllPostRequest {

    @SerializedName("userId")
    @Expose
    private String userId;
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("imei")
    @Expose
    private String imei;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

}
