/*
 * Decides whether a version change counts as an update. update returns true only for oldVersion
 * 100 with newVersion 101, so (100, 102) returns false.
 */
package com.zennovel.magicwand;

import android.content.Context;
import android.content.SharedPreferences;

public class Updater
{
	private SharedPreferences pref;
	private Context context;

	public Updater(Context context)
	{
		this.context=context;
		pref = context.getSharedPreferences("MagicWand", 0);
	}
	public boolean update(int oldVersion, int newVersion)
	{
		boolean updated=false;
		if(oldVersion==100 && newVersion==101)
		{
			updated=true;
		}
		return updated;
	}
}
