/*
 * Binds a list of ProductExistItem to rows of product_exist_row_layout, showing the name, a
 * category label, a coloured review state, a tag and a delete button. For a product with xd id 0
 * or 1 that is not in state 4, the button opens a confirmation dialog. Confirming shows a progress
 * dialog while APIManager sends the token and product id to the cancel-prompt or delete-product
 * URL. On code 0 the item is set to state 4 through deleteProduct and the listener given at
 * construction is told to refresh. Codes 1001 to 1003 call jumpToLogin on the hosting
 * BossActivity, and other codes and network errors show toasts.
 */
package cn.valvivio.dean.productManage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valvivio.ui.BossActivity;
import cn.valvivio.ui.R;
import cn.valvivio.utils.APIManager;
import cn.valvivio.utils.KeepSession;
import cn.valvivio.utils.ServerInfo;
import cn.valvivio.widget.CustomToast;

import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONObject;

public class ProductExistAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so deleteProduct changes items in the caller's list and
	 * getCount always reads its current size.
	 */
	private List<ProductExistItem> mList;
	/**
	 * Used for inflation, dialogs, toasts and the session token. It is also cast to BossActivity
	 * when the server answers 1001 to 1003, so in that case it must be a BossActivity.
	 */
	private Activity mActivity;
	/**
	 * Called after each successful delete. It is never null-checked, so a null listener throws at
	 * that point.
	 */
	OnListRefreshListener mRefresh;

	/**
	 * Lets the owner reload its data once a delete succeeds.
	 */
	public interface OnListRefreshListener {
		void listRefresh();
	}

	public ProductExistAdapter(Activity activity, List<ProductExistItem> list,
			OnListRefreshListener listener) {
		mList = list;
		mActivity = activity;
		mRefresh = listener;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no view to recycle. Its child views are looked up
		// once and cached in a ViewHolder stored as the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.product_exist_row_layout,
					parent, false);
			holder = new ViewHolder();
			holder.title = convertView.findViewById(R.id.title);
			holder.type = convertView.findViewById(R.id.type);
			holder.state = convertView.findViewById(R.id.state);
			holder.prompt = convertView.findViewById(R.id.tvPrompt);
			holder.deleteBtn = convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every view below is set on each bind, including the empty cases, because a recycled row
		// still shows the previous item's text and visibility.
		final ProductExistItem item = mList.get(position);
		String title = item.getProductName();
		// A null name throws here. An empty name clears the recycled title.
		if (!title.equals("")) {
			// Names longer than 20 characters are cut to 20 (a 25-char name shows chars 0 to 19).
			if (title.length() > 20) {
				holder.title.setText(title.substring(0, 20));
			} else {
				holder.title.setText(title);
			}
		} else {
			holder.title.setText("");
		}

		int type = item.getCatId();
		// Ids 49 to 52 get fixed labels. Any other id, for example 53 or -1, leaves the type blank
		// because the switch has no default.
		if (type > -1) {
			String result = "";
			switch (type) {
			case 49:
				result = "购房贷款";
				break;
			case 50:
				result = "购车贷款";
				break;
			case 51:
				result = "消费贷款";
				break;
			case 52:
				result = "经营贷款";
				break;
			}
			holder.type.setText(result);
		} else {
			holder.type.setText("");
		}
		int state = item.getObjectState();
		// States outside 1 to 4 show no text.
		if (state > -1) {
			switch (state) {
			case 1:
				holder.state.setText("待审核");
				// Colour is set together with text. The default and negative cases only clear the
				// text, so a recycled row keeps its old colour, but nothing is visible.
				holder.state.setTextColor(Color.parseColor("#FF951C"));
				break;
			case 2:
				holder.state.setText("审核通过");
				holder.state.setTextColor(Color.parseColor("#6BDF6B"));
				break;
			case 3:
				holder.state.setText("审核未通过");
				holder.state.setTextColor(Color.RED);
				break;
			case 4:
				holder.state.setText("已删除");
				holder.state.setTextColor(Color.GRAY);
				break;
			default:
				holder.state.setText("");
				break;
			}
		} else {
			holder.state.setText("");
		}
		int prompt = item.getXdId();
		// Only a claimed product (prompt 1) carries the tag.
		if(prompt != 1)  {
			holder.prompt.setVisibility(View.INVISIBLE);
		} else {
			holder.prompt.setVisibility(View.VISIBLE);
		}
		// State 4 is the deleted state that deleteProduct sets, so no delete button is shown for
		// it, nor for a product that is neither own (prompt 0) nor claimed (prompt 1), which has
		// no delete call.
		if (item.getObjectState() == 4 || (prompt != 0 && prompt != 1)) {
			holder.deleteBtn.setVisibility(View.INVISIBLE);
		} else {
			holder.deleteBtn.setVisibility(View.VISIBLE);
			// products carrying a prompt are deleted through the cancel-prompt endpoint
			if(prompt == 1) {
				// Copied into a final local so the callbacks below can update this row's views
				// after the request returns.
				final ViewHolder rowHolder = holder;
				// A new listener replaces the previous one on every bind, so a recycled button
				// acts on the item now in this row.
				holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(final View v) {
						// The request is sent only from this dialog's positive button; the
						// negative button just closes it.
						final MaterialDialog dialog = new MaterialDialog(
								mActivity);
						dialog.setTitle("提示信息");
						dialog.setMessage("确认删除吗？");
						dialog.setNegativeButton("取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.setPositiveButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
		
										// This progress dialog shadows the confirmation dialog of
										// the same name, and the listeners below close this one.
										// Touching outside also closes it.
										final MaterialDialog dialog = new MaterialDialog(
												mActivity);
										View view = LayoutInflater.from(
												mActivity).inflate(
												R.layout.progress_layout, null);
										dialog.setView(view)
												.setCanceledOnTouchOutside(true)
												.show();
										// The product id is sent as decimal text, so id 123
										// becomes "123".
										Map<String, String> params = new HashMap<String, String>();
										params.put("token", KeepSession.getToken(mActivity));
										params.put(
												"product_id",
												String.valueOf(item
														.getProductId()));
										// Logs every parameter except the token.
										Set<Map.Entry<String, String>> entrys = params.entrySet();
										for(Map.Entry<String, String> entry : entrys) {
											if (!"token".equals(entry.getKey())) {
												Log.e("product_id", entry.getValue());
											}
										}
		
										// A network failure closes the progress dialog and shows
										// one of two toasts with duration 1000: one for a
										// ServerError and another for anything else.
										Response.ErrorListener errorListener = new Response.ErrorListener() {
									
											@Override
											public void onErrorResponse(VolleyError error) {
												error.printStackTrace();
												dialog.dismiss();
												if (error instanceof ServerError) {
													CustomToast.showToast(
															mActivity,
															"服务器暂无法访问,请稍候重试", 1000);
												} else {
													CustomToast.showToast(
															mActivity,
															"无法连接服务器,请稍候重试", 1000);
												}
											}
										};
		
										Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
									
											@Override
											public void onResponse(JSONObject response) {
												Log.e("response", response.toString());
												// A missing code becomes -1, which takes the failure
												// toast branch.
												int code = response.optInt("code", -1);
												if (code == 0) {
													dialog.dismiss();
													CustomToast.showToast(
															mActivity,
															"删除成功", 1000);
													// The button is hidden at once. deleteProduct then
													// sets state 4 and relabels the row before the owner
													// refreshes, so the next bind keeps the button
													// hidden.
													rowHolder.deleteBtn
														.setVisibility(View.INVISIBLE);
													deleteProduct(item,
															rowHolder.state);
													mRefresh
															.listRefresh();
		
												} else if (code == 1001 || code == 1002 ||  code == 1003) {
													((BossActivity) mActivity).jumpToLogin();
												} else{
													dialog.dismiss();
													CustomToast.showToast(
															mActivity,
															"删除失败", 1000);
												}
											};
										};
										// Sends to the cancel-prompt URL. The prompt 0 branch
										// below sends the same parameters to the delete-product
										// URL.
										APIManager
										.createRequest(
												mActivity,
													"deleteProduct",
													ServerInfo
															.getCancelPromptUrl(),
													params, listener,
													errorListener);
								}
							});
							dialog.show();
						}
					});
			} else if(prompt ==0){
				// Same confirm, progress, request flow as the prompt 1 branch, but for a product
				// with prompt 0.
				final ViewHolder rowHolder = holder;
				holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						final MaterialDialog dialog = new MaterialDialog(
								mActivity);
						dialog.setTitle("提示信息");
						dialog.setMessage("确认删除吗？");
						dialog.setNegativeButton("取消",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.setPositiveButton("确定",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
		
										final MaterialDialog dialog = new MaterialDialog(
												mActivity);
										View view = LayoutInflater.from(
												mActivity).inflate(
												R.layout.progress_layout, null);
										dialog.setView(view)
												.setCanceledOnTouchOutside(true)
												.show();
		
										Map<String, String> params = new HashMap<String, String>();
										params.put("token", KeepSession.getToken(mActivity));
										params.put(
												"product_id",
												String.valueOf(item
														.getProductId()));
										Set<Map.Entry<String, String>> entrys = params.entrySet();
										for(Map.Entry<String, String> entry : entrys) {
											if (!"token".equals(entry.getKey())) {
												Log.e("product_id", entry.getValue());
											}
										}
		
										Response.ErrorListener errorListener = new Response.ErrorListener() {
									
											@Override
											public void onErrorResponse(VolleyError error) {
												error.printStackTrace();
												dialog.dismiss();
												if (error instanceof ServerError) {
													CustomToast.showToast(
															mActivity,
															"服务器暂无法访问,请稍候重试", 1000);
												} else {
													CustomToast.showToast(
															mActivity,
															"无法连接服务器,请稍候重试", 1000);
												}
											}
										};
		
										Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
									
											@Override
											public void onResponse(JSONObject response) {
												Log.e("response", response.toString());
												int code = response.optInt("code", -1);
												// Unlike the prompt 1 branch, this closes the
												// progress dialog before any code is checked. It
												// does not hide the button directly; the button is
												// hidden at the next bind because state 4 is set.
												dialog.dismiss();
												switch (code) {
													case 0:
														CustomToast.showToast(
															mActivity,
															"删除成功", 1000);
														deleteProduct(item,
															rowHolder.state);
														mRefresh
															.listRefresh();
														break;
													case 1001:
													case 1002:
													case 1003:
														((BossActivity) mActivity).jumpToLogin();
														break;
													default:
														CustomToast.showToast(
																mActivity,
															"删除失败", 1000);
														break;
												}
											};
										};
										APIManager
										.createRequest(
												mActivity,
													"deleteProduct",
													ServerInfo
															.getDeleteProductUrl(),
													params, listener,
													errorListener);
								}
							});
							dialog.show();
						}
					});
			}
		}
		return convertView;
	}

	/**
	 * Marks the item deleted (state 4) in the shared list and updates the row's label to match.
	 * The label colour is left as it was until the row is bound again.
	 */
	private void deleteProduct(ProductExistItem item, TextView state) {
		item.setObjectState(4);
		state.setText("已删除");
	}

	/**
	 * Caches one row's child views so getView looks them up only when it inflates a row.
	 */
	class ViewHolder {
		TextView title;
		TextView type;
		TextView state;
		TextView deleteBtn;
		TextView changeBtn;
		TextView prompt;
	}
}
