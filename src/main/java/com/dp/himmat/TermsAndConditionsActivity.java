package com.dp.himmat;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dp.common.TermsAndConditionsFragments;

/**
 * Shows the terms and conditions, opened from HPMore. The text and its language come from
 * TermsAndConditionsFragments, laid over the whole content area as SignUpActivity does.
 */
public class TermsAndConditionsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new TermsAndConditionsFragments())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // HPMore finished when it opened this screen, so Back opens it again, like the other pages
        // of that menu.
        Intent morePage = new Intent(TermsAndConditionsActivity.this, HPMore.class);
        startActivity(morePage);
        finish();
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        super.onBackPressed();
    }
}
