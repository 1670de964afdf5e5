/*
 * Hosts a SiteMsgFragment in the placeholder container, adding it under the tag "sitemsgfragment"
 * only when the fragment manager holds none, so a recreated activity with restored fragments does
 * not stack a second copy.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MsgHolderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_holder);
        SiteMsgFragment fg = (SiteMsgFragment) getSupportFragmentManager().findFragmentByTag("sitemsgfragment");
        if (fg == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.placeholder, new SiteMsgFragment(), "sitemsgfragment").commit();

        }
    }
}
