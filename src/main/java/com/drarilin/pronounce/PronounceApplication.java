package com.drarilin.pronounce;

import com.drarilin.pronounce.core.AXM;
import com.drarilin.pronounce.db.DBWordHistoryEntry;
import com.drarilin.pronounce.db.DBWordRandomEntry;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;
import com.drarilin.xmlib.app.DBFavoriteEntry;
import com.drarilin.xmlib.app.DBHistoryEntry;

import java.util.Locale;

/**
 * The app's start: fills in XM's config, makes the AXM instance and applies the saved language
 * choice and the event logger.
 */
public class PronounceApplication extends XMApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		XM.set("XM_CLASS", AXM.class);
		XM.set("APP_NAME", "pronounce");
		XM.set("PACKAGE_NAME", getPackageName());
		XM.set("LOGO_IMAGE", "file:///android_asset/logo.png");
		XM.set("DEFAULT_LOCALE", Locale.US);
		XM.set("DB_ENTRY_CLASS", new Class[]{DBWordHistoryEntry.class, DBFavoriteEntry.class, DBHistoryEntry.class});
		XM.set("DB1_ENTRY_CLASS", new Class[]{DBWordRandomEntry.class});
		AXM axm = (AXM) XM.build(this);
		axm.langConfigInit();
		axm.trackStart(this);
	}
}
