/*
 * Backs a list of messages: getView binds each MsgItem in the shared list to a recycled row and
 * wires up its see and delete buttons. Clicking see opens a detail fragment for the message and
 * posts a request, and clicking delete posts another. Both requests are built from the session
 * token and the message id and sent through APIManager. On a response with code 0 the adapter
 * marks the item read or removes it from the list, then calls the OnListRefreshListener, which is
 * how the owner learns to redraw.
 */
package cn.valvivio.dean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvivio.ui.MsgDetailFragment;
import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.ServerInfo;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgAdapter extends BaseAdapter {

    /**
     * Used as the context for inflation, tokens and toasts, and it must also be an
     * AppCompatActivity, because the see button casts it to start a fragment transaction.
     */
    private Activity mActivity;
    /**
     * The caller's own list, used directly, so removals after a successful delete are visible to
     * the owner without copying.
     */
    private List<MsgItem> mList;
    /**
     * Called after a message is marked read or removed, since the adapter itself never calls
     * notifyDataSetChanged.
     */
    OnListRefreshListener mRefresh;
    /**
     * Shared by both buttons' requests; it is assigned only inside the delete click handler, and
     * the see request passes whatever the field holds at the moment of its click.
     */
    Response.ErrorListener errorListener;

    public MsgAdapter(Activity activity, List<MsgItem> list,OnListRefreshListener listener) {
        this.mActivity = activity;
        this.mList = list;
        this.mRefresh = listener;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its six views
        // are cached in a ViewHolder stored as the tag; later reuses then skip findViewById.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.msg_row_layout,parent,false);
            holder = new ViewHolder();
            holder.title= convertView.findViewById(R.id.title);
            holder.author= convertView.findViewById(R.id.author);
            holder.date= convertView.findViewById(R.id.date);
            holder.isRead= convertView.findViewById(R.id.isRead);
            holder.see= convertView.findViewById(R.id.see);
            holder.delete= convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final MsgItem item = mList.get(position);

        // "0" shows the red unread label and "1" the read label; any other value leaves whatever
        // text and colour the recycled row last had.
        if(item.getIsRead().equals("0")){
            holder.isRead.setText("未读");
            holder.isRead.setTextColor(Color.RED);
        }else if(item.getIsRead().equals("1")){
            holder.isRead.setText("已读");
            holder.isRead.setTextColor(Color.parseColor("#6BDF6B"));
        }
        holder.title.setText(item.getTitle());
        holder.date.setText(item.getDate());
        holder.author.setText(item.getAuthor());

        // holder is assigned in two branches, so this final copy is what the response callback
        // captures to update the label.
        final ViewHolder rowHolder= holder;


        holder.see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("判断查看按钮","点击有效");
                // The detail fragment receives only the title and content through its arguments
                // and replaces whatever sits in the placeholder container, while addToBackStack
                // lets Back return to the list.
                MsgDetailFragment newFragment = new MsgDetailFragment();
                Bundle args = new Bundle();
                args.putString("title",item.getTitle());
                args.putString("content",item.getContent());
                newFragment.setArguments(args);
                ((AppCompatActivity)mActivity).getSupportFragmentManager()
                        .beginTransaction().replace(R.id.placeholder, newFragment,"MsgDetailFragment")
                        .addToBackStack(null).commit();
                // The read request is sent after the transaction is committed, so the detail view
                // opens whether or not the request succeeds.
                Map<String,String> params = new HashMap<String,String>();
                params.put("token", KeepSession.getToken(mActivity));
                // The id is looked up by position when the button is clicked, not taken from the
                // captured item.
                params.put("msgId",String.valueOf(mList.get(position).getId()));
                Log.e("msgid",String.valueOf(mList.get(position).getId()));
                Response.Listener<JSONObject> seeRefresh = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", response.toString());
                        // A missing code reads as -1 and a missing msg as an empty string, so
                        // neither lookup throws.
                        int code = response.optInt("code", -1);
                        String msg = response.optString("msg");
                        // Only code 0 marks the item read, both in the model and on the row,
                        // before asking the owner to refresh.
                        if (code == 0) {
                            item.setIsRead("1");
                            rowHolder.isRead.setText("已读");
                            rowHolder.isRead.setTextColor(Color.parseColor("#6BDF6B"));
                            mRefresh.listRefresh();
                        }else if (!msg.equals("")){

                        }
                    }
                };

                APIManager.createRequest(mActivity, "deleteMsg", ServerInfo.getSeeMsgUrl(), params,
                        seeRefresh, errorListener);
            }
        });



        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> params = new HashMap<String,String>();
                params.put("token",KeepSession.getToken(mActivity));
                params.put("msgId",String.valueOf(mList.get(position).getId()));
                Log.e("msgid",String.valueOf(mList.get(position).getId()));
                Response.Listener<JSONObject> delRefresh = new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("response", response.toString());
                        int code = response.optInt("code", -1);
                        String msg = response.optString("msg");
                        // The message of this click is removed, even when another row's removal
                        // has moved it since.
                        if (code == 0) {
                            Toast.makeText(mActivity, "删除成功", Toast.LENGTH_SHORT).show();
                            mList.remove(item);
                            mRefresh.listRefresh();
                        }else if (!msg.equals("")){
                            Toast.makeText(mActivity, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // Each delete click replaces the shared errorListener: a ServerError gets its own
                // toast, and every other failure gets a generic cannot-connect toast.
                errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if (error instanceof ServerError) {
                            Log.e("服务器无法访问","服务器暂无法访问,请稍候重试");
                            Toast.makeText(mActivity, "服务器暂无法访问", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mActivity, "无法连接服务器,请稍候重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                APIManager.createRequest(mActivity, "deleteMsg", ServerInfo.getDelMsgUrl(), params,
                        delRefresh, errorListener);
            }
        });

        return convertView;
    }


    /**
     * Row views created once per inflated row and kept in that row's tag.
     */
    class ViewHolder{
        TextView title;
        TextView author;
        TextView date;
        TextView isRead;
        TextView see;
        TextView delete;
    }

    /**
     * Implemented by the adapter's owner to redraw the list after the adapter changes an item or
     * removes one from the list.
     */
    public interface OnListRefreshListener{
        void listRefresh();
    }
}
