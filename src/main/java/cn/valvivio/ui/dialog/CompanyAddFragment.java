/*
 * Form for creating a company on the server: the user types a name and picks a category from a
 * spinner, and the commit button posts the token, name and category id through the shared Volley
 * queue. The spinner position maps to a display name in catNames, that name maps to a numeric id
 * in cat, and the id is held in mId until commit. A successful reply is parsed into a Company and
 * handed to the OnCallBack, which comes from the constructor or from the host activity in
 * onAttach. Session-error codes send the user to the login screen instead.
 */
package cn.valvivio.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cn.valvivio.dean.Company;
import cn.valvivio.ui.LoginActivity;
import cn.valvivio.ui.R;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnCallBack;
import cn.valvivio.utils.RequestJson;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.SearchEditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CompanyAddFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Evaluated once when the class loads, so later changes in what ServerInfo returns are not
     * picked up by this field.
     */
    private static String ADD_URL = ServerInfo.getAddCompanyUrl();
    private String mParam1;
    private String mParam2;
    /**
     * Maps each spinner label to the category id sent as cat_id; every entry of catNames has a key
     * here, so the lookup in onItemSelected never unboxes a null.
     */
    private Map<String, Integer> cat;
    /**
     * Stays 0 until a spinner item is selected; no value in cat is 0, so onClick treats 0 as no
     * category chosen.
     */
    private int mId = 0;
    private String mCompanyName;
    private SearchEditText medNewCompany;
    private Activity mActivity;
    private Button mButton;
    private Spinner spinnerDropDown;
    private OnCallBack mOnCallBack;
    /**
     * The order here fixes the spinner positions and is not sorted by id: for example, position 7
     * maps to 19 and position 8 maps to 18.
     */
    private String [] catNames = {"国资银行","民营银行","城商行","农商行","互联网银行","小贷公司","典当行","资管公司","担保公司","投资公司","投资咨询公司","投资经纪公司","其他公司"};
    private View mLyBack;

    public CompanyAddFragment() {

    }

    /**
     * The callback lives only in a field, so a fragment rebuilt by the system through the empty
     * constructor takes its host activity as the callback in onAttach.
     */
    @SuppressLint("ValidFragment")
    public CompanyAddFragment(OnCallBack onCallBack) {
        this.mOnCallBack=onCallBack;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CompanyAddFragment.
     */
    public static CompanyAddFragment newInstance(String param1, String param2) {
        // Built through the empty constructor, so mOnCallBack stays null until onAttach takes the
        // host activity as the callback.
        CompanyAddFragment fragment = new CompanyAddFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cat = new HashMap<>();
        cat.put("国资银行", 2);
        cat.put("民营银行", 4);
        cat.put("城商行", 5);
        cat.put("农商行", 6);
        cat.put("互联网银行", 7);
        cat.put("小贷公司", 16);
        cat.put("典当行", 17);
        cat.put("资管公司", 19);
        cat.put("担保公司", 18);
        cat.put("投资公司", 23);
        cat.put("投资咨询公司", 26);
        cat.put("投资经纪公司", 25);
        cat.put("其他公司", 20);
        View v = inflater.inflate(R.layout.fragment_company_add, container, false);
        medNewCompany = v.findViewById(R.id.edNewCompany);
        medNewCompany.setListener(new SearchEditText.Listener() {
            @Override
            public void doSearch() {
                // The field's search action clears the typed name instead of searching.
                medNewCompany.setText("");
            }
        });
        spinnerDropDown = v.findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mActivity, android.R.layout.simple_spinner_dropdown_item, catNames);
        spinnerDropDown.setAdapter(adapter);
        spinnerDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int sid =spinnerDropDown.getSelectedItemPosition();
                // Example: position 0 gives catNames[0], whose id in cat is 2, so cat_id 2 is
                // posted. The listener reads the spinner's own selected position rather than the
                // position argument.
                mId=cat.get(catNames[sid]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mButton = v.findViewById(R.id.btnCommit);
        mButton.setOnClickListener(this);
        mLyBack=v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        return v;
    }

    private void addCompany() {
        Map<String, String> params = new HashMap<>();
        // mCompanyName and mId were set by onClick just before this call, and the token is read
        // from KeepSession for the attached activity.
        params.put("token", KeepSession.getToken(mActivity));
        params.put("company", mCompanyName);
        params.put("cat_id",String.valueOf(mId));
        Response.Listener<JSONObject> oklistener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("response", response.toString());
                // A reply without a code becomes -1 and falls through to the default failure
                // branch.
                int code = response.optInt("code", -1);
                String msg = response.optString("msg");
                int bank_id;
                String fullname;
                JSONObject obj;
                Company item;
                switch (code) {
                    case 0:
                        obj = response.optJSONObject("data");
                        if (obj != null) {
                            item = getCompanyItem(obj);
                            bank_id =item.getBankId();
                            fullname =item.getFullname();
                            // getCompanyItem turns a missing bank_id into -1 and a missing
                            // fullname into an empty string, so this passes only when both came
                            // back. Otherwise the reply is dropped with no toast.
                            if (bank_id >-1 && !fullname.equals("")) {
                            if (mActivity != null) {
                            CustomToast.showToast(mActivity,
                                    "添加成功", 1000);
                        }
                        // mOnCallBack is not null-checked: it comes from the callback constructor
                        // or, in a rebuilt fragment, from the host activity in onAttach.
                        mOnCallBack.passCompany(fullname,bank_id);
                        }
                        }
                        break;
                    // These three codes are handled as an invalid session: the login screen opens
                    // and the host activity finishes.
                    case 1001:
                    case 1002:
                    case 1003:
                        if (mActivity != null) {
                            startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();
                        }
                        break;
                    // Any other code, including -1, shows a generic failure toast and logs the
                    // server message when one is present.
                    default:
                        if (mActivity != null) {
                            CustomToast.showToast(mActivity,
                                    "添加公司失败", 1000);
                        }
                        if (!"".equals(msg)) {
                            Log.e("CompanyAddFragment", "添加公司失败" + msg);
                        }
                        break;
                }
            }
        };

        // Network and parse failures are only printed: the user gets no toast and the form stays
        // as it is.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();

            }
        };

        RequestJson jsRe = new RequestJson(Request.Method.POST, ADD_URL, params, oklistener, errorListener);
        AppController.getInstance().addToRequestQueue(jsRe, "addCompany");
    }

    /**
     * Reads one company object with the org.json opt getters, so missing ids become -1 and missing
     * strings become empty instead of throwing.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCommit:
                // Emptiness is checked on the raw text, before Check.delTrim runs. The name is
                // checked first and the category second.
                if (medNewCompany.getText().length() > 0) {
                    if(mId !=0) {
                        mCompanyName = Check.delTrim(medNewCompany);
                        addCompany();
                    } else {
                        if (mActivity != null) {
                            CustomToast.showToast(mActivity,
                                    "请选择公司列别", 1000);
                        }
                    }
                } else {
                    medNewCompany.setError("公司名不能为空");
                }

                break;
            case R.id.LyBack:
                // Popping only when entries exist makes the back area do nothing when the stack is
                // empty. CompanyListFragment adds this screen with addToBackStack, so there a pop
                // returns to the list.
                int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                if (count > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        // Clearing mActivity lets late network replies skip their UI work through their mActivity
        // != null checks.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
        // When no callback came through the constructor, the host activity must implement
        // OnCallBack, or this cast throws ClassCastException.
        if (mOnCallBack == null) {
            mOnCallBack = (OnCallBack) context;
        }
    }


}
