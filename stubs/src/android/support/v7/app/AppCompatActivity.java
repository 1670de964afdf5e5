// Stand-in for the support-library AppCompatActivity: no action bar API is used.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
