/*
 * Lets the user pick a company and returns the choice to the caller. CompanyListFragment is shown
 * with the previous company name taken from the intent, and its passCompany callback sends the
 * chosen name and id back as RESULT_OK and closes the screen.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.valvivio.ui.dialog.CompanyListFragment;
import cn.valvivio.utils.OnCallBack;

public class SetCompanyActivity extends AppCompatActivity implements OnCallBack {

    private String mOldCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_set_company);
        mOldCompany=getIntent().getStringExtra("oldcompany");
        // After a recreation the fragment manager restores the "companylist" fragment itself, so
        // it is added only on first creation.
        if (savedInstanceState == null) {
            CompanyListFragment fg = CompanyListFragment.newInstance(mOldCompany, this);
            getSupportFragmentManager().beginTransaction().add(R.id.placeholder, fg, "companylist").commit();
        }
    }


    @Override
    public void passCompany(String companyname, int id) {

        Intent resultIntent = new Intent();
        Log.e("passcompany", companyname);
        // The id is sent as a String, so callers must read it with getStringExtra.
        resultIntent.putExtra("company_id", String.valueOf(id));
        resultIntent.putExtra("company", companyname);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
