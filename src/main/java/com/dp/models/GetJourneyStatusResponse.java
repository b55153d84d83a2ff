package com.dp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getJourneyStatus. Its "status" and "journeyId" are read straight from the JSON by the
 * callers; this class carries the reported journey's driver, under the key "driver".
 */
public class GetJourneyStatusResponse {

    /**
     * Null when the reply has no "driver" object.
     */
    @SerializedName("driver")
    @Expose
    private GetJourneyStatusResponseData driver;

    public GetJourneyStatusResponseData getDriver() {
        return driver;
    }

}
