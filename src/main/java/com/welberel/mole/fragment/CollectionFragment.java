/*
 * Shows the user's favorites in a pull-to-refresh list, loaded one page at a time by a GET request
 * whose answer arrives in onCallBackFromThread. initView sends the first request with -1 as both
 * cursor values. A header pull sets page to 0 and sends -1 again. A footer pull sends the id and
 * create time of Lastresult, taken from the last 200 response. The callback replaces the adapter
 * contents when page is 0, appends otherwise, and ends both refresh indicators.
 */
package com.welberel.mole.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.FavoriteMessageActivity;
import com.welberel.mole.activity.PersonalHomeGageActivity;
import com.welberel.mole.adapter.collectionlistAdapter;
import com.welberel.mole.bean.collectionInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.net.AsyncHttpDelete;
import com.welberel.mole.net.AsyncHttpGet;
import com.welberel.mole.net.AsyncHttpPost;
import com.welberel.mole.net.AsyncHttpPut;
import com.welberel.mole.net.BaseRequest;
import com.welberel.mole.net.DefaultThreadPool;
import com.welberel.mole.net.ThreadCallBack;
import com.welberel.mole.procotol.collectionlistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.NetworkUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomLoadingDialog;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/************************************
 * @Description : 个人中心收藏
 ************************************/
public class CollectionFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener ,ThreadCallBack{

	private ListView listView;
	private collectionlistAdapter mAdapter;
	private Handler handler;

	private View view;
	private CustomLoadingDialog customLoadingDialog;
	private PersonalHomeGageActivity activity;

	private PullToRefreshView mRefreshView;
	private RelativeLayout top_rl;
	private TextView none_text;
	private ListView mListView;
	/**
	 * Holds the paging cursor from the latest 200 response. It is replaced on every such response,
	 * even when the result list is empty, and it may be null.
	 */
	private collectionInfo Lastresult;
	/**
	 * A value of 0 makes the next non-empty result replace the list; any other value appends. page
	 * goes up by one after each non-empty result.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onAttach runs before onCreate, so activity is already set when the dialog is built.
		customLoadingDialog = new CustomLoadingDialog(activity, "", true);

	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// The host must be a PersonalHomeGageActivity, or this cast throws ClassCastException. Its
		// userId, imageTagFactory and imageManager are read later.
		this.activity = (PersonalHomeGageActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 获取该Fragment的布局文件信息
		view = inflater.inflate(R.layout.activity_dynamic, null);
		initView();

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		return view;
	}

	@Override
	public void onResume() {
		// Resetting page to 1 makes results that arrive after a resume append. A 0 set by a header
		// pull and not yet consumed by a non-empty result is lost.
		page = 1;
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (customLoadingDialog != null) {
			customLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initView() {

		listView = (ListView) view.findViewById(R.id.ListView);

		top_rl =  (RelativeLayout) view.findViewById(R.id.top_rl);
		top_rl.setVisibility(View.GONE);

		mRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {

				// With page at 0, the next non-empty answer clears the adapter first. If this
				// answer is empty, page stays 0, and the next non-empty answer clears the list,
				// even if it comes from a footer pull.
				page = 0;
				// Sends the same -1 pair as the first load in initView.
				getList("-1","-1");
			}
		});
		mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {

				// Without a cursor from a 200 response, a footer pull sends no request and ends at once.
				if (Lastresult != null) {
					getList("" + Lastresult.getPid(),""+ Lastresult.getCreateTime());
				} else {
					view.onFooterRefreshComplete();
				}

			}
		});

		// The image tag factory and image manager come from the host activity set in onAttach.
		mAdapter = new collectionlistAdapter(activity, listView, "动态",
				activity.imageTagFactory, activity.imageManager);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// This runs on every onCreateView, so each new view starts with one request while page
		// keeps its current value.
		getList("-1", "-1");
	}

	/**
	 * 网络请求返回
	 *
	 * @param resultJson
	 * @param resultCode
	 */

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		// Only resultCode 1, the code getList sends, is handled. Any other code, such as -1 from
		// the shorter startHttpRequst overloads, skips parsing and the refresh completion and only
		// dismisses the dialog.
		switch (resultCode) {
			case 1://正常返回

				collectionlistResponse collectionlistResponse = new collectionlistResponse();
				try {
					// A ParseException is only printed, and getStatus is still checked on whatever
					// was parsed.
					collectionlistResponse.parseResponse(resultJson);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (collectionlistResponse.getStatus() == 200) {
					LogUtil.i("hanshuai","dynamiclistResponse"+collectionlistResponse.getStatus());
					List<collectionInfo> results = collectionlistResponse.getResults();
					LogUtil.i("hanshuai","dynamiclistResponse"+(results != null ? results.size() : 0));

					// This is stored before the size check, so an empty page still replaces the
					// footer cursor.
					Lastresult = collectionlistResponse.getLastresult();
					if ((results != null) && (results.size() > 0)) {
						if (page == 0) {
							mAdapter.clear();
							mAdapter.addFirst(results);
						} else {
							mAdapter.addlist(results);
						}
						// For example, a header refresh with 5 results clears the adapter, adds
						// the 5, and moves page from 0 to 1, so later footer pages append.
						page++;

					}

				}

				// Both indicators end for every case-1 answer, including a non-200 status or a
				// failed parse.
				mRefreshView.onFooterRefreshComplete();
				mRefreshView.onHeaderRefreshComplete();

				break;
		}

		if (customLoadingDialog != null) {
			customLoadingDialog.dismiss();
		}
	}
	@Override
	public void onClick(View v) {

	}

	private void getList(String limitId, String limitCreatetime) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		if (limitId != null && limitCreatetime != null) {
			parameter.add(new RequestParameter("userId",activity.userId));
			parameter.add(new RequestParameter("limitId", limitId));
			parameter.add(new RequestParameter("limitCreatetime", limitCreatetime));
		}
		// Calls the nine-argument overload with GET, the loading flag true,
		// Constants.LOADING_CONTENTS as the dialog text, the close button not hidden, 10000 for
		// both timeouts, and result code 1 so that case 1 in onCallBackFromThread handles the
		// answer.
		startHttpRequst(
				"GET",
				"http://api.collector.example:58080/thething/user/favorite",
				parameter, true,
				Constants.LOADING_CONTENTS, false, 10000, 10000, 1);
		// Without a network startHttpRequst returned early and no callback follows, so the pulls end
		// here and no dialog is shown. Otherwise it is dismissed in the callback or in onDestroy.
		if (!NetworkUtil.isNetworkConnected(activity)) {
			mRefreshView.onFooterRefreshComplete();
			mRefreshView.onHeaderRefreshComplete();
		} else if (customLoadingDialog != null && !customLoadingDialog.isShowing()) {
			customLoadingDialog.show();
		}
	}

	protected void startHttpRequst(String requestType, String url,
								   List<RequestParameter> parameter, boolean isShowLoadingDialog) {
		// Delegates with result code -1, for which onCallBackFromThread only dismisses the dialog.
		startHttpRequst(requestType, url, parameter, isShowLoadingDialog, -1);
	}

	protected void startHttpRequst(String requestType, String url,
								   List<RequestParameter> parameter, boolean isShowLoadingDialog,
								   int resultCode) {
		// Returns early only when the dialog flag is set and there is no network. With the flag
		// off, the request is sent anyway; the other overloads follow the same rule.
		if (isShowLoadingDialog && !NetworkUtil.isNetworkConnected(activity)) {
			return;
		}

		for (int i = 0; i < parameter.size(); i++) {
			RequestParameter requestParameter = parameter.get(i);
			LogUtil.d("requestParameter", requestParameter.getName() + "="
					+ requestParameter.getValue());
		}

		BaseRequest httpRequest = null;
		// The method name is matched ignoring case. Any other string, including null, builds a PUT
		// request.
		if ("POST".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpPost(this, url, parameter,
					isShowLoadingDialog, "", false, resultCode);
		} else if ("GET".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpGet(this, url, parameter,
					isShowLoadingDialog, "", false, resultCode);
		} else if ("DELETE".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpDelete(this, url, parameter,
					isShowLoadingDialog, "", false, resultCode);
		} else {
			httpRequest = new AsyncHttpPut(this, url, parameter,
					isShowLoadingDialog, "", false, resultCode);
		}
		// Runs the request on the shared pool, with this fragment passed to it as its
		// ThreadCallBack.
		DefaultThreadPool.getInstance().execute(httpRequest);
	}
	// 设置了网络链接时间
	protected void startHttpRequst(String requestType, String url,
								   List<RequestParameter> parameter, boolean isShowLoadingDialog,
								   int connectTimeout, int readTimeout) {
		// This overload passes only the two timeouts to the request, with no dialog text and no
		// result code.
		if (isShowLoadingDialog && !NetworkUtil.isNetworkConnected(activity)) {
			return;
		}

		for (int i = 0; i < parameter.size(); i++) {
			RequestParameter requestParameter = parameter.get(i);
			LogUtil.d("requestParameter", requestParameter.getName() + "="
					+ requestParameter.getValue());
		}

		BaseRequest httpRequest = null;
		if ("POST".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpPost(this, url, parameter,
					isShowLoadingDialog, connectTimeout, readTimeout);
		} else if ("GET".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpGet(this, url, parameter,
					isShowLoadingDialog, connectTimeout, readTimeout);
		} else if ("DELETE".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpDelete(this, url, parameter,
					isShowLoadingDialog, connectTimeout, readTimeout);
		} else {
			httpRequest = new AsyncHttpPut(this, url, parameter,
					isShowLoadingDialog, connectTimeout, readTimeout);
		}
		DefaultThreadPool.getInstance().execute(httpRequest);
	}

	/**
	 * 网络请求的方法
	 *
	 * @param requestType
	 *            请求的方式
	 * @param url
	 *            请求的地址
	 * @param parameter
	 *            请求参数的 name value
	 * @param isShowLoadingDialog
	 *            是不是要显示菊花转动
	 * @param loadingDialogContent
	 *            dialog的标题显示
	 */
	public void startHttpRequst(String requestType, String url,
								List<RequestParameter> parameter, boolean isShowLoadingDialog,
								String loadingDialogContent) {
		// Fills in a hidden close button and 10000 for both timeouts, then continues through the
		// eight-argument overload with result code -1.
		startHttpRequst(requestType, url, parameter, isShowLoadingDialog,
				loadingDialogContent, true, 10000, 10000);
	}

	protected void startHttpRequst(String requestType, String url,
								   List<RequestParameter> parameter, boolean isShowLoadingDialog,
								   String loadingDialogContent, boolean isHideCloseBtn,
								   int connectTimeout, int readTimeout) {
		startHttpRequst(requestType, url, parameter, isShowLoadingDialog,
				loadingDialogContent, isHideCloseBtn, connectTimeout,
				readTimeout, -1);
	}

	public void startHttpRequst(String requestType, String url,
								List<RequestParameter> parameter, boolean isShowLoadingDialog,
								String loadingDialogContent, boolean isHideCloseBtn,
								int connectTimeout, int readTimeout, int resultCode) {
		if (isShowLoadingDialog && !NetworkUtil.isNetworkConnected(activity)) {
			return;
		}

		for (int i = 0; i < parameter.size(); i++) {
			RequestParameter requestParameter = parameter.get(i);
			LogUtil.d("requestParameter", requestParameter.getName() + "="
					+ requestParameter.getValue());
		}

		BaseRequest httpRequest = null;
		if ("POST".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpPost(this, url, parameter,
					isShowLoadingDialog, loadingDialogContent, isHideCloseBtn,
					connectTimeout, readTimeout, resultCode);
		} else if ("GET".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpGet(this, url, parameter,
					isShowLoadingDialog, loadingDialogContent, isHideCloseBtn,
					connectTimeout, readTimeout, resultCode);
		} else if ("DELETE".equalsIgnoreCase(requestType)) {
			httpRequest = new AsyncHttpDelete(this, url, parameter,
					isShowLoadingDialog, loadingDialogContent, isHideCloseBtn,
					connectTimeout, readTimeout, resultCode);
		} else {
			httpRequest = new AsyncHttpPut(this, url, parameter,
					isShowLoadingDialog, loadingDialogContent, isHideCloseBtn,
					connectTimeout, readTimeout, resultCode);
		}
		DefaultThreadPool.getInstance().execute(httpRequest);
	}

	/**
	 * 网络请求回调方法
	 */
	@Override
	public void onCallbackFromThread(String resultJson) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// The item comes from the adapter bound to the list. Its fid is sent as a string under
		// "postId", so fid 42 becomes "42".
		collectionInfo obj = (collectionInfo) parent.getItemAtPosition(position);

		if (obj != null) {
			Intent intent = new Intent(activity, FavoriteMessageActivity.class);
			intent.putExtra("postId", obj.getFid()+"");
			activity.startActivity(intent);

		}

	}

}
