package com.andreabaccega.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the form validation library's FormEditText, which no registry serves: an EditText
 * whose testValidity() checks that the field is filled and shows an error on it when it is not.
 */
public class FormEditText extends EditText {

    public FormEditText(Context context) {
        super(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean testValidity() {
        boolean valid = !TextUtils.isEmpty(getText().toString().trim());
        setError(valid ? null : "This field is required");
        return valid;
    }
}
