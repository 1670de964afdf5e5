/*
 * Runs an account top-up screen. The user either types a bank card number, an optional ID card
 * number and an owner name, or picks a previously used card from a list fetched from the server.
 * The next button validates the typed input and calls getUrl with isNew true. The old-card button
 * opens a dialog filled by getBankCardList, and tapping an item stores its fields and calls getUrl
 * with isNew false. getUrl posts the card data with the token, amount and terminal id. A zero
 * response code opens the returned, URL-decoded address in WebActivity, and codes 1001 to 1003
 * switch to LoginActivity.
 */
package cn.valvivio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valvivio.dean.BankCardAdapter;
import cn.valvivio.dean.BankCardItem;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.AppController;
import cn.valvivio.utils.Check;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.OnRequestCompletedListener;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;
import cn.valvivio.widget.SearchEditText;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardFragment extends Fragment implements OnClickListener {
    private static final String IMME = "IMME";
    private static final String MONEY = "MONEY";
    private Button mNextBtn;
    private Button mOldCardBtn;
    private View mLyBack;
    private TextView mHeadText;
    private String mTerminalId;
    private String mMoney;
    private BankCardAdapter mAdapter;
    /**
     * Created in onCreateView and handed by reference to the adapter in showBankCardList, so
     * getBankCardList refills it in place and only needs to notify the adapter.
     */
    private List<BankCardItem> mCardList;
    private ListView mListView;
    private View emptyView;
    private ProgressBar mProgressBar;
    private TextView mNotice;
    private MaterialDialog pd;
    /**
     * Selects where getUrl takes the card fields from: the three edit texts when true, or mCard,
     * mIDcard and mName as set by a list tap when false.
     */
    private boolean isNew=true;
    /**
     * Hold the values getUrl sends; in the new-card path getUrl overwrites them from the edit
     * texts before use.
     */
    private String mCard,mName,mIDcard;
    private SearchEditText medCard,medIDcard,medName;

    /**
     * terminalid and amount are stored under the IMME and MONEY keys and become mTerminalId and mMoney
     * in onCreate, which getUrl sends as "terminalid" and "amount".
     */
    public static BankCardFragment newInstance(String terminalid, String amount) {
        BankCardFragment fragment = new BankCardFragment();
        Bundle args = new Bundle();
        args.putString(IMME, terminalid);
        args.putString(MONEY, amount);
        fragment.setArguments(args);
        return fragment;
    }

    public BankCardFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mTerminalId and mMoney stay null.
        if (getArguments() != null) {
            mTerminalId = getArguments().getString(IMME);
            mMoney = getArguments().getString(MONEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh list each time the view is created, so a recreated view starts with no cached
        // cards.
        mCardList=new ArrayList<>();
        View v = inflater.inflate(R.layout.fragment_card, container, false);
        mHeadText=v.findViewById(R.id.textView2);
        mHeadText.setText("账户充值");
        mLyBack=v.findViewById(R.id.LyBack);
        mLyBack.setOnClickListener(this);
        mNextBtn=v.findViewById(R.id.btnNext);
        mNextBtn.setOnClickListener(this);
        medCard=v.findViewById(R.id.edCard);
        // Each field's SearchEditText listener clears only that field when its doSearch callback
        // runs.
        medCard.setListener(new SearchEditText.Listener(){
            @Override
            public void doSearch() {
               medCard.setText("");
            }
        });
        medIDcard=v.findViewById(R.id.edIDcard);
        medIDcard.setListener(new SearchEditText.Listener(){
            @Override
            public void doSearch() {
                medIDcard.setText("");
            }
        });
        medName=v.findViewById(R.id.edName);
        medName.setListener(new SearchEditText.Listener(){
            @Override
            public void doSearch() {
                medName.setText("");
            }
        });
        mOldCardBtn=v.findViewById(R.id.oldCard);
        mOldCardBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LyBack:
                // Pops only when the back stack has an entry; with an empty stack the back area
                // does nothing.
                int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                if (count>0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                break;
            case R.id.oldCard:
                // Only marks the old-card flow; the card fields are filled later, when an item in
                // the dialog is tapped.
                mCard="";
                isNew=false;
                showBankCardList();
                break;
            case R.id.btnNext:
                // Both checks run before isOk is read, so the card and ID errors can show
                // together.
                boolean isOk=true;
                mCard= Check.delTrim(medCard);
                if (mCard.equals("")){
                    isOk=false;
                    medCard.setError("银行卡不能为空");
                }
                // The ID card is optional and checked only when non-empty. If IDCardValidate
                // throws ParseException, isOk is left unchanged and the request is still sent.
                if (medIDcard.getText().length()>0) {
                    try {
                        if(!Check.IDCardValidate(Check.delTrim(medIDcard))) {
                            isOk=false;
                            medIDcard.setError("身份证不正确");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The name field is not checked here; getUrl sends it only when it is non-blank
                // after trimming.
                if (isOk) {
                    isNew=true;
                    getUrl();
                }
                break;
        }
    }

    private void showBankCardList() {
        // A new dialog is built on every open, and the list, empty view, progress bar and notice
        // fields are repointed at its views so the request callbacks update the visible dialog.
        final MaterialDialog cardListDialog=new MaterialDialog(getActivity());
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_layout,null);
        mListView=view.findViewById(R.id.cardLV);
        emptyView=view.findViewById(R.id.emptyView);
        mProgressBar=view.findViewById(R.id.progressBar);
        mNotice=view.findViewById(R.id.notice);
        mNotice.setText("正在获取银行卡列表……");
        // While mCardList is empty the ListView shows emptyView in place of rows.
        mListView.setEmptyView(emptyView);
        mAdapter=new BankCardAdapter(getActivity(),mCardList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mCardList directly, which matches the rows because the
                // adapter was given this same list.
                BankCardItem item=mCardList.get(position);
               isNew=false;
                mCard=item.getCardNum();
                mIDcard=item.getIdcard();
                mName=item.getOwner();
                // The list dialog closes first, then getUrl runs with isNew false, so the tapped
                // item's fields are sent rather than the edit texts.
                cardListDialog.dismiss();
                getUrl();
            }
        });
        cardListDialog.setView(view);
        cardListDialog.setNegativeButton("取消", new OnClickListener() {
            @Override
            public void onClick(View v) {
                cardListDialog.dismiss();
            }
        });
        cardListDialog.show();
        // The request is sent after show, so the notice is already visible while the response is
        // pending.
        getBankCardList();
    }

    private void getBankCardList() {
        Map<String, String> params=new HashMap<String, String>();
        params.put("token",KeepSession.getToken(getActivity()));
        Response.Listener<JSONObject> refresh=new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                 // A missing code defaults to -1 and counts as failure; only 0 is success.
                 int code=response.optInt("code",-1);
                 String msg=response.optString("msg");
                 if(code==0){
                     JSONArray data=response.optJSONArray("data");
                     // Clearing before the refill stops repeated opens from duplicating rows.
                     mCardList.clear();
                     if(data!=null&&data.length()>0){
                         for(int i=0;i<data.length();i++){
                             JSONObject obj=data.optJSONObject(i);
                             BankCardItem item=getBankCardItem(obj);
                             mCardList.add(item);
                         }
                         Log.e("mStringList.size()",String.valueOf(mCardList.size()));
                     }else{
                         // With a null or empty data array the progress bar is hidden and the
                         // notice asks the user to add a new card; with rows present the ListView
                         // hides the empty view itself.
                         mProgressBar.setVisibility(View.INVISIBLE);
                         mNotice.setText("无银行卡使用记录，请先添加新的银行卡");
                     }
                     // Skips the adapter update if the response arrives after the fragment is
                     // detached.
                     if(isAdded()){
                         mAdapter.notifyDataSetChanged();
                     }
                 }else{
                     // A non-zero code only logs a non-empty msg, so the dialog keeps its loading
                     // notice.
                     if(!msg.equals("")) {
                         Log.e("获取银行卡列表失败：", msg);
                     }
                 }
            }
        };
        Response.ErrorListener errorListener=new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
               error.printStackTrace();
                // ServerError shows a toast and updates the notice; every other VolleyError only
                // updates the notice.
                if (error instanceof ServerError) {
                    if (isAdded()) {
                        CustomToast.showToast(getActivity(), "服务器暂无法访问,请稍候重试", 1000);
                        mNotice.setText("服务器暂无法访问,请稍候重试");
                    }
                } else {
                    if (isAdded()){
                        mNotice.setText("无法连接服务器,请稍候重试");
                    }
                }
            }
        };
        // "bankCardList" is the tag given to APIManager for this request.
        APIManager.createRequest(getActivity(), "bankCardList", ServerInfo.getCardListUrl(), params, refresh, errorListener);
    }

    //获取URL
    private void getUrl(){
        Map<String, String> params=new HashMap<String, String>();
        params.put("token",KeepSession.getToken(getActivity()));
        params.put("amount",mMoney);
        Log.e("terminalid",mTerminalId);
        params.put("terminalid",mTerminalId);
        //新卡从输入框读取，非空才放；旧卡放列表项中非null的字段
        if(isNew) {
            // The edit texts are read again here, so the request carries their contents at send
            // time, not the value read in onClick.
            mCard= Check.delTrim(medCard);
            mName= Check.delTrim(medName);
            mIDcard= Check.delTrim(medIDcard);
            if(!mCard.equals("")){
                params.put("cardno",mCard);
            }
            if(!mIDcard.equals("")){
                params.put("idcard",mIDcard);
            }
            if(!mName.equals("")){
                params.put("owner",mName);
            }
        }else{
            if(mCard!=null){
                params.put("cardno",mCard);
            }
            if(mIDcard!=null){
                params.put("idcard",mIDcard);
            }
            if(mName!=null){
                params.put("owner",mName);
            }
        }
        // Kept in a field so the cancel button, errorPd and the completion callback can all
        // dismiss this call's loading dialog.
        pd = new MaterialDialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.load_dialog, null);
        pd.setView(view)
                .setCanceledOnTouchOutside(true)
                .setNegativeButton("取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pd.dismiss();
                        // Uses the same "goCharge" tag that createRequest receives below, so
                        // cancelling targets this request.
                        new AppController().cancelPendingRequests("goCharge");
                    }
                })
                .show();
        // Passed to createRequest along with pd; its confirm button closes both dialogs.
        final MaterialDialog errorPd = new MaterialDialog(
                getActivity());
        errorPd.setPositiveButton("确定", new OnClickListener() {

            @Override
            public void onClick(View v) {
                errorPd.dismiss();
                pd.dismiss();
            }
        });
        OnRequestCompletedListener listener=new OnRequestCompletedListener() {
            @Override
            public void onRequestCompleted(JSONObject response) throws JSONException {
                int code=response.optInt("code",-1);
                String msg=response.optString("msg");
                // Success also needs isAdded, because the intent needs an attached activity. If
                // URL decoding throws, url stays null and is still put into the intent.
                if(code==0&&isAdded()){
                    Intent intent=new Intent(getActivity(), WebActivity.class);
                    String url=null;
                    try {
                        url=URLDecoder.decode(Check.optStringC(response,"url"),"utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else if(code==1001||code==1002||code==1003) {
                    if(getActivity()!=null){
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        getActivity().finish();
                    }
                }else{
                    // For other codes a generic failure toast appears only when the server sent a
                    // non-empty msg; the msg text itself is not shown.
                    if(!msg.equals("") && isAdded()) {
                        CustomToast.showToast(getActivity(), "处理失败，请稍候重试",1000);
                    }
                }
                // Runs after every branch, so the loading dialog closes whatever the code was.
                pd.dismiss();
            }
        };
        APIManager.createRequest(getActivity(),"goCharge",ServerInfo.getEncryptUrl(),params,listener,pd,errorPd);
    }

    /**
     * Maps one list entry's card_num, idcard and owner keys into a BankCardItem through
     * Check.optStringC.
     */
    private BankCardItem getBankCardItem(JSONObject obj){
        BankCardItem item=new BankCardItem();
        item.setCardNum(Check.optStringC(obj, "card_num"));
        item.setIdcard(Check.optStringC(obj, "idcard"));
        item.setOwner(Check.optStringC(obj, "owner"));
        return item;
    }
}
