/*
 * Runs one HTTP POST on a worker thread and delivers the response text to a ThreadCallBack through
 * a Handler bound to the thread that built the request, which must have a Looper. The constructors
 * store the callback, URL, parameters, optional timeouts and result code, and show a loading
 * dialog when the callback is a Context. run() picks the request shape from the parameter list,
 * adds fixed headers, tries up to three times, and reads a gzip or plain UTF-8 body. Failures
 * become ErrorUtil error JSON. The finally block posts the result, dismisses the dialog and shuts
 * down this instance's client.
 */
package com.welberel.mole.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welberel.mole.common.Constants;
import com.welberel.mole.exception.RequestException;
import com.welberel.mole.util.LogUtil;
import com.welberel.mole.utils.ErrorUtil;
import com.welberel.mole.utils.RequestParameter;
import com.welberel.mole.widget.dialog.CustomLoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class AsyncHttpPost extends BaseRequest {
	private static final long				serialVersionUID				= 2L;
	DefaultHttpClient						httpClient;
	List<RequestParameter>					parameter						= null;
	public  CustomLoadingDialog				customLoadingDialog;
	ThreadCallBack							callBack;
	private boolean							post;
	/**
	 * -1000 is a sentinel: only with this value does the handler also call the one-argument
	 * callback.
	 */
	private int resultCode = -1000;
	Handler resultHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			String resultData = (String) msg.obj;
			// Results containing this error code are dropped, so neither callback method runs.
			if (resultData.contains("ERROR.HTTP.008"))
			{
				return;
			}
			ThreadCallBack callBack = (ThreadCallBack) msg.getData().getSerializable("callback");
			// With -1000 both methods fire in turn, the one-argument one first; any other code
			// calls only onCallBackFromThread(result, code).
			if(resultCode == -1000){
				callBack.onCallbackFromThread(resultData);
			}
			callBack.onCallBackFromThread(resultData, resultCode);
		}
	};
	
	
	/**AsyncHttpPost
	 * @param callback
	 * @param url
	 * @param params 请求参数
	 * 		只有一个名为 parameter 的参数时，其值直接拼接到 url 后
	 */

	public AsyncHttpPost(ThreadCallBack callback, String url, List<RequestParameter> params,
			   boolean isShowProgressDialog,String loadingDialogStr,boolean isHideCloseImage, int resultCode) {
			this.callBack = callback;
			this.resultCode = resultCode;
			// The dialog is shown only when the flag is set and the callback is a Context, because
			// the dialog needs one.
			if(isShowProgressDialog && (callback instanceof Context))
			{
				customLoadingDialog = new CustomLoadingDialog((Context)callback,loadingDialogStr,isHideCloseImage); 
				if(customLoadingDialog != null && !customLoadingDialog.isShowing())
					customLoadingDialog.show();
			}
			this.url = url;
			parameter = params;
 
			// Each instance gets its own client, and run() shuts it down at the end, so an
			// instance serves one run.
			if (httpClient == null)
			{
				httpClient = new DefaultHttpClient();
			}
 
	}
	
	/**
	 * Passes -1 as the result code, so only the two-argument callback fires. A timeout of zero or
	 * less keeps BaseRequest's default.
	 */
	public AsyncHttpPost(ThreadCallBack callback, String url, List<RequestParameter> params,boolean isShowProgressDialog, int connectionTimeOut, int socketTimeOut)
	{
		this(callback,url,params,isShowProgressDialog,"",false,-1);
		if(connectionTimeOut > 0)
			this.connectTimeout = connectionTimeOut;
		if(socketTimeOut >0)
			this.readTimeout = socketTimeOut;
			
	}
	
	public AsyncHttpPost(ThreadCallBack callback, String url, List<RequestParameter> params,boolean isShowProgressDialog,
			String loadingDialogStr,boolean isHideCloseImage, int connectionTimeOut, int socketTimeOut,int resultCode)
	{
		this(callback,url,params,isShowProgressDialog,loadingDialogStr,isHideCloseImage,resultCode);
		if(connectionTimeOut > 0)
			this.connectTimeout = connectionTimeOut;
		if(socketTimeOut >0)
			this.readTimeout = socketTimeOut;
	}
	@Override
	public void run() { 
 
		String ret = "";
 		try {
			if(parameter != null && parameter.size() == 1 && parameter.get(0).getName().equals("parameter"))
			{
				post = false;
				url +=parameter.get(0).getValue();
				LogUtil.i("hanshuai", "AsyncHttpPost单独传值列表========parameter============url"+url);
				request = new HttpPost(url);
			}else if(parameter != null && parameter.size() == 1 && parameter.get(0).getName().equals("parameterurl")){
				post = false;
				url = parameter.get(0).getValue();
				LogUtil.i("hanshuai", "AsyncHttpPost单独传值列表===========parameterurl=========url"+url);
				request = new HttpPost(url);
				
			}else if(parameter != null && parameter.size() == 2 && parameter.get(0).getName().equals("parameterurl2")){
				post = false;
				url = parameter.get(0).getValue();
				LogUtil.i("hanshuai", "AsyncHttpPost单独传值列表===========parameterur2=========url"+url);
				request = new HttpPost(url);

				JsonObject obj = new JsonObject(); 
                obj.addProperty(parameter.get(1).getName(), parameter.get(1).getValue());			
 				try {
					((HttpPost) request).setEntity(new StringEntity(obj.toString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				LogUtil.i("hanshuai", "AsyncHttpPost单独传值列表===========parameterur2=========url"+url+obj.toString());
			}else
			{
				post = true;
				request = new HttpPost(url);
			}
 
			// These headers go on every request shape, including those with no body.
			request.addHeader("token",Constants.PREFERENSE__TOKEN);
			request.addHeader("ukey",Constants.PREFERENSE__UKEY);
			request.addHeader("Accept-Encoding", "default");
			request.addHeader("Content-Type", "application/json");
  

			if (post) {
				
				// A null or empty list leaves the POST without an entity.
				if (parameter != null && parameter.size() > 0) {
					JsonObject obj = new JsonObject();
					String infos = null;
					boolean rawBody = false;
					
					try { 
						for (RequestParameter p : parameter) {
							
							// Example: a sole "tagIds" with value "1,2" yields the raw body {
							// "tagIds":[1,2]}, bypassing obj.
							if (parameter.size() == 1 && p.getName().equals("tagIds")) {
								//tagIds=[1]传递{"tagIds":[1]}  
 								infos = new StringBuilder().append("{ \"tagIds\":[").append(p.getValue()).append("]}").toString();
								rawBody = true;
								LogUtil.i("hanshuai", "AsyncHttpPost传值列表tagIds===================="+p.getName()+"=============p.getList() ==="+infos);
								
							}else if (parameter.size() == 1 && p.getName().equals("invite_mobile")) {
 								// The value is only wrapped in braces, so it must already be JSON
 								// members such as "mobile":"1".
 								infos = new StringBuilder().append("{ ").append( p.getValue()).append("}").toString();
								rawBody = true;
								LogUtil.i("hanshuai", "AsyncHttpPost传值列表tagIds===================="+p.getName()+"=============p.getList() ==="+infos);
								
							}else if (parameter.size() == 1 && p.getName().equals("mobiles")) {
								infos = p.getValue();
								rawBody = true;
								LogUtil.i("hanshuai", "AsyncHttpPost传值列表tagIds===================="+p.getName()+"=============p.getList() ==="+infos);
								
							}else if (p.getList() != null) { 
								JsonArray jsonArray = new JsonArray();
								String [] list=p.getList();
								for(int i =0;i<list.length;i++){
									JsonParser jsonParser = new JsonParser();
									JsonElement element = jsonParser.parse(list[i]);
									jsonArray.add(element);
								}
								obj.add(p.getName(), jsonArray);	
								
							}else if(p.getValue() == null){
								// A null value with integer 0 is sent as JSON null. Any other
								// integer is sent as a number, so a real 0 cannot be sent this
								// way.
								if (p.getIntger() == 0) {
									obj.addProperty(p.getName(), p.getValue());
								}else{
	
									obj.addProperty(p.getName(), p.getIntger());
								}
							} else {
								obj.addProperty(p.getName(), p.getValue());
							}
							LogUtil.i("hanshuai", "AsyncHttpPost传值列表===================="+p.getName()+"=============p.getValue() ==="+p.getValue());
 

						}
						LogUtil.i("hanshuai", "AsyncHttpPost传值列表====================obj.toString()"+obj.toString());
 						StringEntity se;
						// A raw body replaces whatever was collected in obj.
						if(rawBody) {
	
							se = new StringEntity(infos.toString(), "UTF-8");
						}else{
							se = new StringEntity(obj.toString(), "UTF-8");
						}
						((HttpPost) request).setEntity(se);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
						
			// Gson-independent Apache parameters in milliseconds, taken from BaseRequest fields
			// that the constructors may have overridden.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connectTimeout);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout);

			/**
			 * 连接失败时最多尝试3次
			 */
			for (int i = 0; i < 3; i++) {
				try {
					/**
					 * 执行访问网络
					 */
					HttpResponse response;
					response = httpClient.execute(request);
					/**
					 * 读取返回码，如果返回码不是200就读取错误信息 
					 */
					int statusCode = response.getStatusLine().getStatusCode();
					LogUtil.i("hanshuai", "===AsyncHttppost=="+"statusCodestatusCode"+statusCode);
					if (statusCode == HttpStatus.SC_OK) {
				 
						// Cookies are saved only for a 200 response.
						HttpManager.saveCookies(response);
						InputStream is = response.getEntity().getContent();
						BufferedInputStream bis = new BufferedInputStream(is);
						// mark(2) lets the two sniffed bytes be pushed back with reset(), so the
						// decoder still sees the whole body.
						bis.mark(2);
						// 取前两个字节
						byte[] header = new byte[2];
						int result = bis.read(header);
						// reset输入流到开始位置
						bis.reset();
						// 判断是否是GZIP格式
						int headerData = getShort(header);
						// Gzip流 的前两个字节是 0x1f8b
						InputStream bodyStream;
						// Example: bytes 0x1f,0x8b give 0x1f8b and select gunzip. A body shorter
						// than two bytes, or any other pair, is read as plain text.
						if (result != -1 && headerData == 0x1f8b) {
							LogUtil.d("HttpTask", " use GZIPInputStream  ");
							bodyStream = new GZIPInputStream(bis);
						} else {
							LogUtil.d("HttpTask", " not use GZIPInputStream");
							bodyStream = bis;
						}
						InputStreamReader input = new InputStreamReader(bodyStream, "utf-8");
						char[] tmp = new char[100];
						StringBuffer buff = new StringBuffer();
						while (true) {
							int bn = input.read(tmp);
							// read() returns -1 at end of stream, which ends the loop.
							if (bn <= 0) {
								break;
							}
							buff.append(tmp, 0, bn);
						}
						ret = buff.toString();
						
						bis.close();
						input.close();
						
 					} else {				
						// The body of a non-200 response is read and logged but then replaced by
						// an ERROR.HTTP.001 JSON naming the status code, so the callback never
						// sees it.
						RequestException exception = new RequestException(8,
								"响应码异常,响应码："+statusCode);
						InputStream is = response.getEntity().getContent();
						BufferedInputStream bis = new BufferedInputStream(is);
						bis.mark(2);
						// 取前两个字节
						byte[] header = new byte[2];
						int result = bis.read(header);
						// reset输入流到开始位置
						bis.reset();
						// 判断是否是GZIP格式
						int headerData = getShort(header);
						// Gzip流 的前两个字节是 0x1f8b
						InputStream bodyStream;
						if (result != -1 && headerData == 0x1f8b) {
							LogUtil.d("HttpTask", " use GZIPInputStream  ");
							bodyStream = new GZIPInputStream(bis);
						} else {
							LogUtil.d("HttpTask", " not use GZIPInputStream");
							bodyStream = bis;
						}
						InputStreamReader input = new InputStreamReader(bodyStream, "utf-8");
						char[] tmp = new char[100];
						StringBuffer buff = new StringBuffer();
						while (true) {
							int bn = input.read(tmp);
							if (bn <= 0) {
								break;
							}
							buff.append(tmp, 0, bn);
						}
						ret = buff.toString();
						bis.close();
						input.close();
						
						Log.e("TAG", ret);
						ret = ErrorUtil.errorJson("ERROR.HTTP.001", exception.getMessage());
						 
					}
					LogUtil.d(AsyncHttpPost.class.getName(), "AsyncHttpPost  request to url :" + url + "  finished !");
					break;
				} catch (Exception e) {
					// Only the third failure sets an error; earlier failures leave ret as it was
					// and try again.
					if (i == 2) {
						RequestException rE = new RequestException(8, "网络连接超时");
						ret = ErrorUtil.errorJson("ERROR.HTTP.001", rE.getMessage());
					} else
					{
						Log.d("connection url", "连接超时" + i);
					}
				}

			}
		} catch (IllegalArgumentException e) {
			RequestException rE = new RequestException(8, "数据拉取失败，请重试");
			ret = ErrorUtil.errorJson("ERROR.HTTP.002", rE.getMessage());
			LogUtil.d(AsyncHttpGet.class.getName(), "AsyncHttpPost  request to url :" + url + "  onFail  " + e.getMessage());
			 
		} finally {
 
			// When the global stop flag is set, no message is sent and the callback is never
			// called.
			if (!Constants.IS_STOP_REQUEST) {
				Message msg = new Message();
				msg.obj = ret;
				LogUtil.d("返回结果", ret);
				// The callback travels in the message Bundle, which is why ThreadCallBack is
				// Serializable.
				msg.getData().putSerializable("callback", callBack);
				resultHandler.sendMessage(msg);
			}
			if(customLoadingDialog != null && customLoadingDialog.isShowing())
			{
				customLoadingDialog.dismiss();
				customLoadingDialog = null;
			}
			httpClient.getConnectionManager().shutdown();
		 
		} 
		super.run();

	}

	/**
	 * Combines two bytes big-endian. Example: {0x1f, 0x8b} gives (0x1f<<8)|0x8b = 0x1f8b. A first
	 * byte of 0x80 or more sign-extends to a negative value.
	 */
	private int getShort(byte[] data) {
		return (data[0] << 8) | (data[1] & 0xff);
	}
}
