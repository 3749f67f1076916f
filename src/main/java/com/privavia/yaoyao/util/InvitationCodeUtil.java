/*
 * Stores the verification state as a string under key state in the invitation preferences.
 * getState returns "false" until saveState has run, and returns any saved string as it is.
 */
package com.privavia.yaoyao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录是否已通过邀请码验证："true" 已验证，未保存过时为 "false"
 */
public class InvitationCodeUtil {
	private static final String PREFS = "invitation";
	private static final String KEY_STATE = "state";

	public void saveState(Context context, String state) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// commit() writes the value to disk before it returns, so a getState call made right after
		// sees the new state.
		sp.edit().putString(KEY_STATE, state).commit();
	}

	public String getState(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_STATE, "false");
	}
}
