package com.dp.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dp.himmat.R;

/**
 * The app's message box (a heading, a message and OK) and the loading spinner shown while a
 * bundled page loads. The context must be an activity.
 */
public class CustomDialogBox {

    private Context mContext;

    /**
     * The spinner is DataSourceWrapper's progress dialog (Theme_MyDialog with the
     * custom_progress_background layout), kept on this instance.
     */
    private DataSourceWrapper mProgressWrapper = new DataSourceWrapper();

    public CustomDialogBox(Context context) {
        mContext = context;
    }

    /**
     * Same box as WidgetCallActivity's: custom_message_dialog_box over a translucent screen dimmed
     * to 0.7, title as the heading and message as the body. OK only closes the box.
     */
    public void showCustomDialog(String message, String title) {
        final Dialog dialog = new Dialog(mContext, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attr = dialog.getWindow().getAttributes();
        attr.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(attr);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_message_dialog_box);

        final RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.relativeLayoutDialog);
        TextView textViewDialogHeading = (TextView) dialog.findViewById(R.id.textViewDialogHeading);
        textViewDialogHeading.setText(title);
        TextView textViewDialog = (TextView) dialog.findViewById(R.id.textViewDialog);
        textViewDialog.setText(message);

        Animation shrinkAnim = AnimationUtils.loadAnimation(mContext, R.anim.shrink);
        relativeLayout.startAnimation(shrinkAnim);
        shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                relativeLayout.clearAnimation();
                relativeLayout.setVisibility(View.VISIBLE);
            }
        });

        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showProgressDialog() {
        try {
            mProgressWrapper.setShowProgress(true, mContext);
            mProgressWrapper.showProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelProgressDialog() {
        try {
            mProgressWrapper.cancelProgressDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
