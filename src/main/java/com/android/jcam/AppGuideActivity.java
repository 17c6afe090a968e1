/*
 * Shows the guide layout, whose start button opens LauncherActivity with the loading screen turned
 * off and then closes the guide.
 */
package com.android.jcam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selfiepro.instabeauty.R;

/** The app guide shown on the first start; its button leads to the menu. */
public class AppGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_guide);
        findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppGuideActivity.this, LauncherActivity.class);
                intent.putExtra(LauncherActivity.SHOW_LOADING_SCREEN, false);
                startActivity(intent);
                // Finishing removes the guide from the back stack.
                finish();
            }
        });
    }
}
