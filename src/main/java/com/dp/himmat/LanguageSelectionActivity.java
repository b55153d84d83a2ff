/*
 * Lets the user pick English or Hindi. Each button stores "english" or "hindi" under the
 * "laguageselected" preference key that other screens read. It then opens HPLoginActivity and
 * finishes, so Back does not return here.
 */
package com.dp.himmat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dp.common.ApplicationState;

public class LanguageSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selection);

        Button english = (Button) findViewById(R.id.english);
        Button hindi = (Button) findViewById(R.id.hindi);

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the login screen starts, so that screen reads the new choice.
                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "english", LanguageSelectionActivity.this);
                Intent intent = new Intent(LanguageSelectionActivity.this,HPLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationState.sharedInstance().saveValuInSharedPrefrenceForKey("laguageselected", "hindi", LanguageSelectionActivity.this);
                // Built with setClass, but it has the same target as the English branch.
                Intent intent = new Intent();
                intent.setClass(LanguageSelectionActivity.this, HPLoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
