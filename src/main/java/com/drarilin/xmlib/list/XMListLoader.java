package com.drarilin.xmlib.list;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * Keeps the last result in mEntry and passes it back as oldData, so the next page can be appended
 * to it.
 */
public class XMListLoader extends AsyncTaskLoader<List<XMListEntry>> {
	protected List<XMListEntry> mEntry;
	protected XMListConfig mConfig;
	protected XMListInterface mParent;
	
	public Boolean configChanged = false;
	
	public XMListLoader(Context context) {
		super(context);
	}

	public XMListLoader(Context context, XMListInterface parent, XMListConfig config) {
		super(context);
		mParent = parent;
		mConfig = config;
	}
	
	public void resetPage() {
        mConfig.page = 1;
    }
	
	
	public void nextPage() {
        // A page of 0 or below is treated as 1, so the next page is then 2.
        if(mConfig.page <= 0) { mConfig.page = 1; }
        mConfig.page ++;
    }
	
	
	@Override public List<XMListEntry> loadInBackground() {
		JsonElement newdat  = mParent.loadInBackgroundFetchData(mEntry);
		
		return mParent.loadInBackgroundInsertData(mEntry, newdat);
	}
	/* Runs on the UI thread */
	@Override
	public void deliverResult(List<XMListEntry> data) {
		if(isReset()) {
			// An async query came in while the loader is stopped
			if (data != null) {
				onReleaseResources(data);
			}
		}
		// What is stored here is the oldData for the next loadInBackground.
		mEntry = data;

		if(isStarted()) {
			super.deliverResult(data);
		}

		if(data != null) {
			onReleaseResources(data);
		}
	}
	/* Starts an asynchronous load of the list data.
		 * When the result is ready the callbacks will be called
		 * on the UI thread. If a previous load has been completed
		 * and is still valid the result may be passed to the
		 * callbacks immediately.
		 *
		 * Must be called from the UI thread
		 */
	@Override
	protected void onStartLoading() {
		// configChanged, set by onCreateLoader, skips redelivering the cached list and forces one
		// fresh load.
		if(mEntry != null && !configChanged) {
			// If we currently have a result available, deliver it immediately.
			deliverResult(mEntry);
		}

		if(takeContentChanged() || mEntry == null || configChanged) {
			forceLoad();
			configChanged = false;
		}
	}

	/**
	* Must be called from the UI thread
	*/
	@Override
	protected void onStopLoading() {
		//离开屏幕或者其它情况停止loading
		cancelLoad();
	}

	@Override
	public void onCanceled(List<XMListEntry> data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		if(mEntry != null) {
			onReleaseResources(mEntry);
			mEntry = null;
		}
	}

	protected void onReleaseResources(List<XMListEntry> data) {
		// For a simple List<> there is nothing to do.  For something
		// like a Cursor, we would close it here.
	}
}
