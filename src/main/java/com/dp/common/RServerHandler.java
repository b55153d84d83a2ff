/*
 * Runs one HTTP request per task on a background thread and hands the reply text to a listener on
 * the UI thread. A caller fills the request fields through callService, which starts the task.
 * doInBackground then picks the POST, GET, PUT or DELETE routine by method name. Each routine
 * builds a fresh client from getHttpClient, applies the content type, authorization and extra
 * headers with one-minute timeouts, sends the request and formats the reply. The static cookies
 * list is shared by every instance: the first response that carries cookies fills it, and each
 * later client is seeded from it. An instance can run only once, so getSharedServerHandler hands
 * out a new one after the previous one has started.
 */
package com.dp.common;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
 * Server handler handles all the calls with server.
 */
public class RServerHandler extends AsyncTask<Void, Void, String> {

	/*
	 * Interface for { application-callback-listener }
	 */
	public interface OnPostExecuteListener {
		/**
		 * Called on the UI thread with one of these: the raw POST body, a JSON envelope for GET,
		 * PUT or DELETE, the string "timeout", or an empty string when the method name matches
		 * none of the four verbs.
		 */
		public abstract void onPostExecute(String result);
	}

	/*
	 * Attributes.
	 */

	final static String TAG = "RDServerHandler";
	/**
	 * Cookies captured from the first response that returns any; shared by every instance and
	 * copied into each new client by getHttpClient. Null means none have been captured yet, so the
	 * next response is checked again.
	 */
	public static List<Cookie> cookies;
	/**
	 * Extra headers applied after Content-type and Authorization. Every request routine iterates
	 * its keys, so it must be non-null; pass an empty JSONObject when there are no extra headers.
	 */
	private JSONObject mHeadersObject;
	private OnPostExecuteListener mPostExecuteListener = null;
	private String mUrlString = "";
	private String mContentType = "";
	private String mBodyString = "";
	/**
	 * Compared case-insensitively against POST, GET, PUT and DELETE in doInBackground.
	 */
	private String mMethodName = "";
	private String mAuthorizationheader = "";
	private List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

	private Context mContext = null;
	/**
	 * Created lazily. An AsyncTask can be executed only once, so once this shared instance has
	 * carried a callService, getSharedServerHandler replaces it with a new one.
	 */
	private static RServerHandler mSharedServerHandler = null;

	/*
	 * Methods.
	 */

	/**
	 * Static method which return shared server-handler's reference.
	 * 
	 */
	public static RServerHandler getSharedServerHandler() {

		// Replaces the instance once it is running or finished. A PENDING one is returned again,
		// so two callers that fetch it before either calls callService share the same fields.
		if (null == mSharedServerHandler || mSharedServerHandler.getStatus() != Status.PENDING) {
			mSharedServerHandler = new RServerHandler();
		}

		return mSharedServerHandler;

	}

	/**
	 * Default Constructor
	 * 
	 */
	public RServerHandler() {

	}

	/**
	 * This method handles all the calls towards all server-methods.
	 * 
	 * @param urlString
	 * @param contentType
	 * @param bodyString
	 * @param methodName
	 * @param headersObject
	 * @param postExecuteListsner
	 * @param context
	 * @throws Exception
	 */
	public void callService(String urlString, String contentType,
			String bodyString, String methodName, String authorizationheader,
			JSONObject headersObject, OnPostExecuteListener postExecuteListsner,
			Context context) throws Exception {

		// Assigns received values from server-method to local class-variables.
		mUrlString = urlString;
		mContentType = contentType;
		mBodyString = bodyString;
		mMethodName = methodName;
		mAuthorizationheader = authorizationheader;
		mHeadersObject = headersObject;
		mContext = context;
		mPostExecuteListener = postExecuteListsner;
		// The fields are assigned before this check, so with a null listener the task is left set
		// up but not executed, and it stays PENDING.
		if (mPostExecuteListener == null) {
			throw new Exception("Param cannot be null.");
		}
		// AsyncTask.execute throws IllegalStateException if this instance was already executed, so
		// each callService needs a fresh or still-pending instance.
		execute();

	}
	/**
	 * Same as the overload above, but it also stores listNamePair. Here a null listener is only
	 * printed and the task still runs; onPostExecute then skips the callback.
	 */
	public void callService(String urlString, String contentType,
			String bodyString, String methodName, String authorizationheader,
			JSONObject headersObject, List<NameValuePair> listNamePair, OnPostExecuteListener postExecuteListsner,
			Context context) {

		// Assigns received values from server-method to local class-variables.
		mUrlString = urlString;
		mContentType = contentType;
		mBodyString = bodyString;
		mMethodName = methodName;
		mAuthorizationheader = authorizationheader;
		mHeadersObject = headersObject;
		mContext = context;
		nameValuePair=listNamePair;
		mPostExecuteListener = postExecuteListsner;
		if (mPostExecuteListener == null) {
			Exception e;
			try {
				e = new Exception("Param cannot be null.");
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		execute();

	}

	/**
	 * Implements server-call in background thread -> post-execute will be
	 * called where received response will be returned to applicants's
	 * callbacks.
	 * 
	 */
	@Override
	protected String doInBackground(Void... arg0) {

		String returningResult = "";

		// Verbs are matched without regard to case. Any other name leaves the empty string as the
		// result handed to the listener.
		if (mMethodName.equalsIgnoreCase("POST")) {

			// Calls "callPostMethod" method to hit POST-call.
			returningResult = callPostMethod(getHttpClient());

		} else if (mMethodName.equalsIgnoreCase("GET")) {

			// Calls "callGetMethod" method to hit GET-call.
			returningResult = callGetMethod(getHttpClient());

		} else if (mMethodName.equalsIgnoreCase("PUT")) {

			// Calls "callPUTMethod" method to hit PUT-call.
			returningResult = callPUTMethod(getHttpClient());

		} else if (mMethodName.equalsIgnoreCase("DELETE")) {

			// Calls "callDeleteMethod" method to hit DELETE-call.
			returningResult = callDeleteMethod(getHttpClient());

		}

		return returningResult;

	}

	/**
	 * Method that initialize and return DefaultHttpClient.
	 * 
	 */
	public static DefaultHttpClient getHttpClient() {

		Log.i(TAG, "getHttpClient");
		// A new client is made for each request, so the only state carried from one request to the
		// next is the static cookies list copied in below.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter(
				ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		if (cookies != null) {

			Log.i(TAG, "cookies!=null");
			int count = cookies.size();
			for (int i = 0; i < count; i++) {

				Log.i(TAG, "adding cookies:" + cookies.get(i).getName() + ":"
						+ cookies.get(i).getValue());
				httpClient.getCookieStore().addCookie(cookies.get(i));

			}

		}
		return httpClient;

	}

	/**
	 * Make POST call to server.
	 * 
	 * @param httpClient
	 */
	private String callPostMethod(DefaultHttpClient httpClient) {
		JSONObject returnObject = new JSONObject();
		try {

			// Always true when reached from doInBackground. If it were false, the empty envelope
			// "{}" would be returned.
			if (mMethodName.equalsIgnoreCase("POST")) {

				HttpPost request = new HttpPost(mUrlString);

				Log.e("::: URL ::: ", mUrlString + "");

				// Set before the custom headers. setHeader overwrites a header with the same name,
				// so a Content-type or Authorization key in mHeadersObject replaces these values.
				request.setHeader("Content-type", mContentType);
				request.setHeader("Authorization", mAuthorizationheader);
				// The body is encoded as UTF-8. An encoding failure lands in the
				// UnsupportedEncodingException branch and falls through to return "{}".
				request.setEntity(new StringEntity(mBodyString,
						"UTF8"));

				HttpParams params1 = request.getParams();
				// Both the connect timeout and the socket-read timeout are 60000 ms, one minute.
				// Exceeding either surfaces as one of the timeout exceptions caught below.
				HttpConnectionParams.setConnectionTimeout(params1, 60000);
				HttpConnectionParams.setSoTimeout(params1, 60000);

				Iterator<String> keysIterator = mHeadersObject.keys();

				while (keysIterator.hasNext()) {

					String key = keysIterator.next();

					// A key whose value cannot be read as a string is skipped, so the remaining
					// headers are still sent.
					try {

						String value = mHeadersObject.getString(key);
						request.setHeader(key, value);

					} catch (Exception e) {

						e.printStackTrace();

					}

				}

				HttpResponse response = httpClient.execute(request);
				Log.e("1st response :: ", response + "");

				// Cookies are captured only once. The first response whose store holds at least
				// one cookie fixes the shared list; an empty store resets it to null so a later
				// response is checked again.
				if (cookies == null) {

					try {

						cookies = httpClient.getCookieStore().getCookies();
						int count = cookies.size();
						if (count != 0) {

							for (int i = 0; i < count; i++) {

								Log.i(TAG, "found cookies:" + cookies.get(i).getName() + ":"
										+ cookies.get(i).getValue());

							}

						} else {

							cookies = null;

						}

					} catch (Exception e) {

						cookies = null;

					}

				}

				int statusCode = response.getStatusLine().getStatusCode();
				HttpEntity httpEntity = response.getEntity();
				Log.e("entity response :: ", httpEntity + "");

				if (httpEntity != null) {

					try {

						// The status code is put into returnObject, but this branch returns the
						// raw body, so a POST caller gets the server text without the status.
						// returnObject is returned, as "{}", only when there is no entity or an
						// exception is caught.
						returnObject.put("statusCode", statusCode);
						String responseString = EntityUtils.toString(httpEntity);

						Log.i(TAG, ">>>>responseString: " + responseString);

						return responseString;

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}

		} catch (UnsupportedEncodingException e) {

			Log.i(TAG, "UnsupportedEncodingException");
			e.printStackTrace();

		} catch (ClientProtocolException e) {

			// Protocol errors and both timeout types all return the plain string "timeout", which
			// the listener can tell apart from a JSON reply.
			Log.i(TAG, "ClientProtocolException");
			e.printStackTrace();
			return "timeout";

		} catch (SocketTimeoutException e) {

			Log.i(TAG, "SocketTimeoutException");
			e.printStackTrace();
			return "timeout";

		} catch (ConnectTimeoutException e) {

			Log.i(TAG, "ConnectTimeoutException");
			e.printStackTrace();
			return "timeout";

		} catch (IOException e) {

			// Other I/O failures fall through to the envelope. These catches must stay after the
			// more specific ones above, since each of those exception types extends IOException.
			e.printStackTrace();

		}

		return returnObject.toString();

	}

	/**
	 * Make PUT call to server.
	 * 
	 * @param httpClient
	 */
	private String callPUTMethod(DefaultHttpClient httpClient) {

		JSONObject returnObject = new JSONObject();
		try {

			if (mMethodName.equalsIgnoreCase("PUT")) {

				HttpPut request = new HttpPut(mUrlString);

				request.setHeader("Content-type", mContentType);
				request.setHeader("Authorization", mAuthorizationheader);
				request.setEntity(new StringEntity(mBodyString,
						"UTF8"));

				HttpParams params = request.getParams();
				HttpConnectionParams.setConnectionTimeout(params, 60000);
				HttpConnectionParams.setSoTimeout(params, 60000);

				Iterator<String> keysIterator = mHeadersObject.keys();

				while (keysIterator.hasNext()) {

					String key = keysIterator.next();
					try {

						String value = mHeadersObject.getString(key);
						request.setHeader(key, value);

					} catch (Exception e) {

						e.printStackTrace();

					}

				}

				Log.i(
						TAG,
						"HttpPut:header" + request.getAllHeaders()
								+ "\nentity" + request.getEntity());

				HttpResponse response = httpClient.execute(request);
				if (cookies == null) {

					try {

						cookies = httpClient.getCookieStore().getCookies();
						int count = cookies.size();
						if (count != 0) {

							for (int i = 0; i < count; i++) {

								Log.i(TAG, "found cookies:"
										+ cookies.get(i).getName() + ":"
										+ cookies.get(i).getValue());

							}

						} else {

							cookies = null;

						}

					} catch (Exception e) {

						cookies = null;

					}

				}

				int statusCode = response.getStatusLine().getStatusCode();
				HttpEntity httpEntity = response.getEntity();

				if (httpEntity != null) {

					InputStream inputStream = httpEntity.getContent();
					try {

						// statusCode is put before the body is read, so a body that fails to parse
						// still leaves an envelope holding the status.
						returnObject.put("statusCode", statusCode);

						// convert inputstream to string
						String result = convertStreamToString(inputStream);

						// An array or object body is stored as resultObject; any other value, such
						// as a bare number or word, is stored as the raw text. For example, the
						// body {"id":3} with status 200 yields
						// {"statusCode":200,"resultObject":{"id":3}}.
						Object json = new JSONTokener(result).nextValue();
						if (json instanceof JSONArray) {

							returnObject.put("resultObject", (JSONArray) json);

						} else if (json instanceof JSONObject) {

							returnObject.put("resultObject", (JSONObject) json);

						} else {

							returnObject.put("resultObject", result);

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}

			}

		} catch (UnsupportedEncodingException e) {

			Log.i(TAG, "UnsupportedEncodingException");
			e.printStackTrace();

		} catch (ClientProtocolException e) {

			Log.i(TAG, "ClientProtocolException");
			e.printStackTrace();

			return "timeout";

		} catch (SocketTimeoutException e) {

			Log.i(TAG, "SocketTimeoutException");
			e.printStackTrace();

			return "timeout";

		} catch (ConnectTimeoutException e) {

			Log.i(TAG, "ConnectTimeoutException");
			e.printStackTrace();

			return "timeout";

		} catch (IOException e) {

			e.printStackTrace();

		}

		return returnObject.toString();

	}

	/**
	 * Make GET call to server.
	 * 
	 * @param httpClient
	 */
	private String callGetMethod(DefaultHttpClient httpClient) {

		JSONObject returnObject = new JSONObject();

		try {

			// GET sends no body, so only headers, timeouts and cookies are set before executing.
			HttpGet request = new HttpGet(mUrlString);

			request.setHeader("Content-type", mContentType);
			request.setHeader("Authorization", mAuthorizationheader);

			HttpParams params = request.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000);

			Iterator<String> keysIterator = mHeadersObject.keys();

			while (keysIterator.hasNext()) {

				String key = keysIterator.next();
				try {

					String value = mHeadersObject.getString(key);
					request.setHeader(key, value);

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

			HttpResponse response = httpClient.execute(request);
			if (cookies == null) {

				try {

					cookies = httpClient.getCookieStore().getCookies();
					int count = cookies.size();
					if (count != 0) {

						for (int i = 0; i < count; i++) {

							Log.i(TAG, "found cookies:" + cookies.get(i).getName() + ":"
									+ cookies.get(i).getValue());

						}

					} else {

						cookies = null;

					}

				} catch (Exception e) {

					cookies = null;

				}

			}

			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity httpEntity = response.getEntity();
			Log.e(TAG, "StatusCode: " + statusCode+" Entity: "+httpEntity);
			if (httpEntity != null) {

				InputStream inputStream = httpEntity.getContent();
				returnObject.put("statusCode", statusCode);

				// convert inputstream to string
				String result = convertStreamToString(inputStream);

				// Same envelope rules as PUT. Here a JSONException is caught by the outer handler,
				// leaving an envelope with only statusCode.
				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONArray) {

					returnObject.put("resultObject", (JSONArray) json);

				} else if (json instanceof JSONObject) {

					returnObject.put("resultObject", (JSONObject) json);

				} else {

					returnObject.put("resultObject", result);

				}

			}

		} catch (UnsupportedEncodingException e) {

			Log.i(TAG, "UnsupportedEncodingException");
			e.printStackTrace();

		} catch (ClientProtocolException e) {

			Log.i(TAG, "ClientProtocolException");
			e.printStackTrace();

			return "timeout";

		} catch (SocketTimeoutException e) {

			Log.i(TAG, "SocketTimeoutException");
			e.printStackTrace();

			return "timeout";

		} catch (ConnectTimeoutException e) {

			Log.i(TAG, "ConnectTimeoutException");
			e.printStackTrace();

			return "timeout";

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return returnObject.toString();

	}

	/**
	 * Make DELETE call to server.
	 * 
	 * @param httpClient
	 */
	private String callDeleteMethod(DefaultHttpClient httpClient) {

		JSONObject returnObject = new JSONObject();
		try {

			// Built like GET, with no body; the reply is wrapped in the same
			// statusCode/resultObject envelope.
			HttpDelete request = new HttpDelete(mUrlString);

			request.setHeader("Content-type", mContentType);
			request.setHeader("Authorization", mAuthorizationheader);

			HttpParams params = request.getParams();
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000);

			Iterator<String> keysIterator = mHeadersObject.keys();

			while (keysIterator.hasNext()) {

				String key = keysIterator.next();
				try {

					String value = mHeadersObject.getString(key);
					request.setHeader(key, value);

				} catch (Exception e) {

					e.printStackTrace();

				}

			}

			HttpResponse response = httpClient.execute(request);
			if (cookies == null) {

				try {

					cookies = httpClient.getCookieStore().getCookies();
					int count = cookies.size();
					if (count != 0) {

						for (int i = 0; i < count; i++) {

							Log.i(TAG, "found cookies:" + cookies.get(i).getName() + ":"
									+ cookies.get(i).getValue());

						}

					} else {

						cookies = null;

					}

				} catch (Exception e) {

					cookies = null;

				}

			}

			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity httpEntity = response.getEntity();
			if (httpEntity != null) {

				InputStream inputStream = httpEntity.getContent();
				returnObject.put("statusCode", statusCode);

				// convert inputstream to string
				String result = convertStreamToString(inputStream);

				Object json = new JSONTokener(result).nextValue();
				if (json instanceof JSONArray) {

					returnObject.put("resultObject", (JSONArray) json);

				} else if (json instanceof JSONObject) {

					returnObject.put("resultObject", (JSONObject) json);

				} else {

					returnObject.put("resultObject", result);

				}

			}

		} catch (UnsupportedEncodingException e) {

			Log.i(TAG, "UnsupportedEncodingException");
			e.printStackTrace();

		} catch (ClientProtocolException e) {

			Log.i(TAG, "ClientProtocolException");
			e.printStackTrace();

			return "timeout";

		} catch (SocketTimeoutException e) {

			Log.i(TAG, "SocketTimeoutException");
			e.printStackTrace();

			return "timeout";

		} catch (ConnectTimeoutException e) {

			Log.i(TAG, "ConnectTimeoutException");
			e.printStackTrace();

			return "timeout";

		} catch (IOException e) {

			e.printStackTrace();

		} catch (JSONException e) {

			e.printStackTrace();

		}

		return returnObject.toString();

	}

	/**
	 * Runs on the UI thread after doInBackground. The listener receives exactly the string that
	 * the chosen routine returned.
	 */
	@Override
	protected void onPostExecute(String result) {

		// Pass the result back to the listener
		if (null != mPostExecuteListener) {

			mPostExecuteListener.onPostExecute(result);

		}

	}

	/**
	 * To convert InputStream to String
	 * 
	 * @param is
	 *            inputstream
	 * @return String
	 */
	public static String convertStreamToString(InputStream is) {
		// Convert the content into a string
		BufferedReader r = new BufferedReader(new InputStreamReader(is));
		StringBuilder total = new StringBuilder();
		String line;
		try {
			// Reads line by line with the platform default charset and appends a newline after
			// each line, so "a\r\nb" becomes "a\nb\n". A read error returns what was read so far,
			// and the stream is closed in every case.
			while ((line = r.readLine()) != null) {
				total.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return total.toString();
	}

	public static String getPathOfDownloadedFile() {

		return "";
	}

}
