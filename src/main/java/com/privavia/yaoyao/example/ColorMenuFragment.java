/*
 * Side menu list. Row 0 shows the device ID in place of its text from the string array, rows 1 to
 * 5 open content screens, and row 6 exits the app on a second quick tap. Each screen fragment is
 * fetched from the host FragmentChangeActivity, and is created and stored there only when it is
 * absent, so later taps reuse the same instance. switchFragment then asks the host to show the
 * chosen fragment.
 */
package com.privavia.yaoyao.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.privavia.yaoyao.activity.FragmentChangeActivity;
import com.privavia.yaoyao.activity.R;
import com.privavia.yaoyao.adapter.CblAdapter;
import com.privavia.yaoyao.util.MyConstant;

public class ColorMenuFragment extends ListFragment {
	private YaoYaoFragment yaoyaoFragment;
	private HistoryFragment historyFragment;
	private CollectionFragment collectionFragment;
	private ShakeWeiboFragment shakeWeiboFragment;
	private ShakeJokeFragment shakeJokeFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		String[] cblList = getResources().getStringArray(R.array.cbl_text);
		// Replaces the first entry of cbl_text with the device ID, so row 0 displays that ID.
		cblList[0] = MyConstant.DEVICEID;
		CblAdapter cblAdapter = new CblAdapter(getActivity(), cblList);
		setListAdapter(cblAdapter);
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		Fragment newContent = null;
		// Position 0 and any position above 6 fall to default, leave newContent null and switch
		// nothing.
		switch (position) {
		case 1:
			yaoyaoFragment = ((FragmentChangeActivity) getActivity()).getYaoyaoFragment();
			// Storing the new instance on the host means later taps get this same fragment back,
			// with its list and page kept.
			if (yaoyaoFragment == null) {
				yaoyaoFragment = new YaoYaoFragment();
				((FragmentChangeActivity) getActivity()).setYaoyaoFragment(yaoyaoFragment);
			}
			newContent = yaoyaoFragment;
			break;
		case 2:
			historyFragment = ((FragmentChangeActivity) getActivity()).getHistoryFragment();
			if (historyFragment == null) {
				historyFragment = new HistoryFragment();
				((FragmentChangeActivity) getActivity()).setHistoryFragment(historyFragment);
			}
			newContent = historyFragment;
			break;
		case 3:
			collectionFragment = ((FragmentChangeActivity) getActivity()).getCollectionFragment();
			if (collectionFragment == null) {
				collectionFragment = new CollectionFragment();
				((FragmentChangeActivity) getActivity()).setCollectionFragment(collectionFragment);
			}
			newContent = collectionFragment;
			break;
		case 4:
			shakeWeiboFragment = ((FragmentChangeActivity) getActivity()).getShakeWeiboFragment();
			if (shakeWeiboFragment == null) {
				shakeWeiboFragment = new ShakeWeiboFragment();
				((FragmentChangeActivity) getActivity()).setShakeWeiboFragment(shakeWeiboFragment);
			}
			newContent = shakeWeiboFragment;
			break;
		case 5:
			shakeJokeFragment = ((FragmentChangeActivity) getActivity()).getShakeJokeFragment();
			if (shakeJokeFragment == null) {
				shakeJokeFragment = new ShakeJokeFragment();
				((FragmentChangeActivity) getActivity()).setShakeJokeFragment(shakeJokeFragment);
			}
			newContent = shakeJokeFragment;
			break;
		case 6:
			// Double-tap exit. A tap more than 2000 ms after the last recorded time only shows a
			// toast and records the new time. For taps at 10000 and 11500 ms the gap is 1500, so
			// the second tap finishes the activity and ends the process.
			if ((System.currentTimeMillis() - MyConstant.exitTime) > 2000) {
				Toast.makeText(getActivity().getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				MyConstant.exitTime = System.currentTimeMillis();
				break;
			} else {
				getActivity().finish();
				System.exit(0);
			}
			break;
		default:
			break;
		}
		if (newContent != null)
			switchFragment(newContent);
	}

	// the meat of switching the above fragment
	private void switchFragment(Fragment fragment) {
		// Returns when the fragment is detached. A host that is not a FragmentChangeActivity is
		// left unchanged.
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof FragmentChangeActivity) {
			FragmentChangeActivity fca = (FragmentChangeActivity) getActivity();
			fca.switchContent(fragment);
		} 
	}
}
