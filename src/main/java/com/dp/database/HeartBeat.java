package com.dp.database;

public class HeartBeat {

    /**
     * One Track Me heartbeat row read back by DBHelper. id is the row's key; every other value is
     * kept as the text stored in its column.
     */
    private int id;
    private String trackId, trackEvent, latitude, longitude, timeStamp, speed, accuracy, batteryLevel, distance;

    public void setId(int id) {
        this.id = id;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setTrackEvent(String trackEvent) {
        this.trackEvent = trackEvent;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
