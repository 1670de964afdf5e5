/*
 * Hosts the top-up flow by placing a ChargeFragment into R.id.placeholder when first created.
 */
package cn.valvivio.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ChargeMoneyActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);
        // After recreation, the FragmentManager restores the existing fragment, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.placeholder,new ChargeFragment(),"ChargeFragment")
                    .commit();
        }
    }
}
