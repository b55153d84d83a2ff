package com.dp.servicemanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dp.common.Constant;
import com.dp.common.CustomLogger;
import com.dp.himmat.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Static helpers over Apache HttpClient and HttpURLConnection; every result is a String that
 * HttpTask hands to its callbacks.
 */
public class CallWebService {

	public CallWebService() {
	}
	/**
	 * This static method initializes HTTP Parameters and a scheme registry;
	 * neither is kept after the call
	 */
	public static void init() {
		BasicHttpParams my_httpParams = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(my_httpParams, 25);
		// 1000000 ms is about 16.7 minutes, for both connect and read.
		HttpConnectionParams.setConnectionTimeout(my_httpParams, 1000000);
		HttpConnectionParams.setSoTimeout(my_httpParams, 1000000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
	}

	/**
	 * This static method will create instance of HTTP Client
	 * 
	 * @param postParameters
	 *            {@link List} of {@link NameValuePair} of POST Parameters
	 * @param url_str
	 *            URL String
	 * @return server response, or "ERROR" on failure
	 */
	public static String postData(String url_str,
			List<NameValuePair> postParameters) {

		CustomLogger.i("URL : " + url_str);

		String responseResult = "";
		try {
			HttpClient client = new DefaultHttpClient();

			// make POST request to the given URL
			HttpPost httpPost = new HttpPost(url_str);

			// Form-encoded body; an encoding error or a null list is caught below and gives
			// "ERROR".
			httpPost.setEntity(new UrlEncodedFormEntity(postParameters));

			// execute the request for response from server
			HttpResponse response = client.execute(httpPost);
			InputStream is = response.getEntity().getContent();
			responseResult = convertStreamToString(is);

			CustomLogger.i("Server Response " + responseResult);

		} catch (Exception ex) {
			ex.printStackTrace();
			// "ERROR" is the value HttpTask checks for to call onError.
			responseResult = "ERROR";
		}

		return responseResult;
	}

	/**
	 * This static method gets the string from response
	 * 
	 * @param inputStream
	 *            HTTPResponse input stream
	 * @return {@link String} response string
	 */
	private static String convertStreamToString(InputStream inputStream) {
		// Decoded with the platform default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder stringBuilder = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, the last included, gets a trailing newline, so a one-line reply "ok"
				// becomes "ok\n".
				stringBuilder.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed whether or not reading failed; after a read error the text
				// read so far is returned.
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * This static method will do the addPart and set string of videofile
	 * 
	 * @param url_str
	 *            path of the video file to upload
	 * @param postParameters
	 *            POST Parameters
	 * @param context
	 *            Context of the Activity from where calls are coming to server
	 * @return {@link String} "Successful", or "ERROR" when the upload fails
	 */
	public static String upload(String url_str,
			List<NameValuePair> postParameters, Context context) {

		HttpClient httpclient = new DefaultHttpClient();
		System.out.println(url_str);
		// url_str is a local file path; the target URL is always BASE_URL plus the sosCallWs
		// resource.
		HttpPost post = new HttpPost(Constant.BASE_URL
				+ context.getResources().getString(R.string.sosCallWs));
		File file = new File(url_str);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("sosvideofile", new FileBody(file, "video/mp4"));

		try {
			// Only the first pair's value is sent, as registerKey; an empty list throws here and
			// gives "ERROR".
			String registerKey = postParameters.get(0).getValue();
			System.out.println(registerKey);
			entity.addPart("registerKey", new StringBody(postParameters
					.get(0).getValue()));
			// The imei part carries Constant.CONS_KEY as text.
			entity.addPart("imei",
					new StringBody(String.valueOf(Constant.CONS_KEY)));
			entity.addPart("type", new StringBody("Update"));
			post.setEntity(entity);

			System.out.println("executing request " + post.getRequestLine());
			HttpResponse response = httpclient.execute(post);
			System.out.println(response);

			response.getEntity();

			System.out.println("Vide Upload Status"
					+ response.getStatusLine());
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {

			e.printStackTrace();
			return "ERROR";
		}

		return "Successful";
	}

	public static String isServerReachable(Context context, String url) {
		boolean result = false;
		String isServerReachable = "false";
		 
        HttpURLConnection  urlc;
		try {
			URL url_f = new URL("http://"+url);
			Log.d("smartcommute:isServerReachable()::url", url_f.toString());
			urlc = (HttpURLConnection)
			url_f.openConnection();
			urlc.setRequestMethod("GET"); 
			// Limits only the connect phase to 5 s.
			urlc.setConnectTimeout(5000);
			int responseCode = urlc.getResponseCode();
			urlc.disconnect();
			Log.d("smartcommute:isServerReachable()::responseCode", ""+responseCode);
			if (responseCode == 200) 
			    result = true; 
			else
				result = false;
 
        } catch (Exception e) {
            Log.e("smartcommute:isServerReachable()", "ERROR: Can't connect to internet: "+e.getMessage());
            // Any failure, a malformed URL included, reports "false".
            return isServerReachable;
        }
		 
		if(result)
			isServerReachable = "true";
		
		return isServerReachable;
	
	}
	

	/**
	 * Tries an InetAddress reachability probe with a 5 s timeout, and only while an active network
	 * is connected; otherwise it returns "false".
	 */
	public static String isServerReachableOld(Context context, String url) {
		boolean result = false;
		String isServerReachable = "false";
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			try {
				InetAddress address = InetAddress.getByName(url);
				result = address.isReachable(5000);
			} catch (Exception e) {
				return isServerReachable;
			}
		}
		if (result)
			isServerReachable = "true";

		return isServerReachable;
	}
}
