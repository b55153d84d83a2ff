/*
 * Has no fields, so Gson turns any "request" object into an empty instance.
 */
package com.dp.models;

public class PostRequestData {

}
