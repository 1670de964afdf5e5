/*
 * Searchable company picker: typing in the input field schedules a delayed keyword search, the
 * server's matches fill mList and the list view, and tapping a row hands its full name and bank id
 * to the OnCallBack. Searches are debounced by a Timer that each edit cancels and replaces, and
 * each edit also cancels queued requests tagged getCompanyList. A running task still checks that
 * its timer is current before it calls refreshData on the UI thread. The add button swaps in
 * CompanyAddFragment with the same callback on the back stack. mActivity is set in onAttach and
 * cleared in onDetach, and the background work checks it before touching the UI.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.dean.Company;
import cn.valvivio.dean.CompanyAdapter;
import cn.valvivio.ui.LoginActivity;
import cn.valvivio.ui.R;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.OnCallBack;
import cn.valvivio.utils.RequestJson;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.LoadMoreListView;
import cn.valvivio.widget.SearchEditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompanyListFragment extends Fragment {
    private static final String ARG_PARAM1 = "oldCompany";
    private static final String ARG_PARAM2 = "param2";
    private static final String COMPANY_URL = ServerInfo.getCompanyUrl();
    private View mEmptyView;
    private LoadMoreListView mListView;
    private String mOldcompany;
    private String mKeyWord;
    private CompanyAdapter mAdapter;
    private List<Company> mList;
    private Activity mActivity;
    private SearchEditText mInput;
    private TextView mAddBtn;
    private View mLyBack;
    private TextView mtvoldCompany;
    private ProgressBar mProgress2;
    private TextView mEmptyText;
    /**
     * The search timer for the latest edit, or null when no search is scheduled. The background
     * task compares the timer it captured with this field to tell whether it is still current.
     */
    private Timer timer;
    /**
     * Set by the callback constructor or, when still null, by onAttach from the host activity. Row
     * taps and the add screen both report through it.
     */
    private OnCallBack mOnCallBack;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param oldcompany Previously chosen company name.
     * @param onCallBack Receives the chosen company.
     * @return A new instance of fragment CompanyListFragment.
     */
    public static CompanyListFragment newInstance(String oldcompany,OnCallBack onCallBack) {
        // Uses the callback constructor; a system-recreated instance through the empty constructor
        // takes its host activity as the callback in onAttach.
        CompanyListFragment fragment = new CompanyListFragment(onCallBack);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, oldcompany);
        fragment.setArguments(args);
        return fragment;
    }

    public CompanyListFragment() {
        // Required empty public constructor
    }

    @SuppressLint("ValidFragment")
    public CompanyListFragment(OnCallBack onCallBack) {
        this.mOnCallBack=onCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOldcompany = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view creation starts with a fresh, empty mList, so rows from an earlier view are
        // gone when the fragment comes back from the back stack.
        mList = new ArrayList<>();
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_company_list, container, false);
        //原公司显示
        mtvoldCompany=v.findViewById(R.id.tvoldCompany);
        if (!mOldcompany.equals("")) {
            mtvoldCompany.setText(mOldcompany);
        }
        //返回按钮
        mLyBack = v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the host activity, so whatever that activity does on back
                // applies here.
                mActivity.onBackPressed();
            }
        });
        //添加公司
        mAddBtn = v.findViewById(R.id.addBtn);
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen shares this fragment's callback, so a company created there
                // reaches the same receiver as a picked row.
                CompanyAddFragment fg = new CompanyAddFragment(mOnCallBack);
                // Added to the back stack so that the add screen's back area, which pops the
                // stack, returns to this list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.placeholder, fg, "addCompany")
                        .commit();
            }
        });
        //公司列表显示
        mListView = v.findViewById(R.id.companyLv);
        mEmptyView = v.findViewById(R.id.emptyView);
        //没有内容时的标志
        mProgress2 = v.findViewById(R.id.progress2);
        mProgress2.setVisibility(View.INVISIBLE);
        mEmptyText = v.findViewById(R.id.emptyText);
        //输入框
        mInput = v.findViewById(R.id.input);
        mInput.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                mInput.setText("");
            }
        });

        setListView();
        // The adapter is built over mList itself, so item clicks can index mList by the row
        // position.
        mAdapter = new CompanyAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
         //输入框内容变化时执行操作
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending search, also one already waiting or sent, so
                // only the last edit within 600 ms triggers a request.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                AppController.getInstance().cancelPendingRequests("getCompanyList");

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text still schedules a search; only a truly empty field takes
                // the clearing branch.
                if (mInput.getText().length() > 0) {
                    timer = new Timer();
                    // Captured so the delayed task can tell whether a newer edit has replaced or
                    // cancelled this timer, since Timer.cancel does not stop a task that is
                    // already running.
                    final Timer current = timer;
                    TimerTask tk = new TimerTask() {
                        @Override
                        public void run() {
                            // This task runs on the timer's background thread, so every view
                            // change is posted with runOnUiThread.
                            if (mActivity != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgress2.setVisibility(View.VISIBLE);
                                        mEmptyText.setVisibility(View.INVISIBLE);
                                    }
                                });
                                try {
                                    // The sleep runs on the timer thread, not the UI thread.
                                    // Example: after a last keystroke at time 0, the spinner shows
                                    // at about 600 ms and the request is sent at about 2100 ms.
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // Checked again because the fragment may detach during the wait,
                                // and a later edit may have cancelled this search.
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // onTextChanged clears or replaces timer on each edit,
                                            // so only the task of the latest edit passes this
                                            // check.
                                            if (timer == current) {
                                                refreshData();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    };
                    // One-shot delay of 600 ms before the task starts.
                    timer.schedule(tk, 600);
                } else {
                    // Clearing the field empties the list and stops the spinner at once, with no
                    // request.
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    mProgress2.setVisibility(View.INVISIBLE);
                    mEmptyText.setVisibility(View.VISIBLE);
                }
            }
        });

        return v;
    }

    private void setListView() {

        //没有内容显示
        mListView.setEmptyView(mEmptyView);
        //每个内容项目选择
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position is used as an index into mList, the list the adapter was built
                // over.
                Company item = mList.get(position);
                Log.e("选中公司名",item.getFullname());
                Log.e("选中公司Id",String.valueOf(item.getBankId()));
                // This fragment does not close itself after reporting the choice.
                mOnCallBack.passCompany(item.getFullname(),item.getBankId());
            }
        });



    }

    /**
     * Called on the UI thread by the search task. It reads the input at call time, not the text
     * that started the timer.
     */
    private void refreshData() {
        mProgress2.setVisibility(View.VISIBLE);
        mEmptyText.setVisibility(View.INVISIBLE);
        Map<String, String> params = new HashMap<>();
        mKeyWord = Check.delTrim(mInput);
        params.put("keyword", mKeyWord);
        Response.Listener<JSONObject> oklistener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                Company item;
                switch (code) {
                    case 0:
                        JSONArray data = response.optJSONArray("data");
                        // The list is cleared even when the reply has no data, so a search with no
                        // match removes the previous results.
                        mList.clear();
                        // Array items that are not objects are skipped, so mList can hold fewer
                        // rows than the array has entries.
                        if (data != null && data.length() > 0) {
                            int len = data.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject obj = data.optJSONObject(i);
                                if (obj != null) {
                                    item = getCompanyItem(obj);
                                    mList.add(item);
                                }
                            }
                        } else {
                            mEmptyText.setText("未搜索到相关的公司");
                        }
                        // A new adapter over the same mList is set, which redraws the rows while
                        // item clicks still index mList.
                        mAdapter = new CompanyAdapter(getActivity(), mList);
                        mListView.setAdapter(mAdapter);
                        break;
                    // Session-error codes open the login screen and finish the host activity, as
                    // in CompanyAddFragment.
                    case 1001:
                    case 1002:
                    case 1003:
                        if (mActivity != null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                        break;
                    default:
                        if (mActivity != null) {
                            CustomToast.showToast(mActivity,
                                    "获取公司列表失败", 1000);
                        }
                        break;
                }
                // Runs for every code, so the spinner stops whatever the server answered.
                mProgress2.setVisibility(View.INVISIBLE);
                mEmptyText.setVisibility(View.VISIBLE);

            }
        };

        // On failure the list keeps its previous rows; only the spinner and the empty text are
        // reset.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                mProgress2.setVisibility(View.INVISIBLE);
                mEmptyText.setVisibility(View.VISIBLE);
            }
        };

        RequestJson jsRe = new RequestJson(Request.Method.POST, COMPANY_URL, params, oklistener, errorListener);
        // The tag getCompanyList is the one onTextChanged cancels, so both must stay equal for a
        // new edit to drop this request.
        AppController.getInstance().addToRequestQueue(jsRe, "getCompanyList");

    }

    /**
     * Same parsing as CompanyAddFragment.getCompanyItem: missing ids become -1 and missing strings
     * become empty.
     */
    private Company getCompanyItem(JSONObject obj) {
        Company item = new Company();
        int id = obj.optInt("bank_id", -1);
        item.setBankId(id);
        String fullname = obj.optString("fullname");
        item.setFullname(fullname);
        String alias = obj.optString("alias");
        item.setAlias(alias);
        int cat_id = obj.optInt("cat_id", -1);
        item.setCatId(cat_id);
        return item;
    }

    @Override
    public void onDetach() {
        // Lets the timer task see a detached fragment through its mActivity checks, along with the
        // reply branches that check it.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        // Only a null callback falls back to the host, which then must implement OnCallBack or the
        // cast throws.
        if (mOnCallBack == null) {
            mOnCallBack = (OnCallBack) context;
        }
    }


}
