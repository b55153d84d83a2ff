/*
 * Runs one HTTP request (POST, GET, PUT or DELETE) on an AsyncTask background thread and hands the
 * outcome to a listener as a JSON string. A caller fills the request fields through one of the
 * callService overloads, which then calls execute(). doInBackground picks a helper by mMethodName
 * and gives it a fresh DefaultHttpClient; the helper stores the status code under "statusCode" and
 * the parsed body under "resultObject". onPostExecute then passes that string to the listener on
 * the UI thread. An AsyncTask instance runs only once, so each request needs a new
 * RDServerHandler.
 */
package com.dp.common;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RDServerHandler extends AsyncTask<Void, Void, String> {

	private OnPostExecuteListener mPostExecuteListener = null;
	private String mUrlString = "";
	private String mContentType = "";
	private String mBodyString = "";
	/**
	 * When non-null, POST sends these as a form-encoded body instead of mBodyString; no other
	 * method reads them.
	 */
	List<NameValuePair> mParameters;
	/**
	 * Compared case-insensitively in doInBackground and again inside the POST and PUT helpers.
	 */
	private String mMethodName = "";
	private String mAuthorizationheader = "";
	
	/**
	 * The listener is checked after the fields are assigned but before execute(), so a null
	 * listener throws and no request is sent. The raw body here is sent by PUT and POST.
	 */
	public void callService(String urlString, String contentType, String body,
			String methodName, String authorizationheader, OnPostExecuteListener postexecuteListener) throws Exception {
		mUrlString = urlString;
		mContentType=contentType;
		mBodyString =body;
		mMethodName = methodName;
		mAuthorizationheader = authorizationheader;
		mPostExecuteListener = postexecuteListener;
		if (mPostExecuteListener == null) {
			throw new Exception("Param cannot be null.");
		}
		execute();
	}
	
	/**
	 * Form-parameter overload. It leaves mBodyString at "", so a PUT sent through it carries an
	 * empty body, while a POST sends the encoded parameters.
	 */
	public void callService(String urlString, String contentType, List<NameValuePair> parameters,
			String methodName, String authorizationheader, OnPostExecuteListener postexecuteListener) throws Exception {
		mUrlString = urlString;
		mContentType=contentType;
		mParameters = parameters;
		mMethodName = methodName;
		mAuthorizationheader = authorizationheader;
		mPostExecuteListener = postexecuteListener;
		if (mPostExecuteListener == null) {
			throw new Exception("Param cannot be null.");
		}
		execute();
	}
	

	@Override
	protected String doInBackground(Void... params) {
		// A method name other than the four leaves this "", so the listener gets an empty string
		// rather than "{}".
		String responseString = "";
		if (mMethodName.equalsIgnoreCase("POST")) {
			responseString = callPostMethod(new DefaultHttpClient());
		} else if (mMethodName.equalsIgnoreCase("GET")) {
			responseString = callGetMethod(new DefaultHttpClient());
		}else if (mMethodName.equalsIgnoreCase("PUT")) {
			responseString = callPUTMethod(new DefaultHttpClient());
		}else if (mMethodName.equalsIgnoreCase("DELETE")) {
			responseString = callDeleteMethod(new DefaultHttpClient());
		}
		return responseString;
	}

	private String callPostMethod(HttpClient httpClient) {
		org.json.JSONObject resultJSONObject;
		resultJSONObject = new org.json.JSONObject();

		try {
			HttpPost httppost;
			// doInBackground only calls this for POST, so the else branch returning "{}" runs only
			// if the helper is reached some other way.
			if (mMethodName.equalsIgnoreCase("POST")) {
				httppost = new HttpPost(mUrlString);
				httppost.setHeader("Content-type", mContentType);
				httppost.setHeader("Authorization", mAuthorizationheader);
				if (mParameters != null) {
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(mParameters);
					httppost.setEntity(ent);
				} else {
					// Used when no parameter list was given, including the default "" body.
					httppost.setEntity(new StringEntity(mBodyString, "UTF8"));
				}
			} else {
				return resultJSONObject.toString();
			}
			// An IOException from here or from reading the entity skips all puts, and the caller
			// receives "{}".
			HttpResponse resp = httpClient.execute(httppost);
			int statusCode = resp.getStatusLine().getStatusCode();
			HttpEntity entity = resp.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				try {
					// statusCode is stored before parsing, so a body that fails to parse still
					// reports the status.
					resultJSONObject.put("statusCode", statusCode);
					String result = convertStreamToString(instream);
					// nextValue reads only the first JSON value. For example, "[1,2]" is stored as
					// an array, but a body of 42 yields an Integer, takes the else branch and is
					// stored as the raw text "42\n". An empty body throws JSONException.
					Object json = new JSONTokener(result).nextValue();
					if (json instanceof JSONArray) {
						resultJSONObject.put("resultObject",
								(JSONArray) json);
					} else if (json instanceof JSONObject) {
						resultJSONObject.put("resultObject",
								(JSONObject) json);
					} else {
						resultJSONObject.put("resultObject", result);
					}
				} catch (JSONException e) {
					// Here resultObject is absent, leaving only statusCode, e.g.
					// {"statusCode":204} for an empty body.
					e.printStackTrace();
				}
			} else {
				try {
					resultJSONObject.put("statusCode", statusCode);
					// With no entity, POST records an empty resultObject; PUT records only the
					// status.
					resultJSONObject.put("resultObject", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultJSONObject.toString();
	}
	
	/**
	 * A PUT with no response entity yields only the statusCode. An IOException yields "{}".
	 */
	private String callPUTMethod(HttpClient httpClient){
		org.json.JSONObject resultJSONObject;

		resultJSONObject = new org.json.JSONObject();

		try {
			HttpPut putOptions;
			if (mMethodName.equalsIgnoreCase("PUT")) {
				putOptions = new HttpPut(mUrlString);
				putOptions.setHeader("Content-type", mContentType);
				putOptions.setHeader("Authorization", mAuthorizationheader);
				putOptions.setEntity(new StringEntity(mBodyString, "UTF8"));
			} else {
				return resultJSONObject.toString();
			}
			HttpResponse resp = httpClient.execute(putOptions);
			int statusCode = resp.getStatusLine().getStatusCode();
			HttpEntity entity = resp.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();

				try {
					// As in POST, the status is kept when the body fails to parse.
					resultJSONObject.put("statusCode", statusCode);
					String result = convertStreamToString(instream);
					Object json = new JSONTokener(result).nextValue();
					if (json instanceof JSONArray) {
						resultJSONObject.put("resultObject", (JSONArray) json);
					} else if (json instanceof JSONObject) {
						resultJSONObject.put("resultObject", (JSONObject) json);
					} else {
						resultJSONObject.put("resultObject", result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					resultJSONObject.put("statusCode", statusCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return resultJSONObject.toString();
	}
	
	
	private String callGetMethod(HttpClient httpClient){
		org.json.JSONObject resultJSONObject;

		resultJSONObject = new org.json.JSONObject();

		try {
			HttpGet http_get_request = new HttpGet(mUrlString);
			http_get_request.setHeader("Content-type", mContentType);
			http_get_request.setHeader("Authorization", mAuthorizationheader);
			HttpResponse resp = httpClient.execute(http_get_request);
			int statusCode = resp.getStatusLine().getStatusCode();
			HttpEntity entity = resp.getEntity();
			// Stored before the entity is read, so the JSONException from an empty or malformed
			// body, caught by the generic Exception handler below, still leaves the status in the
			// result.
			resultJSONObject.put("statusCode", statusCode);
			if (entity != null) {
				InputStream instream = entity.getContent();

				String result = convertStreamToString(instream);
				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONArray) {
					// Same first-value rule as POST: scalars fall through and are kept as the raw
					// text, trailing newline included.
					resultJSONObject.put("resultObject", (JSONArray) json);
				} else if (json instanceof JSONObject) {
					resultJSONObject.put("resultObject", (JSONObject) json);
				} else {
					resultJSONObject.put("resultObject", result);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultJSONObject.toString();
	}
	
	private String callDeleteMethod(HttpClient httpClient){
		org.json.JSONObject resultJSONObject;

		resultJSONObject = new org.json.JSONObject();

		try {
			HttpDelete http_delete_request = new HttpDelete(mUrlString);
			http_delete_request.setHeader("Content-type", mContentType);
			http_delete_request.setHeader("Authorization", mAuthorizationheader);
			HttpResponse resp = httpClient.execute(http_delete_request);
			int statusCode = resp.getStatusLine().getStatusCode();
			HttpEntity entity = resp.getEntity();
			// Same ordering as GET: the status survives a parse failure, and a missing entity
			// leaves only statusCode.
			resultJSONObject.put("statusCode", statusCode);
			if (entity != null) {
				InputStream instream = entity.getContent();

				String result = convertStreamToString(instream);
				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONArray) {
					resultJSONObject.put("resultObject", (JSONArray) json);
				} else if (json instanceof JSONObject) {
					resultJSONObject.put("resultObject", (JSONObject) json);
				} else {
					resultJSONObject.put("resultObject", result);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println(e);
			e.printStackTrace();
		} catch (Exception e) {
			// Covers JSONException from parsing, so DELETE never throws to doInBackground.
			e.printStackTrace();
		}
		return resultJSONObject.toString();
	}

	@Override
	protected void onPostExecute(String resultString) {
		// callService throws before execute() when the listener is null, so for requests started
		// that way this is always non-null.
		if (mPostExecuteListener != null) {
			mPostExecuteListener.onPostExecute(resultString);
		}
	}

	/**
	 * Receives the JSON result string, "{}" after a transport failure, or "" when the method name
	 * matched nothing.
	 */
	public interface OnPostExecuteListener {
		public void onPostExecute(String resultString);
	}

	private static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means theres no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		// The reader uses the platform default charset, whatever charset the response declares.
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips every line terminator and this re-adds "\n", so "a\r\nb" becomes
				// "a\nb\n"; non-empty output always ends with a newline.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read failure keeps whatever lines were already read, so the caller may parse
			// partial text.
			e.printStackTrace();
		} finally {
			try {
				// Closes the stream it was given even on failure, which is why callers never close
				// instream themselves.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
