/*
 * Shows the help topics from a cached JSON array at once. It refetches the catalog when
 * BossActivity.HelpTime is unset or older than 30 minutes. mHelps and mTitles stay index-aligned,
 * so a tapped position selects its topic's id for the detail request. Both requests share one
 * error listener, and codes 1001 to 1003 send the user to login.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.KeyTag;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助中心: lists the help topics (cached, reloaded after 30 minutes) and shows a tapped topic in a
 * MsgDetailFragment over the list.
 */
public class HelpHolderActivity extends AppCompatActivity {
    private static String URL_CATALOG = ServerInfo.getHelpCatalogUrl();
    private static String URL_DETAIL = ServerInfo.getHelpDetailUrl();
    private TextView mEmptyView;
    private ArrayAdapter<String> mAdapter;
    /**
     * This is the adapter's backing list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<String> mTitles = new ArrayList<>();
    private JSONArray mHelps = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_holder);
        findViewById(R.id.LyBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEmptyView = findViewById(R.id.emptyView);
        ListView listView = findViewById(R.id.helpLv);
        listView.setEmptyView(mEmptyView);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mTitles);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optInt gives 0 when a topic lacks an id, and the detail request then goes out
                // with id 0.
                getDetail(mHelps.optJSONObject(position).optInt("id"));
            }
        });
        // The cached list is shown first, so the screen is filled before any network reply
        // arrives.
        String cached = Hawk.get(KeyTag.getHelp);
        if (cached != null) {
            showHelps(cached);
        }
        long now = Calendar.getInstance().getTimeInMillis();
        // This refetches when never loaded or after more than 30 whole minutes. 1,860,000 ms
        // elapsed gives 31 and refetches, while 1,859,999 ms gives 30 and does not.
        if (BossActivity.HelpTime == 0 || (now - BossActivity.HelpTime) / 60000 > 30) {
            refreshData(now);
        }
    }

    private void showHelps(String json) {
        try {
            // Unparseable text falls back to an empty array, which shows the empty message instead
            // of throwing.
            mHelps = new JSONArray(json);
        } catch (JSONException e) {
            mHelps = new JSONArray();
        }
        mTitles.clear();
        for (int i = 0; i < mHelps.length(); i++) {
            mTitles.add(mHelps.optJSONObject(i).optString("title"));
        }
        if (mTitles.isEmpty())
            mEmptyView.setText("暂无帮助内容");
        mAdapter.notifyDataSetChanged();
    }

    private void refreshData(final long now) {
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(this));
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without a code reads as -1 and falls through to the failure toast.
                int code = response.optInt("code", -1);
                if (code == 0) {
                    JSONArray data = response.optJSONArray("data");
                    // A missing data array is cached as "[]", so the cache and the screen both
                    // empty out rather than keep old topics.
                    String json = data == null ? "[]" : data.toString();
                    Hawk.put(KeyTag.getHelp, json);
                    // The time is saved only on success, so a failed refresh is retried on the
                    // next visit. The value saved is the time taken in onCreate, not the reply
                    // time.
                    BossActivity.HelpTime = now;
                    showHelps(json);
                } else if (code == 1001 || code == 1002 || code == 1003) {
                    jumpToLogin();
                } else {
                    CustomToast.showToast(HelpHolderActivity.this, "获取帮助列表失败", 1000);
                }
            }
        };
        APIManager.createRequest(this, "helpCatalog", URL_CATALOG, params, listener, errorListener);
    }

    private void getDetail(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", KeepSession.getToken(this));
        params.put("id", String.valueOf(id));
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int code = response.optInt("code", -1);
                JSONObject data = response.optJSONObject("data");
                // This needs both code 0 and a data object; a success code without data falls to
                // the failure toast.
                if (code == 0 && data != null) {
                    MsgDetailFragment fg = new MsgDetailFragment();
                    Bundle args = new Bundle();
                    args.putString("title", data.optString("title"));
                    args.putString("content", data.optString("content"));
                    fg.setArguments(args);
                    // The detail goes into the placeholder container and onto the back stack.
                    // Back, or the detail's own back bar, then pops it instead of closing the
                    // activity.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.placeholder, fg, "MsgDetailFragment")
                            .addToBackStack(null).commit();
                } else if (code == 1001 || code == 1002 || code == 1003) {
                    jumpToLogin();
                } else {
                    CustomToast.showToast(HelpHolderActivity.this, "获取帮助内容失败", 1000);
                }
            }
        };
        APIManager.createRequest(this, "helpDetail", URL_DETAIL, params, listener, errorListener);
    }

    /**
     * Any ServerError gets the server-unavailable message; every other VolleyError, such as no
     * connection or a timeout, gets the cannot-connect one.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error instanceof ServerError)
                CustomToast.showToast(HelpHolderActivity.this, "服务器暂无法访问,请稍候重试", 1000);
            else
                CustomToast.showToast(HelpHolderActivity.this, "无法连接服务器,请稍候重试", 1000);
        }
    };

    /**
     * Finishing here removes the help screen, so back from login does not return to it.
     */
    private void jumpToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
