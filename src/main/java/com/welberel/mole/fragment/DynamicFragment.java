/*
 * Loads the posts of activity.userId into a pull-to-refresh list, one page at a time, using the
 * last item of the previous page as a cursor. initView wires the header pull (reload from the top)
 * and the footer pull (continue after Lastresult) to getList, then starts the first load. getList
 * sends a GET with result code 1 through the startHttpRequst overloads, which build a request
 * object and run it on the shared DefaultThreadPool. The answer returns in onCallBackFromThread,
 * which parses it, replaces or extends the adapter according to page, stores the new cursor and
 * ends the refresh indicators and loading dialog.
 */
package com.welberel.mole.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.mole.R;
import com.welberel.mole.activity.PersonalHomeGageActivity;
import com.welberel.mole.adapter.dynamiclistAdapter;
import com.welberel.mole.bean.dynamicInfo;
import com.welberel.mole.common.Constants;
import com.welberel.mole.net.AsyncHttpDelete;
import com.welberel.mole.net.AsyncHttpGet;
import com.welberel.mole.net.AsyncHttpPost;
import com.welberel.mole.net.AsyncHttpPut;
import com.welberel.mole.net.BaseRequest;
import com.welberel.mole.net.DefaultThreadPool;
import com.welberel.mole.net.ThreadCallBack;
import com.welberel.mole.procotol.dynamiclistResponse;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.NetworkUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomLoadingDialog;
import com.welberel.mole.widget.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/**
 * Fragment inside PersonalHomeGageActivity that loads posts for activity.userId from the posts
 * endpoint, one page at a time. The HTTP result comes back through ThreadCallBack.
 */
public class DynamicFragment extends Fragment implements View.OnClickListener,
		ThreadCallBack {
	private View view;
	private Handler handler;
	private ListView listView;
	private ListView mListView;
	private dynamiclistAdapter mAdapter;
	/**
	 * Cursor for the next footer pull, taken from each status-200 response even when that page is
	 * empty; if a response yields null, later footer pulls send nothing.
	 */
	private dynamicInfo Lastresult;
	/**
	 * 0 means the next non-empty result replaces the list, any other value means it is appended;
	 * each non-empty result increments it.
	 */
	private int page = 1;
	private PullToRefreshView mRefreshView;
	private TextView none_text;
	private RelativeLayout top_rl;
	/**
	 * Set in onAttach, which Android runs before onCreate, so every later lifecycle method can
	 * read it.
	 */
	private PersonalHomeGageActivity activity;
	/**
	 * Shared by all requests; getList shows it and the callback hides it.
	 */
	private CustomLoadingDialog customLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity was already set by onAttach, so the dialog gets the host as its context.
		customLoadingDialog = new CustomLoadingDialog(activity, "", true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a PersonalHomeGageActivity or this cast throws; userId, imageTagFactory
		// and imageManager are read from it later.
		this.activity = (PersonalHomeGageActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_dynamic, null);
		// initView already sends the first request, so loading starts as soon as the view is
		// built.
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
		// After a resume the next non-empty result is appended rather than replacing the list,
		// until a header pull sets page back to 0.
		page = 1;
		super.onResume();

	}

	@Override
	public void onDestroy() {
		// Dismissed here so the dialog is not left on screen after the fragment is gone.
		if (customLoadingDialog != null) {
			customLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	private void initView() {
		listView = (ListView) view.findViewById(R.id.ListView);
		top_rl = (RelativeLayout) view.findViewById(R.id.top_rl);
		top_rl.setVisibility(View.GONE);
		mRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_refresh_view);
		mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// With page 0, a non-empty answer clears the adapter first; for example the list
				// is replaced, page becomes 1, and a footer pull after that appends and makes it
				// 2.
				page = 0;
				getList("-1", "-1");
			}
		});
		mRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Without a cursor from a successful result, pulling the footer sends nothing and
				// ends at once.
				if (Lastresult != null)
					getList(Lastresult.getPid() + "",
							Lastresult.getCreateTime() + "");
				else
					view.onFooterRefreshComplete();
			}
		});
		mAdapter = new dynamiclistAdapter(activity, listView, "动态",
				activity.imageTagFactory, activity.imageManager);
		listView.setAdapter(mAdapter);
		// First load with the "-1" pair instead of a cursor, the same values a header pull sends;
		// page is still 1 here, so this result is appended to the empty adapter.
		getList("-1", "-1");

	}

	@Override
	public void onClick(View v) {

	}

	private void getList(String limitId, String limitCreatetime) {
		List<RequestParameter> parameter = new ArrayList<RequestParameter>();
		// Both arguments are non-null in every call shown (literals or string concatenations), so
		// the three parameters are always added.
		if (limitId != null && limitCreatetime != null) {
			parameter.add(new RequestParameter("userId", activity.userId));
			parameter.add(new RequestParameter("limitId", limitId));
			parameter.add(new RequestParameter("limitCreatetime",
					limitCreatetime));
		}
		// Result code 1 is the only code onCallBackFromThread handles; because the loading flag is
		// true, the overload builds the request only when the network is connected.
		startHttpRequst("GET", "http://api.app.example:58080/thething/user/posts", parameter, true,
				Constants.LOADING_CONTENTS, false, 10000,
				10000, 1);
		// Without a network the request was not sent and no callback follows, so the pulls end
		// here and no dialog is shown. The isShowing check stops repeated pulls from stacking a
		// second dialog.
		if (!NetworkUtil.isNetworkConnected(activity)) {
			mRefreshView.onFooterRefreshComplete();
			mRefreshView.onHeaderRefreshComplete();
		} else if (customLoadingDialog != null && !customLoadingDialog.isShowing()) {
			customLoadingDialog.show();
		}
	}

	@Override
	public void onCallbackFromThread(String resultJson) {

	}

	@Override
	public void onCallBackFromThread(String resultJson, int resultCode) {
		// Codes other than 1 skip straight to closing the dialog.
		switch (resultCode) {
		case 1: {
			List<dynamicInfo> results;
			dynamiclistResponse dynamiclistResponse = new dynamiclistResponse();
			// A parse failure is only printed; the status check below then decides whether
			// anything is used.
			try {
				dynamiclistResponse.parseResponse(resultJson);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only a 200 status touches the cursor or the list; for any other status the pulls
			// still end below.
			if (dynamiclistResponse.getStatus() == 200) {
				LogUtil.i("listlog", "dynamiclistResponse"
						+ dynamiclistResponse.getStatus());
				results = dynamiclistResponse.getResults();
				LogUtil.i("listlog", "dynamiclistResponse" + (results != null ? results.size() : 0));
				Lastresult = dynamiclistResponse.getLastresult();
				if (results != null && results.size() > 0) {
					// If results are empty, page is left unchanged, so after a header pull that
					// returns nothing the next non-empty answer still clears the list.
					if (page == 0) {
						mAdapter.clear();
						mAdapter.addFirst(results);
					} else {
						mAdapter.addlist(results);
					}
					page++;
				}
			}
			// Both indicators are ended, since this code cannot tell whether a header or a footer
			// pull started the request.
			mRefreshView.onFooterRefreshComplete();
			mRefreshView.onHeaderRefreshComplete();
			break;
		}
		default:
			break;
		}
		// Runs for every result code, so the dialog closes even when the answer was not used.
		if (customLoadingDialog != null) {
			customLoadingDialog.dismiss();
		}
	}

	/**
	 * 启动网络异步线程
	 * 
	 * @param url
	 * @param parameter
	 * @param isShowLoadingDialog
	 */
	protected void startHttpRequst(String requestType, String url,
			List<RequestParameter> parameter, boolean isShowLoadingDialog) {
		// Passes -1 as the result code, which onCallBackFromThread ignores apart from closing the
		// dialog.
		startHttpRequst(requestType, url, parameter, isShowLoadingDialog, -1);
	}

	protected void startHttpRequst(String requestType, String url,
			List<RequestParameter> parameter, boolean isShowLoadingDialog,
			int _resultCode) {
		// When the loading flag is true and there is no network, nothing is sent and no callback
		// follows. The parameter list must be non-null since its size is read.
		if (!isShowLoadingDialog || NetworkUtil.isNetworkConnected(activity)) {
			for (int i = 0; i < parameter.size(); i++) {
				RequestParameter requestParameter = parameter.get(i);
				LogUtil.d("requestParameter", requestParameter.getName() + "="
						+ requestParameter.getValue());
			}
			BaseRequest httpRequest;
			// The method name is matched case-insensitively; anything other than POST, GET or
			// DELETE, null included, becomes a PUT.
			if ("POST".equalsIgnoreCase(requestType)) {
				httpRequest = new AsyncHttpPost(this, url, parameter,
						isShowLoadingDialog, "", false, _resultCode);
			} else if ("GET".equalsIgnoreCase(requestType)) {
				httpRequest = new AsyncHttpGet(this, url, parameter,
						isShowLoadingDialog, "", false, _resultCode);
			} else if ("DELETE".equalsIgnoreCase(requestType)) {
				httpRequest = new AsyncHttpDelete(this, url, parameter,
						isShowLoadingDialog, "", false, _resultCode);
			} else {
				httpRequest = new AsyncHttpPut(this, url, parameter,
						isShowLoadingDialog, "", false, _resultCode);
			}
			// The request runs off the UI thread, and this fragment, passed as the callback,
			// receives its result.
			DefaultThreadPool.getInstance().execute(httpRequest);
		}
	}

	/**
	 * 启动net异步线程
	 * 
	 * @param url
	 * @param parameter
	 * @param isShowLoadingDialog
	 * @param connectTimeout
	 * @param readTimeout
	 */
	protected void startHttpRequst(String requestType, String url,
			List<RequestParameter> parameter, boolean isShowLoadingDialog,
			int connectTimeout, int readTimeout) {
		// Same dispatch as above, but with explicit timeouts and no result code or dialog text
		// passed on.
		if (!isShowLoadingDialog || NetworkUtil.isNetworkConnected(activity)) {
			for (int i = 0; i < parameter.size(); i++) {
				RequestParameter requestParameter = parameter.get(i);
				LogUtil.d("requestParameter", requestParameter.getName() + "="
						+ requestParameter.getValue());
			}
			BaseRequest httpRequest;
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
	}

	public void startHttpRequst(String requestType, String url,
			List<RequestParameter> parameter, boolean isShowLoadingDialog,
			String loadingDialogContent) {
		// Defaults: close button hidden, both timeouts 10000.
		startHttpRequst(requestType, url, parameter, isShowLoadingDialog,
				loadingDialogContent, true, 10000,
				10000);
	}

	protected void startHttpRequst(String requestType, String url,
			List<RequestParameter> parameter, boolean isShowLoadingDialog,
			String loadingDialogContent, boolean isHideCloseBtn,
			int connectTimeout, int readTimeout) {
		// Adds result code -1, so the callback only closes the dialog for these requests.
		startHttpRequst(requestType, url, parameter, isShowLoadingDialog,
				loadingDialogContent, isHideCloseBtn, connectTimeout,
				readTimeout, -1);
	}

	public void startHttpRequst(String requestType, String url,
			List<RequestParameter> parameter, boolean isShowLoadingDialog,
			String loadingDialogContent, boolean isHideCloseBtn,
			int connectTimeout, int readTimeout, int _resultCode) {
		// Full form used by getList: the dialog text, close-button flag, timeouts and result code
		// all reach the request object.
		if (!isShowLoadingDialog || NetworkUtil.isNetworkConnected(activity)) {
			for (int i = 0; i < parameter.size(); i++) {
				RequestParameter requestParameter = parameter.get(i);
				LogUtil.d("requestParameter", requestParameter.getName() + "="
						+ requestParameter.getValue());
			}
			BaseRequest httpRequest;
			if ("POST".equalsIgnoreCase(requestType)) {
				httpRequest = new AsyncHttpPost(this, url, parameter,
						isShowLoadingDialog, loadingDialogContent,
						isHideCloseBtn, connectTimeout, readTimeout,
						_resultCode);
			} else if ("GET".equalsIgnoreCase(requestType)) {
				httpRequest = new AsyncHttpGet(this, url, parameter,
						isShowLoadingDialog, loadingDialogContent,
						isHideCloseBtn, connectTimeout, readTimeout,
						_resultCode);
			} else if ("DELETE".equalsIgnoreCase(requestType)) {
				httpRequest = new AsyncHttpDelete(this, url, parameter,
						isShowLoadingDialog, loadingDialogContent,
						isHideCloseBtn, connectTimeout, readTimeout,
						_resultCode);
			} else {
				httpRequest = new AsyncHttpPut(this, url, parameter,
						isShowLoadingDialog, loadingDialogContent,
						isHideCloseBtn, connectTimeout, readTimeout,
						_resultCode);
			}
			DefaultThreadPool.getInstance().execute(httpRequest);
		}
	}
}
