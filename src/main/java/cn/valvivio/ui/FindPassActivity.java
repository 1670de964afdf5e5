/*
 * Hosts the password recovery form in a fragment and acts as its callback. When the fragment
 * passes back the address the reset mail went to, the activity toasts that address and finishes.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.valvivio.widget.CustomToast;

/**
 * Hosts FindPassAFragment; once the reset mail is sent it tells where it went and returns to login.
 */
public class FindPassActivity extends AppCompatActivity implements FindPassAFragment.DataPassListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass);
        findViewById(R.id.LyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.placeholder, new FindPassAFragment(), "FindPassAFragment")
                    .commit();
        }
    }

    @Override
    public void passData(String data) {
        CustomToast.showToast(getApplicationContext(), "重置密码的邮件已发送至" + data, 1500);
        finish();
    }
}
