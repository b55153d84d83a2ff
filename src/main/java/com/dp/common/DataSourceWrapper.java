/*
 * Wraps the app's server calls behind one lazily created shared instance. Each request method
 * builds a JSON body, forms its URL from Constant.BASE_URL plus a string resource, and hands both
 * to a new RServerHandler with a callback. The callback turns the raw reply into a
 * WebServiceListener call: the "timeout" text gives status 100, a reply whose "status" is true
 * gives 200, false gives 0, and text that can't be parsed comes back raw with 0. discountList
 * instead reads a bundled raw JSON file synchronously. The listener field and the one progress
 * dialog live on the shared instance, so overlapping requests overwrite the stored listener and
 * share the dialog; setShowProgress must run before showProgressDialog, which only acts on a
 * dialog already built.
 */
package com.dp.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.dp.himmat.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to send request and get the response from server. It is
 * a singleton, so there is only one shared instance of it.
 * <p/>
 * All type of request can be handled in this class.
 */
public class DataSourceWrapper {

    /** tag for class name */
    static final String TAG = "WebServicesWrapper";

    /** sigleton object */
    private static DataSourceWrapper mDataSourceWrapper = null;

    private static String[] arr = new String[]{"60", "61", "62", "63"};

    /** defines the progress dialog for the api call. */
    private ProgressDialog mProgressDialog;

    /** instance of webservice listener */
    private WebServiceListener mWebServiceListener = null;

    /** flag - whether to show progress dialog or not while get user data */
    private boolean isShowProgress = false;

    /**
     * Public inner interface that is used to get response to caller path
     */
    public interface WebServiceListener {
        /**
         * Gets parsed replies: status 200 when the reply's "status" field is true, or 0 when it is
         * false. The network calls leave the message empty, while discountList passes 0 with the
         * file's "errorMessage".
         */
        public void onResult(JSONObject jsonObj, int status, String message);

        /**
         * Gets unparsed outcomes: an empty response with status 100 and message "timeout" when the
         * handler reports a timeout, or the raw reply text with status 0 when it can't be parsed
         * or has no usable boolean "status".
         */
        public void onResult(String response, int status, String message);
    }

    /**
     * This method will return a static object of this class which is used to
     * call methods for webservice call
     *
     * @return
     */
    public static DataSourceWrapper getSharedWrapper() {

        // Built on the first call and reused afterwards, so every caller shares the stored
        // listener and the progress dialog.
        if (mDataSourceWrapper == null) {
            mDataSourceWrapper = new DataSourceWrapper();
        }

        return mDataSourceWrapper;
    }

    /**
     * This method is called after getting response and it will return error
     * code or success through WebServiceListener interface
     *
     * @param jsonObj
     * @param status
     * @param message
     */
    protected void onResult(JSONObject jsonObj, int status, String message) {

        // Forwards to whichever listener the latest request stored, and does nothing when none has
        // been set. The network callbacks call their own captured listener instead, so they don't
        // depend on this field.
        if (mWebServiceListener != null)
            mWebServiceListener.onResult(jsonObj, status, message);
    }


    /**
     * Reads a raw resource line by line and joins the lines with no separator before parsing; JSON
     * allows dropping line breaks between tokens. Returns null when reading or parsing fails, and
     * the error is only printed.
     */
    public JSONObject textFileToJson(int resFileId, Context context) {
        StringBuilder text = new StringBuilder();
        JSONObject obj = null;
        InputStream is = context.getResources().openRawResource(resFileId);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;

        try {
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
            obj = new JSONObject(text.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * Reports the bundled discount file to the listener synchronously, before this method returns:
     * status 200 with an empty message when its "status" is true, otherwise 0 with its
     * "errorMessage". If "status" is missing, or "errorMessage" is missing on a false status, the
     * JSONException is caught and the listener is not called.
     */
    public void discountList(Context context,
                             final WebServiceListener webServiceListener) {
        mWebServiceListener = webServiceListener;
        JSONObject jsonObj = null;
        try {
            jsonObj = textFileToJson(R.raw.discount, context);
            if (jsonObj.getBoolean("status")) {
                mWebServiceListener.onResult(jsonObj, 200, "");
            } else {
                String msg = jsonObj.getString("errorMessage");
                mWebServiceListener.onResult(jsonObj, 0, msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of posts for userId, shows the progress dialog while waiting, and maps the
     * reply as described for the class. offset is sent as text, so 20 becomes "20".
     */
    public void getAllPost(String userId, int offset, final Context context, final WebServiceListener webServiceListener) {
        try {
            // Dialog setup failures, such as a context that can't host a dialog, are caught here
            // so the request is still sent.
            setShowProgress(true, context);
            showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stored for onResult only; the callback below uses the final parameter, so a later
        // request that replaces this field doesn't redirect this reply.
        mWebServiceListener = webServiceListener;
        RServerHandler requestServerHandler = new RServerHandler();
        JSONObject param = null;

        try {
            // The endpoint path is a string resource appended to Constant.BASE_URL. If the
            // resource is missing, Resources.NotFoundException is caught below, no request is
            // sent, and the listener is never called.
            String friendsUrl = Constant.BASE_URL
                    + context.getString(R.string.getAllPost);

            String contentType = ""
                    + context.getString(R.string.k_WS_ContentTypeForm);
            String method = context.getString(R.string.k_WS_MethodTypePOST);

            param = new JSONObject();

            // Android's JSONObject.put removes the key when the value is null, so a null userId is
            // simply left out of the body; any error from put is swallowed.
            try {
                param.put("userId", userId);
                param.put("offset", String.valueOf(offset));
            } catch (Exception e) {
            }

            JSONObject obj = new JSONObject();
            // The body is the parameter object serialized as JSON text, sent with the content type
            // and method read from string resources.
            requestServerHandler.callService(friendsUrl, contentType, param.toString(),
                    method, "", obj, null,
                    new RServerHandler.OnPostExecuteListener() {
                        @Override
                        public void onPostExecute(String result) {

                            Log.i(TAG, "Response:" + result);
                            try {
                                // Closed before any branch so the dialog goes away on timeouts and
                                // parse failures too; this also nulls the shared dialog reference.
                                cancelProgressDialog();
                                // A null result would throw here and reach the catch, which
                                // delivers (null, 0, "") through the String overload.
                                if (result.equals("timeout")) {
                                    webServiceListener.onResult("",
                                            100,
                                            result);
                                } else {
                                    // strip a UTF-8 byte order mark decoded as Latin-1
                                    result = result.replace("ï»¿", "");
                                    JSONObject jsonObject = new JSONObject(
                                            result);

                                    // getBoolean throws when "status" is absent or is neither a
                                    // boolean nor a "true"/"false" string. The catch then hands
                                    // the raw text to the String overload with status 0.
                                    boolean status = jsonObject
                                            .getBoolean("status");
                                    if (status) {

                                        webServiceListener.onResult(jsonObject,
                                                200,
                                                "");

                                        // The dialog was already cancelled and nulled above, so
                                        // this only acts on a dialog the listener itself opened,
                                        // for example by starting another request with progress.
                                        // Such a dialog is closed here.
                                        cancelProgressDialog();
                                    } else

                                    {
                                        // A false status still delivers the parsed object with
                                        // status 0 and an empty message; no error text is pulled
                                        // out here, unlike discountList.
                                        webServiceListener.onResult(jsonObject,
                                                0,
                                                "");

                                        cancelProgressDialog();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // At this point result is the text after the byte order mark was
                                // stripped, if that step was reached before the failure.
                                webServiceListener.onResult(result, 0, "");
                            }
                        }
                    }, context);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches comments for postId. The body carries the post id, a page number fixed at "0", and
     * Constant.CONS_KEY as "imei". Progress and reply handling match getAllPost.
     */
    public void getPostComments(String postId, String userId, final Context context, final WebServiceListener webServiceListener) {
        try {
            setShowProgress(true, context);
            showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebServiceListener = webServiceListener;
        RServerHandler requestServerHandler = new RServerHandler();
        JSONObject param = null;

        try {
            String friendsUrl = Constant.BASE_URL
                    + context.getString(R.string.getPostComments);

            String contentType = ""
                    + context.getString(R.string.k_WS_ContentTypeForm);
            String method = context.getString(R.string.k_WS_MethodTypePOST);

            param = new JSONObject();

            try {
                param.put("postId", postId);
                param.put("currentPage", "0");
                param.put("imei", String.valueOf(Constant.CONS_KEY));
            } catch (Exception e) {
            }

            JSONObject obj = new JSONObject();
            requestServerHandler.callService(friendsUrl, contentType, param.toString(),
                    method, "", obj, null,
                    new RServerHandler.OnPostExecuteListener() {
                        @Override
                        public void onPostExecute(String result) {

                            Log.i(TAG, "Response:" + result);
                            try {
                                cancelProgressDialog();
                                if (result.equals("timeout")) {
                                    webServiceListener.onResult("",
                                            100,
                                            result);
                                } else {
                                    result = result.replace("ï»¿", "");
                                    JSONObject jsonObject = new JSONObject(
                                            result);

                                    boolean status = jsonObject
                                            .getBoolean("status");
                                    if (status) {

                                        webServiceListener.onResult(jsonObject,
                                                200,
                                                "");

                                        // As in getAllPost, the first cancel already nulled the
                                        // dialog, so this only closes one the listener opened.
                                        cancelProgressDialog();
                                    } else

                                    {
                                        webServiceListener.onResult(jsonObject,
                                                0,
                                                "");

                                        cancelProgressDialog();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                webServiceListener.onResult(result, 0, "");
                            }
                        }
                    }, context);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a comment by userId on postId, with Constant.CONS_KEY as "imei", while showing the
     * progress dialog. A null comment is dropped from the body by put, and the reply is mapped as
     * in getAllPost.
     */
    public void addComment(String postId, String userId, String comment, final Context context, final WebServiceListener webServiceListener) {
        try {
            setShowProgress(true, context);
            showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebServiceListener = webServiceListener;
        RServerHandler requestServerHandler = new RServerHandler();
        JSONObject param = null;

        try {
            String friendsUrl = Constant.BASE_URL
                    + context.getString(R.string.addComment);

            String contentType = ""
                    + context.getString(R.string.k_WS_ContentTypeForm);
            String method = context.getString(R.string.k_WS_MethodTypePOST);

            param = new JSONObject();

            try {
                param.put("postId", postId);
                param.put("userId", userId);
                param.put("comment", comment);
                param.put("imei", String.valueOf(Constant.CONS_KEY));
            } catch (Exception e) {
            }

            JSONObject obj = new JSONObject();
            requestServerHandler.callService(friendsUrl, contentType, param.toString(),
                    method, "", obj, null,
                    new RServerHandler.OnPostExecuteListener() {
                        @Override
                        public void onPostExecute(String result) {

                            Log.i(TAG, "Response:" + result);
                            try {
                                cancelProgressDialog();
                                if (result.equals("timeout")) {
                                    webServiceListener.onResult("",
                                            100,
                                            result);
                                } else {
                                    result = result.replace("ï»¿", "");
                                    JSONObject jsonObject = new JSONObject(
                                            result);

                                    boolean status = jsonObject
                                            .getBoolean("status");
                                    if (status) {

                                        webServiceListener.onResult(jsonObject,
                                                200,
                                                "");

                                        cancelProgressDialog();
                                    } else

                                    {
                                        webServiceListener.onResult(jsonObject,
                                                0,
                                                "");

                                        cancelProgressDialog();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                webServiceListener.onResult(result, 0, "");
                            }
                        }
                    }, context);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches stamps with only the "imei" key in the body and shows no progress dialog. Reply
     * mapping otherwise matches getAllPost.
     */
    public void getStamp(final Context context, final WebServiceListener webServiceListener) {
        this.mWebServiceListener = webServiceListener;
        RServerHandler requestServerHandler = new RServerHandler();
        JSONObject param = null;

        try {
            String friendsUrl = Constant.BASE_URL
                    + context.getString(R.string.getStamp);

            String contentType = ""
                    + context.getString(R.string.k_WS_ContentTypeForm);
            String method = context.getString(R.string.k_WS_MethodTypePOST);

            param = new JSONObject();

            try {
                param.put("imei", String.valueOf(Constant.CONS_KEY));
            } catch (Exception e) {
            }

            JSONObject obj = new JSONObject();
            requestServerHandler.callService(friendsUrl, contentType, param.toString(),
                    method, "", obj, null,
                    new RServerHandler.OnPostExecuteListener() {

                        @Override
                        public void onPostExecute(String result) {

                            Log.i(TAG, "Response:" + result);
                            try {
                                // No cancel step here, so a dialog opened by another request stays
                                // up when this reply arrives.
                                if (result.equals("timeout")) {
                                    webServiceListener.onResult("",
                                            100,
                                            result);
                                } else {
                                    result = result.replace("ï»¿", "");
                                    JSONObject jsonObject = new JSONObject(
                                            result);

                                    boolean status = jsonObject
                                            .getBoolean("status");
                                    if (status) {

                                        webServiceListener.onResult(jsonObject,
                                                200,
                                                "");

                                    } else

                                    {
                                        webServiceListener.onResult(jsonObject,
                                                0,
                                                "");

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                webServiceListener.onResult(result, 0, "");
                            }
                        }
                    }, context);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a stamp at the given position. Latitude and longitude are passed as strings exactly as
     * given, along with regKey, type and the CONS_KEY "imei". Shows the progress dialog and maps
     * the reply as in getAllPost.
     */
    public void addStamp(String regKey, String latitude, String longitude, String type, final Context context, final WebServiceListener webServiceListener) {
        try {
            setShowProgress(true, context);
            showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebServiceListener = webServiceListener;
        RServerHandler requestServerHandler = new RServerHandler();
        JSONObject param = null;

        try {
            String friendsUrl = Constant.BASE_URL
                    + context.getString(R.string.addStamp);

            String contentType = ""
                    + context.getString(R.string.k_WS_ContentTypeForm);
            String method = context.getString(R.string.k_WS_MethodTypePOST);

            param = new JSONObject();

            try {
                param.put("latitude", latitude);
                param.put("longitude", longitude);
                param.put("regKey", regKey);
                param.put("type", type);
                param.put("imei", String.valueOf(Constant.CONS_KEY));
            } catch (Exception e) {
            }

            JSONObject obj = new JSONObject();
            requestServerHandler.callService(friendsUrl, contentType, param.toString(),
                    method, "", obj, null,
                    new RServerHandler.OnPostExecuteListener() {
                        @Override
                        public void onPostExecute(String result) {

                            Log.i(TAG, "Response:" + result);
                            try {
                                cancelProgressDialog();
                                if (result.equals("timeout")) {
                                    webServiceListener.onResult("",
                                            100,
                                            result);
                                } else {
                                    result = result.replace("ï»¿", "");
                                    JSONObject jsonObject = new JSONObject(
                                            result);

                                    boolean status = jsonObject
                                            .getBoolean("status");
                                    if (status) {

                                        webServiceListener.onResult(jsonObject,
                                                200,
                                                "");

                                        cancelProgressDialog();
                                    } else

                                    {
                                        webServiceListener.onResult(jsonObject,
                                                0,
                                                "");

                                        cancelProgressDialog();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                webServiceListener.onResult(result, 0, "");
                            }
                        }
                    }, context);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks for the journey status of regKey without a progress dialog. The body holds only
     * "regKey", and the reply is mapped as in getStamp.
     */
    public void getJourneyStatus(String regKey, final Context context, final WebServiceListener webServiceListener) {
        this.mWebServiceListener = webServiceListener;
        RServerHandler requestServerHandler = new RServerHandler();
        JSONObject param = null;

        try {
            String friendsUrl = Constant.BASE_URL
                    + context.getString(R.string.getJourneyStatus);

            String contentType = ""
                    + context.getString(R.string.k_WS_ContentTypeForm);
            String method = context.getString(R.string.k_WS_MethodTypePOST);

            param = new JSONObject();

            try {
                param.put("regKey", regKey);
            } catch (Exception e) {
            }

            JSONObject obj = new JSONObject();
            requestServerHandler.callService(friendsUrl, contentType, param.toString(),
                    method, "", obj, null,
                    new RServerHandler.OnPostExecuteListener() {

                        @Override
                        public void onPostExecute(String result) {

                            Log.i(TAG, "Response:" + result);
                            try {
                                if (result.equals("timeout")) {
                                    webServiceListener.onResult("",
                                            100,
                                            result);
                                } else {
                                    result = result.replace("ï»¿", "");
                                    JSONObject jsonObject = new JSONObject(
                                            result);

                                    boolean status = jsonObject
                                            .getBoolean("status");
                                    if (status) {

                                        webServiceListener.onResult(jsonObject,
                                                200,
                                                "");

                                    } else

                                    {
                                        webServiceListener.onResult(jsonObject,
                                                0,
                                                "");

                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                webServiceListener.onResult(result, 0, "");
                            }
                        }
                    }, context);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * this method set the flag to show loading view
     *
     * @param flag
     * @param context
     */
    public void setShowProgress(boolean flag, Context context) throws Exception {
        // Stores the flag. When it is true, builds a new cancelable spinner dialog bound to
        // context, unless the current one is showing; in that case the showing one is reused, so a
        // second call doesn't create another. A false flag leaves any existing dialog untouched.
        isShowProgress = flag;
        if (isShowProgress && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            mProgressDialog = new ProgressDialog(context, R.style.Theme_MyDialog);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setInverseBackgroundForced(true);
            mProgressDialog.setCancelable(true);
        }
    }

    /**
     * this method is used to show progress Dialog
     */
    public void showProgressDialog() throws Exception {
        // show() must come first: ProgressDialog installs its own layout while being shown, so the
        // custom layout is set afterwards to replace it. Without an earlier setShowProgress(true,
        // ...) there is no dialog and nothing happens.
        if (mProgressDialog != null) {
            mProgressDialog.show();
            mProgressDialog.setContentView(R.layout.custom_progress_background);
        }
    }

    /**
     * this method is used to cancel the progress dialog.
     */
    public void cancelProgressDialog() throws Exception {
        // Always drops the reference, even when the dialog was not showing, so the next
        // setShowProgress builds a fresh dialog for its own context. Calling this twice in a row
        // is harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        mProgressDialog = null;
    }


}
