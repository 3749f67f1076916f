/*
 * Shared base for the app's list screens: it holds the title, menu button, root view, request task
 * and reply handler that subclasses fill in, and checks connectivity before they send a request.
 */
package com.privavia.yaoyao.example;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privavia.yaoyao.util.DataTask;

/**
 * 父类，公共控件定义成protected，供子类使用
 */

@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment{
	protected TextView titleText;
	protected ImageButton toggleBtn;
	protected View view;
	protected int mLayoutRes = -1;
	protected DataTask dataTask;
	protected Handler handler;
	public BaseFragment() {
		
	}
	public BaseFragment(int layoutRes) {
		mLayoutRes = layoutRes;
		// Retains this instance across configuration changes; the no-argument constructor leaves
		// retention off and mLayoutRes at -1.
		setRetainInstance(true);
	}
	/**
	 * 网络是否可用
	 */
	protected  boolean checkInternet(){
		ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo netinfo = connManager.getActiveNetworkInfo();  
		// Needs an attached activity. No active network, or one that is not connected, shows a
		// long toast and returns false.
		if(netinfo == null || !netinfo.isConnected()) {
			Toast.makeText(getActivity(), "网络不可用，请检查网络！", Toast.LENGTH_LONG).show();
	       return false;
		}
		return true;
	}
}
