package com.drarilin.xmlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drarilin.xmlib.db.XMDBManager;
import com.drarilin.xmlib.db.XMMultiDBManager;
import com.drarilin.xmlib.manager.XMMenuManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The library's shared state and helpers. The app fills the config through set(), then calls
 * build(), which creates the instance of the class stored under XM_CLASS.
 */
public class XM {
	protected static XM singleton;
	public static Context context;
	public static SharedPreferences prefs;
	public static Gson gson;
	public static TinyDB tdb;

	protected static HashMap<String, Object> config = new HashMap<String, Object>();
	protected static HashMap<String, Object> tags = new HashMap<String, Object>();
	protected static XMDBManager dbManager;
	protected static XMMultiDBManager multiDBManager;
	protected static XMMenuManager menuManager;
	protected static ProgressDialog progressDialog;
	protected static Random random = new Random();

	public XM() {
	}

	/**
	 * Starts the library for this context: the shared stores, fresh database managers and the
	 * instance, so the app calls it once at start.
	 */
	public static XM build(Context ctx) {
		context = ctx;
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		gson = new Gson();
		tdb = new TinyDB();
		dbManager = null;
		multiDBManager = null;
		Class<?> xmClass = (Class<?>) constO("XM_CLASS");
		try {
			singleton = xmClass == null ? new XM() : (XM) xmClass.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return singleton;
	}

	public static XM a() {
		if (singleton == null) {
			synchronized (XM.class) {
				if (singleton == null) singleton = build(XMApplication.app);
			}
		}
		return singleton;
	}

	public static XM getAppInstance() {
		return a();
	}

	// config
	public static void set(String key, Object value) {
		config.put(key, value);
	}

	public static Object get(String key) {
		return config.get(key);
	}

	public static String getS(String key) {
		Object o = get(key);
		return o == null ? null : o.toString();
	}

	public static int constI(String key, int def) {
		Object o = get(key);
		return o instanceof Integer ? (Integer) o : def;
	}

	public static boolean constB(String key, boolean def) {
		Object o = get(key);
		return o instanceof Boolean ? (Boolean) o : def;
	}

	public static Object constO(String key) {
		return get(key);
	}

	public static Object getTag(String key, boolean remove) {
		return remove ? tags.remove(key) : tags.get(key);
	}

	public static void setTag(String key, Object value) {
		tags.put(key, value);
	}

	// databases
	public static synchronized XMDBManager db() {
		if (dbManager == null) dbManager = new XMDBManager(context);
		return dbManager;
	}

	public static synchronized XMDBManager db(int index) {
		if (multiDBManager == null) multiDBManager = new XMMultiDBManager(context);
		return multiDBManager.get(index);
	}

	public static XMMenuManager menu() {
		if (menuManager == null) menuManager = new XMMenuManager();
		return menuManager;
	}

	// helpers
	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static int rand(int n) {
		return n <= 0 ? 0 : random.nextInt(n);
	}

	public static String HTTPGet(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			conn.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			d("HTTPGet failed " + url + " " + e);
			return null;
		}
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void d(String msg) {
		Log.d("XM", "" + msg);
	}

	// text
	public static String _l(int resId, Object... args) {
		return context.getString(resId, args);
	}

	public static String ucWord(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		boolean start = true;
		for (char c : s.toCharArray()) {
			sb.append(start ? Character.toUpperCase(c) : c);
			start = Character.isWhitespace(c);
		}
		return sb.toString();
	}

	/**
	 * 42 gives "forty two", -7 gives "minus seven".
	 */
	public static String numberToWord(int n) {
		String[] units = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
				"eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen"};
		String[] tens = {"", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety"};
		if (n < 0) return "minus " + numberToWord(-n);
		if (n < 20) return units[n];
		if (n < 100) return tens[n / 10] + (n % 10 != 0 ? " " + units[n % 10] : "");
		if (n < 1000) return units[n / 100] + " hundred" + (n % 100 != 0 ? " " + numberToWord(n % 100) : "");
		int[] scales = {1000000000, 1000000, 1000};
		String[] names = {" billion", " million", " thousand"};
		for (int i = 0; ; i++) {
			if (n >= scales[i]) {
				return numberToWord(n / scales[i]) + names[i] + (n % scales[i] != 0 ? " " + numberToWord(n % scales[i]) : "");
			}
		}
	}

	/**
	 * The edit distance: the fewest single-character inserts, deletes and changes from a to b.
	 */
	public static int stringSimilarityLength(String a, String b) {
		int[] prev = new int[b.length() + 1];
		int[] cur = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) prev[j] = j;
		for (int i = 1; i <= a.length(); i++) {
			cur[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int change = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
				cur[j] = Math.min(change, Math.min(prev[j], cur[j - 1]) + 1);
			}
			int[] t = prev;
			prev = cur;
			cur = t;
		}
		return prev[b.length()];
	}

	/**
	 * Rows on line breaks, fields on commas: "a,1\nb" gives [[a, 1], [b]].
	 */
	public static List<List<String>> split2(String s) {
		List<List<String>> rows = new ArrayList<List<String>>();
		for (String line : s.split("\r?\n")) {
			List<String> fields = new ArrayList<String>();
			for (String field : line.split(",")) fields.add(field);
			rows.add(fields);
		}
		return rows;
	}

	// UI
	public static void ui(Runnable r, int delayMS) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delayMS);
	}

	public static void showToast(String msg, Activity act) {
		Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showDlg(String message, Activity act, String title) {
		new AlertDialog.Builder(act).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showConfirm(String message, DialogInterface.OnClickListener onYes, Activity act) {
		new AlertDialog.Builder(act).setMessage(message)
				.setPositiveButton(android.R.string.yes, onYes)
				.setNegativeButton(android.R.string.no, null).show();
	}

	public static void progressDialogShow(final Activity act) {
		ui(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) return;
				progressDialog = ProgressDialog.show(act, null, null, true);
			}
		}, 0);
	}

	public static void progressDialogHide() {
		progressDialogHideDelay(0, null);
	}

	public static void progressDialogHideDelay(int ms, Activity act) {
		ui(new Runnable() {
			public void run() {
				try {
					if (progressDialog != null) progressDialog.dismiss();
				} catch (Exception e) {}
				progressDialog = null;
			}
		}, ms);
	}

	// hooks for the app
	public void trackEvent(String key) {
		trackEvent(key, new HashMap<String, String>());
	}

	public void trackEvent(String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("value", value);
		trackEvent(key, map);
	}

	public void trackEvent(String key, Map<String, String> map) {
		d("event " + key + " " + map);
	}

	public void trackStart(Context ctx) {
		d("track start");
	}

	public void activityOnResume(Activity activity) {
	}

	public void activityOnPause(Activity activity) {
	}

	public void activityOnActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Keeps ints and string lists in the shared preferences; a list is stored as JSON.
	 */
	public static class TinyDB {
		public int getInt(String key, int def) {
			return prefs.getInt(key, def);
		}

		public void putInt(String key, int value) {
			prefs.edit().putInt(key, value).apply();
		}

		public ArrayList<String> getListString(String key) {
			return gson.fromJson(prefs.getString(key, null), new TypeToken<ArrayList<String>>() {}.getType());
		}

		public void putListString(String key, ArrayList<String> list) {
			prefs.edit().putString(key, gson.toJson(list)).apply();
		}
	}
}
