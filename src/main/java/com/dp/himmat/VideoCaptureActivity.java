/*
 * Records a short video from the device camera with the torch on and passes it on for upload.
 * onCreate reads the message texts, opens the camera, attaches the preview surface, starts a
 * 14-second countdown whose finish calls stopRecording, and one second later starts a
 * MediaRecorder writing to the file named by the launching intent. stopRecording releases the
 * recorder and camera, stores the output path in ApplicationState and, when online with the
 * session's SOS type set to "Update", sends the file through ServiceManager; otherwise it shows a
 * message and finishes. The IServiceCallBacks methods get the upload result and close the screen,
 * and onPause also calls stopRecording, so leaving the screen ends the recording early.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dp.common.ApplicationState;
import com.dp.common.ConnectionDetector;
import com.dp.common.IServiceCallBacks;
import com.dp.common.SessionManager;
import com.dp.servicemanager.ServiceManager;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONException;

public class VideoCaptureActivity extends Activity implements SurfaceHolder.Callback, IServiceCallBacks {

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Starts as a fresh recorder so the first release in startRecording, or in onCreate's catch,
     * has an object to act on. Every stop path sets it to null, and the null checks elsewhere rely
     * on that to skip a second stop or release.
     */
    public MediaRecorder mRecorder = new MediaRecorder();
    private Camera mCamera ;
    /**
     * Taken from the intent extra "filename". When it is missing, new File(dir, null) throws
     * NullPointerException in startRecording, onCreate's catch clears file, and stopRecording then
     * stores and uploads nothing.
     */
    private String filename = null;
    private TextView timertext;
    private String no_net_toupload_video;
    private Intent comigIntent;
    private String no_camera;
    private String recordin_finished;
    private String video_upload_canceled;

    /**
     * Set in startRecording before the recorder is built and cleared when starting fails, so a
     * non-null value means an output file was set up.
     */
    File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surface);
        timertext = (TextView) findViewById(R.id.timertext);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Initilize values
        MainApp.StringInitilizer();
        try {
            // Reads the texts filled in by StringInitilizer. A JSONException on one key skips the
            // reads after it, leaving those messages null.
            no_net_toupload_video = (String) MainApp.ItemListObject.get("no_net_toupload_video");
            no_camera = (String) MainApp.ItemListObject.get("no_camera");
            recordin_finished = (String) MainApp.ItemListObject.get("recordin_finished");
            video_upload_canceled = (String) MainApp.ItemListObject.get("video_upload_canceled");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        comigIntent = getIntent();
        if (comigIntent != null)
            filename = comigIntent.getStringExtra("filename");

        // Runs for 14000 ms with a tick each second. The text shows whole seconds left, for
        // example 13999 / 1000 = 13. Recording starts one second in, so about 13 seconds are
        // captured. onFinish runs stopRecording on the UI thread; if onPause already stopped,
        // mRecorder is null and the call does nothing.
        new CountDownTimer(14000, 1000) {
            public void onTick(long millisUntilFinished) {
                timertext.setText("Timer : " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                VideoCaptureActivity.this.runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        stopRecording();
                    }
                }));
            }
        }.start();

        // Opens the camera and registers this activity on the surface holder. startRecording later
        // uses both the camera and this holder.
        initialize();
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        // A screen already closing records nothing.
                        if (VideoCaptureActivity.this.isFinishing()) {
                            return;
                        }
                        try {
                            startRecording();
                        } catch (Exception e) {
                            e.getMessage();
                            mRecorder.release();
                            // Nothing was recorded, so stopRecording stores and uploads no file.
                            file = null;
                        }
                    }
                },
                1000);
    }

    private void initialize(){
        surfaceView = (SurfaceView) findViewById(R.id.surface_camera);

        // Camera.open() gives the first back-facing camera, or null if there is none. With null,
        // setDisplayOrientation swallows the resulting exception, and surfaceCreated shows
        // no_camera and finishes.
        mCamera = Camera.open();
        setDisplayOrientation(mCamera, 90);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // Push-buffer surfaces are what older platform versions need for a camera preview. Newer
        // versions ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void startRecording() throws Exception {
        // Cleared first so a failed start leaves an empty path rather than one from an earlier
        // recording.
        ApplicationState.sharedInstance().mFilePathForVideo = "";
        // The camera is null here after a stopRecording that went through its catch branch, so it
        // is opened again for a later run.
        if(mCamera == null){
            mCamera = Camera.open();
            mCamera.unlock();
        }
        try{
            Camera.Parameters p = mCamera.getParameters();
            // The torch is set in its own try, so a camera that rejects torch mode still previews
            // and records.
            try{
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(p);
            }catch(Exception e){
                e.printStackTrace();
            }
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
        }catch(Exception e){
            e.printStackTrace();
        }
        String uploadFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Create the output file in the app's external movies directory
        file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), filename);
        if (mRecorder != null) {
            mRecorder.release();
        }
        mRecorder = new MediaRecorder();
        // The lock and unlock pair ends with the camera unlocked, which MediaRecorder.setCamera
        // requires.
        mCamera.lock();
        mCamera.unlock();
        // Step 3: Set sources
        mRecorder.setCamera(mCamera);
        // MediaRecorder needs this order: sources, output format, encoders, output file, prepare,
        // start. A step out of order throws IllegalStateException, which reaches onCreate's catch.
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setPreviewDisplay(surfaceHolder.getSurface());
        // Step 6: Set the output file
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mRecorder.setOutputFile(file);
        }else{
            mRecorder.setOutputFile(uploadFilePath+filename);
        }

        mRecorder.prepare();

        mRecorder.start();
    }
    /**
     * Called when the countdown finishes and from onPause. It ends the recording, then decides
     * whether to upload, wait for a callback, or close the screen.
     */
    private void stopRecording() {
        if (mRecorder != null) {
            System.out.println("Release recorder");
            try {
                // stop throws RuntimeException when no valid data was recorded, for example if it
                // is called right after start or before it. The catch still releases the recorder
                // and the camera; startRecording opens the camera again if it runs later.
                mRecorder.stop();
                mRecorder.reset();
                mRecorder.release();
                // The camera is locked back from the recorder before its preview stops and it is
                // released.
                mCamera.lock();
                mCamera.stopPreview();
                mCamera.release();
                mRecorder = null;
            }catch(RuntimeException e){
                mRecorder.release();
                if (mCamera != null) {
                    mCamera.release();
                }
                mCamera = null;
                mRecorder = null;
            }
            // Without a filename, or before recording started, no path is stored and nothing is
            // uploaded.
            if (filename != null && file != null){
                String uploadFilePath =  Environment.getExternalStorageDirectory().getAbsolutePath();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    ApplicationState.sharedInstance().mFilePathForVideo = file.getAbsolutePath();
                }else{
                    ApplicationState.sharedInstance().mFilePathForVideo = uploadFilePath + filename;
                }

                // The video is uploaded only once the SOS case is in the "Update" state
                boolean isNetAvailble = new ConnectionDetector(VideoCaptureActivity.this).isConnectingToInternet();
                if(isNetAvailble) {
                    // This activity is the callback, so upload results arrive in
                    // onRequestComplete, onError or onRequestCancel, and the screen stays open
                    // until one of them closes it.
                    final ServiceManager serviceManager = new ServiceManager(VideoCaptureActivity.this, VideoCaptureActivity.this);
                    final SessionManager session = new SessionManager(VideoCaptureActivity.this);
                    if(session.getSOStype().equals("Update")) {
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                            serviceManager.SendVideoFile(file.getAbsolutePath(), session.getNPRegistrationNo(), true, session.getSOSCaseID());
                        }else{
                            serviceManager.SendVideoFile(uploadFilePath + filename, session.getNPRegistrationNo(), true, session.getSOSCaseID());
                        }
                    }else {
                        System.out.println("As Location is not updated to server, not uploading the video to avoid 'Update' event to be sent to server before 'new'");
                        if (mRecorder != null) {
                            try {
                                mRecorder.stop();
                                mRecorder.reset();
                                mRecorder.release();
                                mCamera.release();
                                mRecorder = null;
                            }catch(RuntimeException e){
                                mRecorder.reset();
                                mRecorder.release();
                                mCamera.release();
                                mRecorder = null;
                            }
                        }
                        // The recorded file stays on disk and its path stays in ApplicationState.
                        // Only the upload is skipped before the screen closes.
                        VideoCaptureActivity.this.finish();
                    }
                }else{
                    // Offline: the path is already stored, the message is shown, and the screen
                    // closes without uploading.
                    Toast.makeText(VideoCaptureActivity.this, no_net_toupload_video, Toast.LENGTH_SHORT).show();
                    if (mRecorder != null) {
                        try {
                            mRecorder.stop();
                            mRecorder.reset();
                            mRecorder.release();
                            mCamera.release();
                            mRecorder = null;
                        }catch(RuntimeException e){
                            mRecorder.reset();
                            mRecorder.release();
                            mCamera.release();
                            mRecorder = null;
                        }
                    }
                    VideoCaptureActivity.this.finish();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Restarting the preview lets it pick up the surface's new size or format.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reads the parameters and writes them back unchanged. A null camera means Camera.open()
        // found none, so the screen closes with the no_camera message.
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            mCamera.setParameters(parameters);
        } else {
            Toast.makeText(getApplicationContext(), no_camera, Toast.LENGTH_LONG).show();
            VideoCaptureActivity.this.finish();
        }
    }

    /**
     * Calls Camera.setDisplayOrientation(int) through reflection when the method exists. Any
     * failure, including a null camera, is swallowed, so the preview is simply left unrotated. The
     * value 90 turns the preview for portrait use.
     */
    private void setDisplayOrientation(Camera camera, int angle) {
        Method downPolymorphic;
        try
        {
            downPolymorphic = camera.getClass().getMethod("setDisplayOrientation", new Class[] { int.class });
            if (downPolymorphic != null)
                downPolymorphic.invoke(camera, new Object[] { angle });
        }
        catch (Exception e1) {
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        // A non-null recorder means a recording may still be running, so only the preview stops.
        // Otherwise nothing is recording and the screen closes.
        if (mRecorder != null) {
            mCamera.stopPreview();
        } else {
            VideoCaptureActivity.this.finish();
        }
    }

    /**
     * The back key is ignored, so it cannot close the screen during recording.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPause() {
        System.out.println("onPause");
        // Stopping here ends the recording when the screen leaves the foreground. The file can
        // then still be stored and uploaded as in a timed stop.
        super.onPause();
        stopRecording();
    }

    private void releaseMediaRecorder(){
        System.out.println("releaseMediaRecorder");
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mCamera.lock();
            mCamera.release();
            mRecorder = null;
        }
    }

    @Override
    public void onRequestComplete(String message, int serviceID) {
        // The recordin_finished text is shown for every reply. Only the message "Successful"
        // releases what is left and closes the screen; any other message leaves it open.
        Toast.makeText(getApplicationContext(), recordin_finished, Toast.LENGTH_SHORT).show();
        if(message.equals("Successful")){
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                    mRecorder.reset();
                    mRecorder.release();
                    mCamera.release();
                    mRecorder = null;
                }catch(Exception e){
                    e.printStackTrace();
                    mRecorder.reset();
                    mRecorder.release();
                    mCamera.release();
                    mRecorder = null;
                }
            }
            VideoCaptureActivity.this.finish();
        }
    }

    @Override
    public void onError(String message, int serviceID) {
        // An upload error reuses the no-network text, then releases any remaining recorder and
        // camera and closes the screen.
        Toast.makeText(VideoCaptureActivity.this, no_net_toupload_video, Toast.LENGTH_SHORT).show();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mCamera.release();
            mRecorder = null;
        }
        VideoCaptureActivity.this.finish();
    }

    @Override
    public void onRequestCancel(String message, int serviceID) {
        // A cancelled upload shows its own message and closes the screen the same way as an error.
        Toast.makeText(VideoCaptureActivity.this, video_upload_canceled, Toast.LENGTH_SHORT).show();
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.reset();
            mRecorder.release();
            mCamera.release();
            mRecorder = null;
        }
        VideoCaptureActivity.this.finish();
    }
}
