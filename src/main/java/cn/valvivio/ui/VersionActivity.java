/*
 * Builds the text from the app name and the installed version name. A second line is appended when
 * a newer version has been stored in preferences.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.valvivio.utils.AppController;
import cn.valvivio.utils.KeepSession;

/**
 * Shows the app name and the installed version, plus the newer version when one was found.
 */
public class VersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        findViewById(R.id.LyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getApplicationVersionName returns "" if the package lookup fails, and the line then ends
        // in a bare "v".
        String text = getString(R.string.app_name) + " v" + AppController.getInstance().getApplicationVersionName();
        String version = KeepSession.getPreferences(this, "newVersion");
        // Only a non-empty stored value adds the second line.
        if (!version.equals(""))
            text += "\n新版本 v" + version;
        ((TextView) findViewById(R.id.tvVersion)).setText(text);
    }
}
