/*
 * Defines integer request-type codes, numbered 0 to 23 without gaps, and three callbacks for
 * failure, cancellation and completion. Each callback carries one of these codes, so a single
 * implementer can tell which request an outcome belongs to. Fields declared in an interface are
 * implicitly static and final, so the codes are compile-time constants.
 */
package com.dp.common;

/**
 * Webservices Call back constants values.
 * 
 * 
 */
public interface IServiceCallBacks {

	public int USER_LOGIN_STATUS = 0;

	public int ALL_SAFETY_PINS = 1;

	public int PUBLISH_STAMPS = 2;

	public int ADD_STAMPS = 3;

	public int FACEBOOK_LOGIN = 4;

	public int ADD_CHAT_FRIEND = 5;
	public int ACCEPTED_FRIEND = 6;
	public int ALL_SAFE_STAMPS = 7;
	public int ALL_UNSAFE_STAMPS = 8;
	public int NOTIFY_ME = 9;
	public int UP_POLICE = 10;
	public int NOIDA_REG = 11;
	public int POST_VIDEO = 12;
	public int PING_SERVER=13;
	public int SIGN_UP=14;
	public int TRACK_ME=15;
	public int REG_KEY=16;
	public int REPORT_JOURNEY=17;
	public int VALIDATE_DRIVER=18;
	public int REPORT_JOURNEY_DETAILS = 19;
	public int REPORT_JOURNEY_DETAILS_SOS = 20;
	public int GET_KEY_DETAILS=21;
	public int SAVE_DEVICE_TOKEN = 22;
	public int UPDATE_JOURNEY_DETAILS = 23;



	/**
	 * Error Occured.
	 * 
	 * @param error
	 * @param requestType
	 */
	public void onError(String error, int requestType);

	/**
	 * Service Request cancelled.
	 * 
	 * @param requestType
	 */
	public void onRequestCancel(String canceltitle, int requestType);

	/**
	 * Service request completed.
	 * 
	 * @param response
	 * @param requestType
	 */
	public void onRequestComplete(String response, int requestType);

}
