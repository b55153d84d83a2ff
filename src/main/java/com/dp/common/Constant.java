package com.dp.common;

/**
 * Fixed values shared by the web service calls and the offline SOS text.
 */
public class Constant {

    /**
     * Address of the web service. Every caller appends a relative path to it, and Retrofit needs
     * it to end in "/". Read once, when this class is first used, from the Java system property
     * "himmat.base.url"; without it the service is looked for on this machine at port 8080.
     */
    public static final String BASE_URL = System.getProperty("himmat.base.url", "http://127.0.0.1:8080/");

    /**
     * The device key. It is sent to the server as "imei", stored as "deviceId" and closes the
     * offline SOS text.
     */
    public static final String CONS_KEY = "HIMMAT-ANDROID";

    /**
     * The keyword at the head of the offline SOS text sent to the police SMS gateway, followed by a
     * space and "type|latitude|longitude|registration number|date|device key".
     */
    public static final String OFFLINE_SOS_KEYWORD_NIC_SERVER = "HIMMAT";
}
