package com.drarilin.pronounce;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.drarilin.pronounce.core.AXM;
import com.drarilin.xmlib.XMActivity;
import com.drarilin.xmlib.list.XMListConfig;
import com.drarilin.xmlib.list.XMListEntry;
import com.drarilin.xmlib.list.XMViewHolder;
import com.drarilin.xmlib.list.easy.RecyclerEasy;

/**
 * Lists the recognition languages; picking one saves it and closes the screen. activity is set
 * while the screen is open, so AXM.langDetailStart can reload it.
 */
public class LangSelectActivity extends XMActivity {
	public static LangSelectActivity activity;
	RecyclerEasy list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		activity = this;
		list = new RecyclerEasy((SuperRecyclerView) findViewById(R.id.list), this) {
			@Override
			public Object[] loadData() {
				return AXM.getAppInstance().langDetailStart(LangSelectActivity.this).toArray();
			}

			@Override
			public XMListEntry convertToEntry(Object obj) {
				return new XMListEntry(obj).setS("title", (String) obj);
			}

			@Override
			public XMViewHolder createViewHolder(View view, XMListConfig config) {
				return new XMViewHolder(view, config) {
					@Override
					public boolean onItemClick(XMListEntry entry, int position, Activity me) {
						AXM.getAppInstance().langConfig(AXM.LocalefromString((String) entry.getTag()), null, null);
						finish();
						return true;
					}
				};
			}
		};
		forceLoad();
	}

	public void forceLoad() {
		list.forceLoad();
	}

	@Override
	protected void onDestroy() {
		if (activity == this) activity = null;
		super.onDestroy();
	}
}
