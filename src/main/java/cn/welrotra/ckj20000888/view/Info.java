/*
 * Stores the signed-in user's id, real name and picture, a message flag and a start counter in the
 * private SharedPreferences file "info_ini". Each getter reopens the file and returns a default
 * when the key is absent. Each update writes one key and commits it.
 */
package cn.welrotra.ckj20000888.view;

import android.content.Context;
import android.content.SharedPreferences;

public class Info
{

	public static final String DEFAULT_DATE = "2000-00-00 00:00:00.000";
	public String prefsName;
	public Context context;

	public Info(Context context)
	{
		prefsName = "info_ini";
		this.context = context;
	}

	/**
	 * Logging off stores null for the id, name and picture, so their getters return null
	 * afterwards, and sets the message flag back to true.
	 */
	public void LoginOff()
	{
		updateUserId(null);
		updateRealName(null);
		updateUserPic(null);
		updateMsg(true);
	}

	public boolean getMsg()
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		// Defaults to true when never set, the same value LoginOff writes back.
		return settings.getBoolean("msg", true);
	}

	public String getRealName()
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		return settings.getString("realName", null);
	}

	public int getStartNum()
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		// Returns 0 until updateStartNum has stored a value.
		return settings.getInt("StartNum", 0);
	}

	public String getUserId()
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		return settings.getString("_UserId", null);
	}

	public String getUserPic()
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		return settings.getString("_UserPic", null);
	}

	public void updateMsg(boolean value)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor et = settings.edit();
		et.putBoolean("msg", value);
		// commit writes synchronously and blocks the calling thread until the file is saved.
		et.commit();
	}

	public void updateRealName(String value)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor et = settings.edit();
		et.putString("realName", value);
		et.commit();
	}

	public void updateStartNum(int value)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor et = settings.edit();
		et.putInt("StartNum", value);
		et.commit();
	}

	public void updateUserId(String value)
	{
		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor et = settings.edit();
		et.putString("_UserId", value);
		et.commit();
	}

	public void updateUserPic(String value)
	{

		SharedPreferences settings = context.getSharedPreferences(prefsName, 0);
		SharedPreferences.Editor et = settings.edit();
		et.putString("_UserPic", value);
		et.commit();
	}
}
