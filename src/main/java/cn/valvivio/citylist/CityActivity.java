/*
 * Shows the city picker as a full screen and returns the tapped city to the caller, then closes.
 * The names array and the ids array are parallel: one list position indexes both, so they must
 * have the same length and order. An ids array shorter than names would throw on tapping one of
 * the later rows.
 */
package cn.valvivio.citylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.valvivio.ui.R;

/**
 * Lists the cities of R.array.city_names; a tap returns "CITY" (name) and "ID" (district id as a
 * decimal string). Back returns RESULT_CANCELED.
 */
public class CityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        // The back bar goes through onBackPressed, so it ends exactly like the system back key and
        // sets no result.
        findViewById(R.id.LyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final String[] names = getResources().getStringArray(R.array.city_names);
        final String[] ids = getResources().getStringArray(R.array.city_ids);
        ListView cityLv = findViewById(R.id.cityLv);
        cityLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("CITY", names[position]);
                data.putExtra("ID", ids[position]);
                // setResult has to come before finish, because finish hands back whatever result
                // is set at that moment.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
