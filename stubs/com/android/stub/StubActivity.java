package com.android.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in base for the other programs this app opens (video camera, gallery, picture editor),
 * which are not part of it: the screen shows one line that names it and what its intent asked
 * for, and does nothing more.
 */
public abstract class StubActivity extends Activity {
    protected abstract String getScreenName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        TextView line = new TextView(this);
        line.setGravity(Gravity.CENTER);
        line.setText(getScreenName() + ": action " + intent.getAction() + ", type " + intent.getType()
                + ", extras " + (extras == null ? "none" : extras.keySet() + " " + extras));
        setContentView(line);
    }
}
