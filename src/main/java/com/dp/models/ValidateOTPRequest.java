package com.dp.models;

/**
 * Body type of IRetrofitAPIMethods.validateOTP. No code sends that request, so this class has no
 * fields and Gson writes it as an empty object.
 */
public class ValidateOTPRequest {

}
