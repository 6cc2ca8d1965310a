/*
 * Holds an intent description that Gson fills under either set of JSON names, and turns it into an
 * Android Intent. getIntent copies each non-empty field onto a fresh Intent. isAvailable builds
 * that intent without the new-task flag and asks the package manager whether an activity can take
 * it.
 */
package com.dalmelin.manager.services.annotation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/**
 * What an advertise opens, as the server describes it; empty values count as absent.
 */
public class JIntent implements KeepMe
{
	@Expose
	@JsonName("action")
	@JsonNameNew("a")
	public String action;
	@Expose
	@JsonName("data")
	@JsonNameNew("b")
	public String data;
	@Expose
	@JsonName("package_name")
	@JsonNameNew("c")
	public String package_name;
	@Expose
	@JsonName("class_name")
	@JsonNameNew("d")
	public String class_name;
	@Expose
	@JsonName("mime_type")
	@JsonNameNew("e")
	public String mime_type;
	@Expose
	@JsonName("extras")
	@JsonNameNew("f")
	public HashMap<String,String> extras;
	@Expose
	@JsonName("flags")
	@JsonNameNew("g")
	public int flags;
	@Expose
	@JsonName("attached_file")
	@JsonNameNew("h")
	public String attached_file;

	public JIntent()
	{
	}

	/**
	 * Null and empty text count alike, so a field sent empty is never applied to the intent.
	 */
	private static boolean has(String s)
	{
		return s != null && s.length() > 0;
	}

	public Intent getIntent(Context context, boolean newTask)
	{
		Intent intent = new Intent();
		if (has(action)) intent.setAction(action);
		// Data and type are set in one call because setData and setType each clear the other; when
		// only one of them is present, just that one is set.
		if (has(data) && has(mime_type)) intent.setDataAndType(Uri.parse(data), mime_type);
		else if (has(data)) intent.setData(Uri.parse(data));
		else if (has(mime_type)) intent.setType(mime_type);
		// A class is only set together with its package, so class_name without package_name is
		// ignored; a package alone limits which app may answer.
		if (has(package_name) && has(class_name)) intent.setClassName(package_name, class_name);
		else if (has(package_name)) intent.setPackage(package_name);
		if (extras != null)
			for (Map.Entry<String,String> e : extras.entrySet())
				intent.putExtra(e.getKey(), e.getValue());
		// The flags are added rather than set, so the new-task flag below merges with them; flags
		// of 0 add nothing.
		intent.addFlags(flags);
		if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public boolean isAvailable(Context context)
	{
		try
		{
			Intent intent = getIntent(context, false);
			PackageManager pm = context.getPackageManager();
			// Either lookup finding an activity is enough to call the intent available.
			if (pm.resolveActivity(intent, 0) != null || !pm.queryIntentActivities(intent, 0).isEmpty())
				return true;
			// Only an intent with data has a scheme here, and the scheme is compared ignoring
			// case, so an upper-case HTTPS link passes as well.
			String scheme = intent.getData() == null ? null : intent.getData().getScheme();
			// a plain link still opens in whatever browser there is
			return Intent.ACTION_VIEW.equals(action) && !has(package_name) && !has(class_name)
					&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
		}
		catch (Throwable e)
		{
			// Any exception or error raised while building or resolving the intent is reported as
			// not available instead of being passed on.
			return false;
		}
	}
}
