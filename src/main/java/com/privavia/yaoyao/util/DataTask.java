/*
 * Runs one form POST per task: doInBackground runs on a worker thread with a new
 * DefaultHttpClient, whose connect and read timeouts are both set to MyConstant.TIMEOUT.
 * onPostExecute then runs on the main thread and hands the body to the handler. The session cookie
 * comes from the static MyConstant.SESSIONID, read at send time and shared by every task. The
 * context argument is accepted but never stored or used.
 */
package com.privavia.yaoyao.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 以表单 POST 请求服务器，把返回内容（失败时为 null）交给 handler，消息类型为 what。
 * 登录后带上服务器给的 sessionid（cookie PHPSESSID），服务器据此识别用户。
 */
public class DataTask extends AsyncTask<Void, Void, String> {
	private String url;
	private List<NameValuePair> nameValuePairs;
	private Handler handler;
	private int what;

	public DataTask(Context context, String url, List<NameValuePair> nameValuePairs, Handler handler, int what) {
		this.url = url;
		this.nameValuePairs = nameValuePairs;
		this.handler = handler;
		this.what = what;
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, MyConstant.TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, MyConstant.TIMEOUT);
			HttpPost post = new HttpPost(url);
			// SESSIONID is read when the request is sent, not when the task is built, so a login
			// reply that arrives earlier is picked up; while it is null, no Cookie header is sent.
			if (MyConstant.SESSIONID != null) {
				post.setHeader("Cookie", "PHPSESSID=" + MyConstant.SESSIONID);
			}
			// Parameters are form-encoded as UTF-8 and the reply is decoded as UTF-8.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse response = httpClient.execute(post);
			// The HTTP status is not checked, so an error page's body is returned like any other
			// reply.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// obtainMessage puts what into msg.what and the result, a String or null, into msg.obj.
		handler.sendMessage(handler.obtainMessage(what, result));
	}
}
