/*
 * Holds one advertisement record: filled from JSON, where most fields carry an old and a short new
 * key, and stored as a database row built from its @Column fields. canSave decides whether an
 * incoming record is kept, checking delete requests, package conditions and whether its intent is
 * available. saveToDb then stores, hides or removes it according to operation_event. Once stored,
 * setshowed and setClicked set flags on both the object and its row, and selectAllNotShowed
 * returns rows with neither flag set. The display helpers parse colon- or comma-separated strings
 * from adv_Info and how_to_response_state, and fall back to defaults when parsing throws.
 */
package com.dalmelin.manager.services.annotation;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmelin.manager.FileManager;
import com.dalmelin.manager.connect.HttpRequestModel;
import com.dalmelin.manager.connect.annotation.DefualtValue;
import com.dalmelin.manager.db.DbManager;
import com.dalmelin.manager.db.annotation.Column;
import com.dalmelin.manager.db.annotation.EncodingType;
import com.dalmelin.manager.db.annotation.IsId;
import com.dalmelin.manager.db.annotation.JsonName;
import com.dalmelin.manager.db.annotation.JsonNameNew;
import com.dalmelin.manager.services.DownloadMannager;
import com.dalmelin.manager.services.VirtualServer;
import com.dalmelin.util.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public class JAdvertise implements KeepMe
{
	@DefualtValue(defualtValue=2)
	@Column
	@JsonName("codding_option")
	@JsonNameNew("c1")
	@Expose
	public int   codding_option;
	public JAdvertise()
	{
		show_times=1;
		show_factor=1;
		codding_option=2;
		DownloadRetray=0;
	}
	public int	DownloadRetray;

	public static final String FILE_EXTENTION=".driodtmp";

	@Column
	@JsonName("sent_time")
	@JsonNameNew("s")
	@Expose
	public long       sent_time;
	@Column
	@JsonName("expire_date")
	@JsonNameNew("b")
	@Expose
	public String     expire_date;
	/**
	 * operation_event picks the branch. With 1 the row is saved with all columns and then its file
	 * rows are removed. With 2 the record is removed through VirtualServer along with its files
	 * and is not saved locally. Any other value saves it normally, passing the two flag column
	 * names.
	 */
	public void saveToDb(Context context, boolean saveChilds)
	{
		boolean delete=operation_event==1;
		boolean deleteEverywhere=operation_event==2;
		if(delete)
		{
			DbManager.saveOrUpdate(context, this, saveChilds);
			FileManager.deleteFilesWhere(FileManager.Filess.class, "id=?",new String[]{""+id}, context);
		}
		else if (deleteEverywhere)
		{
			VirtualServer.getInstance(context).deleteWhere(JAdvertise.class,"id=?",new String[]{""+id} , context);
			FileManager.deleteFilesWhere(FileManager.Filess.class, "id=?",new String[]{""+id}, context);
		}
		else
		{
			DbManager.saveOrUpdate(context, this, saveChilds,"is_whatched","is_clicked");
		}

	}
	public static ArrayList<JAdvertise> selectAllNotShowed(Context context)
	{
		// The table name is the class simple name, so renaming the class changes the table that is
		// queried.
		return DbManager.query( "select * from "+ JAdvertise.class.getSimpleName()+" where is_whatched=0 and is_clicked=0 ", null, JAdvertise.class, context);
	}
	/**
	 * Checks run from cheapest to most costly and stop at the first rejection. A record without
	 * intent_info or adv_Info is never accepted, and ADAD banners skip the package and intent
	 * checks.
	 */
	public boolean canSave(Context context)
	{
		if(intent_info==null || adv_Info==null)return false;
		if(sent_time>0)
		{
			try
			{
				// Prunes delete requests whose expire_date is older than either of the two
				// reference datetimes before matching. A failure is swallowed so it cannot block
				// saving.
				DbManager.delete(JDeleteRequests.class," expire_date<? or  expire_date<? ",new String[]{HttpRequestModel.getdatetimeLastM(context),HttpRequestModel.getdatetimeLastMLocal(context)},context);
			}
			catch (Throwable e){}
			try
			{
				// Rejects the record if a delete request for the same id was sent later. Example:
				// record sent_time 100 with a request at 150 is rejected; a request at 90 is
				// ignored.
				ArrayList<JDeleteRequests> sl= DbManager.query("select * from "+JDeleteRequests.class.getSimpleName()+" where id=? and sent_time>?",new String[]{id+"",sent_time+""}, JDeleteRequests.class,context);
				if(sl.size()>0)return false;
			}
			catch (Throwable e){}
		}


		// ADAD banners are accepted here without checking packages or intent availability.
		if(isAddad())
		{
			return true;
		}

		// A null, empty or "*" package name means no condition. Otherwise the named package must
		// be installed for the first check, and must be absent for the second.
		if((if_package_installed!=null && !if_package_installed.equals("*") && !if_package_installed.equals("") && !DeviceInfo.isPackageInstalled(context,if_package_installed)))
		{
			return false;
		}
		if((if_package_not_installed!=null && !if_package_not_installed.equals("*") && !if_package_not_installed.equals("") &&  DeviceInfo.isPackageInstalled(context,if_package_not_installed)))
		{
			return false;
		}
		// Final gate: the record is kept only if its intent can be resolved on this device.
		return intent_info.isAvailable(context);
	}

	@Column
	@IsId
	@JsonName("id")
	@JsonNameNew("a")
	@Expose
	long id;

	public long getId() {
		return id;
	}
	@Column
	@JsonName("adv_type")
	@JsonNameNew("f")
	@Expose
	int adv_type;
	@Column
	@JsonName("can_be_trace_by_developer")
	@JsonNameNew("r")
	@Expose
	public int can_be_trace_by_developer;//1:can be trace
	@Column
	@JsonName("operation_event")
	@JsonNameNew("c")
	@Expose
	public int operation_event;
	//1 for delete event or  hide dont show agin this on another place
	//2 for delete all event  (this) for all places .
	public static final int MAIN_TYPE_BANER=1;

	public static final int MAIN_TYPE_NOTIFI=2;

	public static final int MAIN_TYPE_INTERSTITIAL=3;

	public static final int MAIN_TYPE_VIDEO=4;

	public static final int MAIN_TYPE_BADGER=5;
	public static final int MAIN_TYPE_SHOW_AIM=6;
	public static final int MAIN_TYPE_WEB_RANK=7;
	public static final int MAIN_TYPE_DEVELOPER=9;

	public boolean isDeveloperMessage() {
		return adv_type==MAIN_TYPE_DEVELOPER;
	}
	public boolean isWebRank() {
		return adv_type==MAIN_TYPE_WEB_RANK;
	}
	public boolean isNotification()
	{
		return adv_type==MAIN_TYPE_NOTIFI;
	}
	public boolean isBadger()
	{
		return adv_type==MAIN_TYPE_BADGER;
	}
	public boolean isShowAim()
	{
		return adv_type==MAIN_TYPE_SHOW_AIM;
	}
	public boolean isMostImportant()
	{
		// Notification, show-aim and web-rank types; isWatchImportant below adds badger and
		// developer types to this set.
		return adv_type==MAIN_TYPE_NOTIFI || adv_type==MAIN_TYPE_SHOW_AIM || adv_type==MAIN_TYPE_WEB_RANK;
	}
	public boolean isWatchImportant()
	{
		return adv_type==MAIN_TYPE_NOTIFI || adv_type==MAIN_TYPE_SHOW_AIM || adv_type==MAIN_TYPE_WEB_RANK || adv_type==MAIN_TYPE_BADGER  ||adv_type==MAIN_TYPE_DEVELOPER;
	}
	public int getMainType() {
		return adv_type;
	}
	/**
	 * Same value as getMainType; both return adv_type unchanged.
	 */
	public int getType()
	{
		return adv_type;
	}

	public static final  int NOTIFI_TYPE_BIGIMAGE=1;
	public static final  int NOTIFI_TYPE_INBOX=2;
	public static final  int NOTIFI_TYPE_BIG_BIG_IMAGE=3;

	/**
	 * Single-bit flags, so several can be ORed into adv_Info.advtype and decoded by setGravity.
	 */
	public static final  int SHOW_AIM_GRAVITY_TOP=0x00000001;
	public static final  int SHOW_AIM_GRAVITY_BOTTOM=0x00000008;
	public static final  int SHOW_AIM_GRAVITY_LEFT=0x00000002;
	public static final  int SHOW_AIM_GRAVITY_RIGHT=0x00000004;
	public static final  int SHOW_AIM_GRAVITY_CENTER_HORIZONTAL=0x00000020;
	public static final  int SHOW_AIM_GRAVITY_CENTER_VERTIACAL=0x00000080;
	public static final  int SHOW_AIM_GRAVITY_CENTER=0x00000040;

	public static final  int VIDEO_TYPE_DEFAULT=1;
	public static final  int VIDEO_TYPE_ADAD=2;

	public static final  int INTERSTITIAL_TYPE_HTML_URL=1;
	public static final  int INTERSTITIAL_TYPE_IMAGE=2;
	public static final  int INTERSTITIAL_TYPE_IMAGE_TEXT=3;
	public static final  int INTERSTITIAL_TYPE_ADAD=4;
	public static final  int INTERSTITIAL_TYPE_HTML_CONTENT=6;


	public static final  int BANER_TYPE_IMAGE_TEXT=1;
	public static final  int BANER_TYPE_WEB_VIEW_HTML_URL=2;
	public static final  int BANER_TYPE_ADAD=3;
	public static final  int BANER_TYPE_MAGNET=4;
	public static final  int BANER_TYPE_WEB_VIEW_HTML_CONTENT=5;
	public static final  int DEVELOPER_SIMPLE_MESSAGE=1;
	public static final  int DEVELOPER_AIMED_MESSAGE=2;
	/**
	 * For easy-install records this builds a package-installer view intent for a copy of the
	 * type-1 file, which getUrlByType maps to the installation file. That intent always gets
	 * FLAG_ACTIVITY_NEW_TASK whatever newTask says. Every other record delegates to intent_info.
	 */
	public Intent getIntent(Context context,boolean newTask)
	{
		if(isEasyInstall())
		{
			String filename1=FileManager.findFilenameByType(this, context, 1);
			String filename= FileManager.copyToExternalDirectory(filename1);

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filename)), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}
	return intent_info.getIntent(context, newTask);
	}
	@Column
	@JsonName("adv_Info")
	@JsonNameNew("g")
	@EncodingType(type=1)
	@Expose
	JAdv adv_Info;
	public JAdv getAdv_info() {
		return adv_Info;
	}

	@Column
	@JsonName("start_time")
	@JsonNameNew("d")
	@Expose
	String start_time;

	@Column
	@JsonName("end_time")
	@JsonNameNew("e")
	@Expose
	String end_time;
	@Column
	public int is_whatched=0;
	@Column
	public int is_clicked=0;
	@Column
	@JsonName("intent_info")
	@JsonNameNew("h")
	@Expose
	JIntent intent_info;
	@Column
	@JsonName("how_to_response_state")
	@JsonNameNew("i")
	@Expose
	String how_to_response_state;
	@Column
	@JsonName("delay")
	@JsonNameNew("q")
	@Expose
	public int delay;
	@Column
	@JsonName("response_link")
	@JsonNameNew("j")
	@Expose
	String response_link;

	@Column
	@JsonName("mlinks")
	@JsonNameNew("t")
	@Expose
	HashMap<String,String> mlinks;

	/**
	 * Keys into the link map: "s" holds a scheme prefix and "m" the watch server host.
	 * getResponseLink reads them and copyoldLinksTonewLink writes them.
	 */
	public static String ServerProtocol="s";
	public static String MainWatchServer="m";

	@Column
	@JsonName("web_rank")
	@JsonNameNew("u")
	@Expose
	public JwebRank web_rank;
	@Column
	@JsonName("if_package_installed")
	@JsonNameNew("k")
	@Expose
	public String if_package_installed;
	@Column
	@JsonName("if_package_not_installed")
	@JsonNameNew("l")
	@Expose
	public String if_package_not_installed;
	@Column
	@DefualtValue(defualtValue=1)
	@JsonName("show_times")
	@JsonNameNew("m")
	@Expose
	int show_times;
	@Column
	@DefualtValue(defualtValue=1)
	@JsonName("show_factor")
	@JsonNameNew("n")
	@Expose
	float show_factor;
	@Column
	@JsonName("easy_install")
	@JsonNameNew("o")
	@Expose
	float easy_install;

	/**
	 * easy_install is a float and only an exact 1 counts as enabled.
	 */
	public boolean isEasyInstall()
	{
		return easy_install==1;
	}
	@Column
	@JsonName("installation_url")
	@JsonNameNew("p")
	@Expose
	String installation_file;

	/**
	 * True only for a banner whose adv_Info.advtype is BANER_TYPE_ADAD (3). A null adv_Info throws
	 * inside the try and yields false.
	 */
	public boolean isAddad()
	{
		try
		{
			if(adv_type!=JAdvertise.MAIN_TYPE_BANER)return false;
			return adv_Info.advtype==JAdvertise.BANER_TYPE_ADAD;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/**
	 * Updates only the is_whatched column of the row with this id, and mirrors it in the field so
	 * later isWatched calls agree without reloading.
	 */
	public void setshowed(Context context) {
		ContentValues values=new ContentValues();
		values.put("is_whatched",1);
		is_whatched=1;
		DbManager.getDatabase(context).update(JAdvertise.class.getSimpleName(), values,"id=?",new String[]{id+""});
	}
	public void setClicked(Context context) {
		ContentValues values=new ContentValues();
		values.put("is_clicked",1);
		is_clicked=1;
		DbManager.getDatabase(context).update(JAdvertise.class.getSimpleName(), values,"id=?",new String[]{id+""});
	}


	public String getExplain() {
		return adv_Info.explain;
	}

	public int getBgColor() {
		return getBgColor(0xFFFFFF);
	}
	/**
	 * adv_Info.bg is "a:r:g:b" in decimal. Example: "255:0:128:0" gives Color.argb(255,0,128,0) =
	 * 0xFF008000. Fewer than four parts or a non-number keeps the default. An HTML background
	 * returns 0xFFFFFF, whose alpha byte is 0, whatever def_Color is.
	 */
	public int getBgColor(int def_Color) {
		if(adv_Info.isBgHtml())return 0xFFFFFF;
		int m=def_Color;
		try
		{
			String[] colorzs=adv_Info.bg.split(Pattern.quote(":"));
			m=Color.argb(Integer.parseInt(colorzs[0]),Integer.parseInt(colorzs[1]),Integer.parseInt(colorzs[2]),Integer.parseInt(colorzs[3]));
		}
		catch (Exception e)
		{

		}
		return m;
	}

	public int getFgColor() {
		return getFgColor(Color.BLACK);
	}
	/**
	 * Parses adv_Info.fg with the same "a:r:g:b" format and fallback as getBgColor.
	 */
	public int getFgColor(int defColor) {
		int m=defColor;
		try
		{
			String[] colorzs=adv_Info.fg.split(Pattern.quote(":"));
			m=Color.argb(Integer.parseInt(colorzs[0]),Integer.parseInt(colorzs[1]),Integer.parseInt(colorzs[2]),Integer.parseInt(colorzs[3]));
		}
		catch (Exception e)
		{

		}
		return m;
	}

	public long getMineTime() {
		return getMineTime(30*1000);
	}
	/**
	 * adv_Info.timeing holds seconds as "first:second". Example: "15:3" gives 15000 ms here and
	 * 3000 ms from getTextTime. Defaults are 30000 and 4000 ms.
	 */
	public long getMineTime(long defMineTime) {
		long m=defMineTime;
		try
		{
			m=Long.parseLong(adv_Info.timeing.split(Pattern.quote(":"))[0])*1000;
		}
		catch (Exception e)
		{

		}
		return m;
	}
	public long getTextTime() {
		return getTextTime(4*1000);
	}
	public long getTextTime(long defMineTime) {
		long m=defMineTime;
		try
		{
			m=Long.parseLong(adv_Info.timeing.split(Pattern.quote(":"))[1])*1000;
		}
		catch (Exception e)
		{

		}
		return m;
	}
	/**
	 * A null adv_Info throws inside the try, so this returns false rather than failing; haveLight
	 * works the same way.
	 */
	public boolean haveSound()
	{
		try
		{
			return (adv_Info.have_sound!=0);
		}
		catch (Exception e)
		{
			return false;
		}
	}
	public boolean haveLight()
	{
		try
		{
			return (adv_Info.have_light!=0);
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public CharSequence getTitle() {
		return adv_Info.title;
	}
	// 2: attached file, 1: installation file, otherwise the picture
	public String getUrlByType(int URL_TYPE) {
		if(URL_TYPE==2)
		{
			return intent_info.attached_file;
		}
		else if(URL_TYPE==1)
		{
			return installation_file;
		}
		else
		{
			return getPicUrl();
		}

	}
	public String getPicUrl() {
		return adv_Info.pic;
	}
	public JIntent getIntent_info() {
		return intent_info;
	}
	/**
	 * how_to_response_state is a comma list indexed by the RESPONSE_TYPE_* constants. Example:
	 * "1,0,1,5" gives click true, show false, install true, and getPayResponse returns 5. A
	 * missing entry or null string gives false, or -1 for the pay value.
	 */
	public boolean isResponseType(int type)
	{
		try
		{
			return how_to_response_state.split(Pattern.quote(","))[type].equals("1");
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	public int getPayResponse()
	{
		try
		{
			return Integer.parseInt(how_to_response_state.split(Pattern.quote(","))[3]);
		}
		catch (Throwable e)
		{
			return -1;
		}
	}
	public static final int RESPONSE_TYPE_CLICK=0;
	public static final int RESPONSE_TYPE_SHOW=1;
	public static final int RESPONSE_TYPE_INSTALL=2;
	public boolean isWatched() {
		return is_whatched!=0;
	}
	/**
	 * A WebView gets caching turned off, and JavaScript and auto-opened windows only when the
	 * matching adv_Info flag is 1. Otherwise these settings are left as they were, not turned off.
	 * A TextView gets the foreground colour, and any other object is ignored.
	 */
	public void peraper(Object o)
	{
		if(o instanceof  WebView)
		{
			WebView webView=(WebView)o;
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			if(adv_Info.enable_javascript==1)webView.getSettings().setJavaScriptEnabled(true);
			if(adv_Info.can_view_click==1)webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		}
		else if(o instanceof  TextView)
		{
			TextView webView=(TextView)o;
			webView.setTextColor(getFgColor());
		}
	}

	/**
	 * For show-aim records, adv_Info.advtype is read as SHOW_AIM_GRAVITY_* bits; the value 16
	 * skips them all.
	 */
	public void setGravity(Toast toast)
	{
		try
		{
			int gravity=0;
			if(!(adv_Info.advtype==16))
			{
				// The two center flags assign rather than OR, so they must come before the OR
				// steps; CENTER overrides CENTER_HORIZONTAL. Example: 0x21 gives
				// CENTER_HORIZONTAL|TOP.
				if ((adv_Info.advtype & JAdvertise.SHOW_AIM_GRAVITY_CENTER_HORIZONTAL) != 0)
					gravity = Gravity.CENTER_HORIZONTAL;
				if ((adv_Info.advtype & JAdvertise.SHOW_AIM_GRAVITY_CENTER) != 0)
					gravity = Gravity.CENTER;
				if ((adv_Info.advtype & JAdvertise.SHOW_AIM_GRAVITY_CENTER_VERTIACAL) != 0)
					gravity = gravity | Gravity.CENTER_VERTICAL;
				if ((adv_Info.advtype & JAdvertise.SHOW_AIM_GRAVITY_LEFT) != 0)
					gravity = gravity | Gravity.LEFT;
				if ((adv_Info.advtype & JAdvertise.SHOW_AIM_GRAVITY_RIGHT) != 0)
					gravity = gravity | Gravity.RIGHT;
				if ((adv_Info.advtype & JAdvertise.SHOW_AIM_GRAVITY_TOP) != 0)
					gravity = gravity | Gravity.TOP;
				if ((adv_Info.advtype & JAdvertise.SHOW_AIM_GRAVITY_BOTTOM) != 0)
					gravity = gravity | Gravity.BOTTOM;
			}
			// With no flags set the toast is placed at the top.
			if (gravity == 0) gravity = Gravity.NO_GRAVITY | Gravity.TOP;
			int x=0;
			int y=0;
			try
			{
				if(adv_Info.timeing==null || adv_Info.timeing.equals(""))
				{

				}
				else
				{
					// Here timeing is read as "x:y" pixel offsets, not seconds. A missing or bad
					// value leaves both offsets 0.
					String[] cc=adv_Info.timeing.split(":");
					x=Integer.parseInt(cc[0]);
					y=Integer.parseInt(cc[1]);
				}
			}
			catch (Throwable e){}
			toast.setGravity(gravity, x, y);
		}
		catch (Throwable e){}
	}
	/**
	 * Cache filled once by getLinkz. A later change to mlinks or response_link is not seen until
	 * this field is reset.
	 */
	HashMap<String,String> linkz;
	/**
	 * Prefers mlinks. Otherwise it parses the legacy response_link JSON, and a null response_link
	 * leaves the cache null so callers hit their catch and return their fallback.
	 */
	public HashMap<String, String> getLinkz() {
		if(linkz==null)
		{
			if(mlinks!=null)
			{
				this.linkz=mlinks;
			}
			else
			{
				linkz=new HashMap<String, String>();
				Gson gson=new Gson();
				linkz=gson.fromJson(response_link, linkz.getClass());
			}

		}
		return linkz;
	}
	public String getResponseLink(int response_type,int response_state)
	{
		try
		{
			// The key is type and state joined as text, for example type 0 and state 2 look up
			// "02". An exact entry wins over the watch server.
			if(getLinkz().containsKey(response_type+""+response_state))
			{
				return getLinkz().get(response_type+""+response_state);
			}
			else if(getLinkz().containsKey(MainWatchServer))
			{
				// Builds a watch URL from the "s" and "m" entries, choosing the request kind by
				// response type and defaulting to click. If building fails the result is "".
				DownloadMannager.RequesType requesType= DownloadMannager.RequesType.watch_click;
				if(response_type==RESPONSE_TYPE_INSTALL)requesType= DownloadMannager.RequesType.watch_install;
				if(response_type==RESPONSE_TYPE_SHOW)requesType= DownloadMannager.RequesType.watch_show;

				try {
					return DownloadMannager.buildRequestUrl(requesType, false, null, getLinkz().get(ServerProtocol), getLinkz().get(MainWatchServer));
				} catch (Throwable e) {
					return "";
				}
			}
			return "";

		}
		catch (Throwable e)
		{

		}
		return "";
	}
	public String getReportSiteUrl() {
		try
		{
			// Uses the map's "reportsite" entry when present, else the fixed report address below;
			// getBaseSiteUrl does the same with "basesite".
			if(getLinkz().containsKey("reportsite"))return getLinkz().get("reportsite");
		}
		catch (Throwable e)
		{

		}
		return "http://adserver.example/report/";
	}
	public String getBaseSiteUrl() {
		try
		{
			if(getLinkz().containsKey("basesite"))return getLinkz().get("basesite");
		}
		catch (Throwable e)
		{

		}
		return "http://adserver.example/";
	}
	public void copyoldLinksTonewLink()
	{
		try
		{
			if(response_link==null)return;
			HashMap<String,String> linkz;
			Gson gson=new Gson();

			linkz=gson.fromJson(response_link, (new HashMap<String,String>()).getClass());
			String watchService="";
			String mainService="";
			try
			{
				URI uri=new URI(linkz.values().toArray()[0]+"");
				watchService=uri.getHost();
				mainService=uri.getScheme();
				this.mlinks=new LinkedHashMap<String,String>();
				this.mlinks.put(MainWatchServer,watchService);
				if(!mainService.toLowerCase().equals("http"))this.mlinks.put(ServerProtocol,mainService+"://");
				this.response_link=null;
			}
			catch (URISyntaxException e)
			{
				e.printStackTrace();
			}

		}
		catch (Throwable e){
			e.printStackTrace();
		}
	}
}
