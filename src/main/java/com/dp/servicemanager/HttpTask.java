/*
 * Runs one form POST, video upload or server ping off the main thread and reports the outcome to
 * an IServiceCallBacks listener on the main thread. The caller type chosen at construction decides
 * which CallWebService method doInBackground calls. onPreExecute and onPostExecute show and cancel
 * an optional spinner dialog around that call. An empty result or the string ERROR goes to
 * onError, and any other text goes to onRequestComplete, both tagged with the same caller type so
 * one listener can serve several requests.
 */
package com.dp.servicemanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dp.common.ApplicationState;
import com.dp.common.IServiceCallBacks;
import com.dp.himmat.R;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpTask extends AsyncTask<List<NameValuePair>, Integer, String> {

    private Context mContext;
    private IServiceCallBacks mCallBacks;
    /**
     * Selects the request kind in doInBackground and is passed back in the callback.
     */
    private int mCallerType;
    private String mURLString;
    private ProgressDialog mProgressDialog;
    private boolean isShowProgress = false;

    public HttpTask(Context context, IServiceCallBacks callBacks, int callertype, String urlstring) {
        mContext = context;
        mCallBacks = callBacks;
        mCallerType = callertype;
        mURLString = urlstring;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public IServiceCallBacks getmCallBacks() {
        return mCallBacks;
    }

    public void setmCallBacks(IServiceCallBacks mCallBacks) {
        this.mCallBacks = mCallBacks;
    }

    public int getmCallerType() {
        return mCallerType;
    }

    public void setmCallerType(int mCallerType) {
        this.mCallerType = mCallerType;
    }

    public String getmURLString() {
        return mURLString;
    }

    public void setmURLString(String mURLString) {
        this.mURLString = mURLString;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    /**
     * Must be called before execute(), because onPreExecute only shows a dialog built here.
     * Passing true creates the dialog once, and it is kept if the flag is later set to false.
     */
    public void setShowProgress(boolean isShowProgress) throws Exception {
        this.isShowProgress = isShowProgress;
        if (isShowProgress && mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext, R.style.Theme_MyDialog);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setInverseBackgroundForced(true);
            mProgressDialog.setCancelable(false);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (isShowProgress) {
            try {
                showProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    private void showProgressDialog() throws Exception {
        if (mProgressDialog != null) {
            mProgressDialog.show();
            // Set after show() so the custom layout replaces the spinner layout that
            // ProgressDialog installs when it is first shown.
            mProgressDialog.setContentView(R.layout.custom_progress_background);
        }
    }

    private void cancelProgressDialog() throws Exception {
        if (mProgressDialog != null)
            if (mProgressDialog.isShowing())
                mProgressDialog.cancel();
    }

    @Override
    protected String doInBackground(List<NameValuePair>... data) {

        String result = "";
        try {
            // A missing parameter list or disabled web services yields the empty string, which
            // onPostExecute turns into onError.
            if (data[0] == null || data.length == 0 ||
                    data[0] == null
                    || !ApplicationState.sharedInstance().mAreWebServicesEnabled) {
                return "";
            }
            if (mCallerType == IServiceCallBacks.PING_SERVER)
                result = CallWebService.isServerReachable(mContext,mURLString);
            else if (mCallerType == IServiceCallBacks.POST_VIDEO) {
                // For uploads the URL field holds the local video file path; upload takes the
                // target URL from resources.
                result = CallWebService.upload(mURLString, data[0], mContext);
            } else
                result = CallWebService.postData(mURLString, data[0]);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            cancelProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPostExecute(result);
        // A ping answer of "false" is not empty, so it reaches onRequestComplete and the listener
        // must read the value itself.
        if (result.trim().equalsIgnoreCase("")
                || result.equalsIgnoreCase("ERROR")) {
            mCallBacks.onError("", mCallerType);
        } else
            mCallBacks.onRequestComplete(result, mCallerType);
    }

}
