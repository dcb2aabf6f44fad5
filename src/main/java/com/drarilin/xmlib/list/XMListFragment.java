/*
 * Shows a paged list of entries in a SuperRecyclerView, set up from an XMListConfig read from the
 * fragment's "config" argument. onCreateView inflates the layout and attaches the layout manager;
 * onActivityCreated then calls init, which builds the list interface and adapter and starts the
 * first load. Data comes in one of two ways: through an XMListLoader when config.withLoader is
 * set, or through a background thread that runs a custom callback or the list interface. Both ways
 * end in onLoadFinished, which gives the entries to the adapter. The fragment, its interface, the
 * loader and the adapter all share one config object, which also holds the current page number.
 */
package com.drarilin.xmlib.list;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.drarilin.xmlib.R;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is the XMListInterface handed to the adapter and the loader, and it passes their
 * fetch, insert and layout calls on to mListInterface, so init must have built that object before
 * any load or getConfig call runs.
 */
public class XMListFragment extends XMFragment implements
LoaderManager.LoaderCallbacks<List<XMListEntry>>,
SwipeRefreshLayout.OnRefreshListener,
XMListInterface {
	public XMListFragment me = this;

	protected SuperRecyclerView gridView;
	protected XMListAdapter mAdapter;
	protected int mNoDataString = R.string.no_data;
	/**
	 * When true, onCreateView installs a recycler listener so that each recycled XMViewHolder
	 * clears its image.
	 */
	protected boolean enableRecycle = true;
	protected boolean autohideACB   = true;
	protected View mView    = null;
	Menu    menu;

	protected XMListConfig mConfig;
	protected Bundle mBundle;
	/**
	 * This is the Bundle that bundleSetup last read. It is compared by reference, so the config is
	 * read again only when a different Bundle object is set.
	 */
	protected Bundle mLastBundle;
	LayoutManagerCallback mLayoutManagerCallback = null;
	/**
	 * This is kept across view recreation, so layoutSetup reuses it unless a callback supplies a
	 * new one.
	 */
	protected RecyclerView.LayoutManager mLayoutManager;
	protected int gridViewNumCols;

	protected XMListInterfaceDefault mListInterface;
	protected XMListLoader mLoader;
	protected String mCurFilter;
	/**
	 * onPause sets this and onResume clears it, and it reloads only when refreshOnResume is on.
	 */
	protected Boolean goReload = false;
	/**
	 * Blocks a second next-page request while one is running. onLoadFinished clears it.
	 */
	protected boolean mLoadingNextPage = false;

	CustomLoaderCallback mCustomLoaderCallback = null;
	/**
	 * Holds the entries for the path without a loader. Each forceLoad passes this list in as the
	 * old data and stores the list that comes back.
	 */
	protected List<XMListEntry> mNoLoaderEntry = null;


	/**
	 * Stores the config under the key "config", which is the key bundleSetup reads back.
	 */
	public static XMListFragment newListFragment(XMListConfig config) {
		XMListFragment fragment = new XMListFragment();
		Bundle data = new Bundle();
		data.putSerializable("config", config);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// init has the same fallback. Running bundleSetup twice with the same Bundle does not
		// replace the config, because of the mLastBundle check.
		if(mBundle == null) {
			if (getArguments() != null) {
				mBundle = getArguments();
			} else {
				mBundle = new Bundle();
			}
		}
		bundleSetup();

		View root = inflater.inflate(mConfig.listLayout, null);
		mView = root;

		// getGridView searches mView, so this must follow the inflate. layoutSetup below needs the
		// gridView it returns. A view made again drops the earlier list, which first lets go of
		// the layout manager that layoutSetup may reuse.
		if(gridView != null) { gridView.setLayoutManager(null); }
		gridView = null;
		gridView = getGridView();


		layoutSetup();
		// Pull-to-refresh is wired only when the config allows it. It leads to onRefresh.
		if(mConfig.reloadEnable) {
			gridView.setRefreshListener(this);
		}

		if(enableRecycle) {
			gridView.getRecyclerView().setRecyclerListener(new RecyclerView.RecyclerListener(){
				@Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
					if(holder instanceof XMViewHolder) {
						((XMViewHolder)holder).recycle();
					}
				}
			});
		}

		mView = root;
		return mView;
	}

	/**
	 * Builds the configured adapter class through a (Context, XMListInterface, XMListConfig)
	 * constructor. If the class is missing or any reflective step fails, the stack trace is
	 * printed and the base XMListAdapter is used.
	 */
	protected void adapterInit() {
		if(mConfig.listAdapterClass != null) {
			try {
				mAdapter = (XMListAdapter) mConfig.listAdapterClass
				.getDeclaredConstructor(Context.class, XMListInterface.class, XMListConfig.class)
				.newInstance(getActivity(), this, mConfig);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(mAdapter == null) {
			mAdapter = new XMListAdapter(getActivity(), this, mConfig);
		}
	}

	/**
	 * Same pattern as adapterInit: the configured class needs an (XMListConfig) constructor, and
	 * XMListInterfaceDefault is the fallback.
	 */
	protected void interfaceInit() {
		if(mConfig.listInterfaceClass != null) {
			try {
				mListInterface = (XMListInterfaceDefault) mConfig.listInterfaceClass
				.getDeclaredConstructor(XMListConfig.class)
				.newInstance(mConfig);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(mListInterface == null) {
			mListInterface = new XMListInterfaceDefault(mConfig);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 雜項
	public interface LayoutManagerCallback {
		RecyclerView.LayoutManager getLayoutManager(XMListConfig config);
	}
	public void setLayoutManagerCallback(LayoutManagerCallback callback) {
		mLayoutManagerCallback = callback;
	}
	/**
	 * A callback result replaces the manager. If there is no callback, or it returns null, the
	 * earlier manager is kept. If there was none, a GridLayoutManager is made with columnCount
	 * spans, so columnCount 2 gives two columns.
	 */
	protected void layoutSetup() {
		if(mLayoutManagerCallback != null) {
			mLayoutManager = mLayoutManagerCallback.getLayoutManager(mConfig);
		}
		if(mLayoutManager == null) {
			mLayoutManager = new GridLayoutManager(getActivity(), mConfig.columnCount);
		}
		gridView.setLayoutManager(mLayoutManager);
	}

	/**
	 * Reads columnCount again so that changes to the config take effect on resume and on rotation.
	 * The cast fails quietly for a manager that is not a grid, which then keeps its own layout.
	 */
	protected void numColsSetup() {
		gridViewNumCols = mConfig.columnCount;
		try{ ((GridLayoutManager)mLayoutManager).setSpanCount(gridViewNumCols); } catch(Exception e) {}
	}





	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// gridView
	public SuperRecyclerView getGridView() {
		// The lookup result is cached. onCreateView clears the cache so that the newly inflated
		// view is searched.
		if(gridView == null) {
			try { gridView = (SuperRecyclerView)mView.findViewById(android.R.id.list); } catch(Exception e) {}
			if(gridView == null) {
				// fall back to the library's own list id
				gridView = (SuperRecyclerView)mView.findViewById(R.id.list);
			}
		}
		return gridView;
	}

	/**
	 * This runs after onCreateView, so gridView already exists when init sets its adapter.
	 */
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init(savedInstanceState);
		registerForContextMenu(getGridView());
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// emptyText/ListShown
	public void setEmptyText(String text) {
	}
	public void setListShown(Boolean show) {
		try {
			if(show) {
				gridView.showRecycler();
			} else {
				gridView.showProgress();
			}
		} catch(Exception e) {}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 內部
	public void init(Bundle savedInstanceState) {

		// Steps in order: config, then interface, then adapter, then the progress state, then the
		// paging hook, then the column count, and last the first load.
		if(mBundle == null) {
			if (getArguments() != null) {
				mBundle = getArguments();
			} else {
				mBundle = new Bundle();
			}
		}
		bundleSetup();

		try { setHasOptionsMenu(true); } catch(Exception e) {}

		if(mListInterface == null) {
			interfaceInit();
			// On recreation, the page-1 JSON saved in onSaveInstanceState is taken back from the
			// XM tag store, not from the Bundle.
			if(savedInstanceState != null) { mListInterface.mData = (JsonElement)XM.getTag("mData", true); }
		}

		if(mAdapter == null) {
			adapterInit();
		}

		gridView.setAdapter(mAdapter);
		// Shows progress until onLoadFinished switches back to the list.
		setListShown(false);

		// Scrolling near the end asks for the next page. loadNextPage ignores repeat calls while a
		// page is loading.
		gridView.setupMoreListener(new OnMoreListener(){
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				loadNextPage();
			}
		}, 10);


		numColsSetup();

		if(mConfig.withLoader) {
			// Uses loader id 1 with mBundle. If the loader already exists, onCreateLoader hands
			// back mLoader marked configChanged, which makes its onStartLoading reload instead of
			// redelivering cached entries.
			getLoaderManager().initLoader(1, mBundle, this);
		} else {
			forceLoad();
		}
	}

	@Override public void onResume() {
		super.onResume();
		// Reloads only after a pause has happened, so the first resume does not load a second time
		// on top of init.
		if(goReload && mConfig!= null && mConfig.refreshOnResume) {
			goReload = false;
			forceLoad();
		}
		if(gridView != null) {
			numColsSetup();
		}
	}

	@Override public void onPause() {
		super.onPause();
		goReload = true;
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(gridView != null) {
			numColsSetup();
		}
	}

	/**
	 * A missing "config" entry gives a default XMListConfig, so mConfig is never null after this
	 * runs with a bundle.
	 */
	protected void bundleSetup() {
		if(mBundle != null) {
			if(mLastBundle != mBundle) {
				mConfig = (XMListConfig)mBundle.getSerializable("config");
				if(mConfig == null) { mConfig = new XMListConfig(); }
				// A new config also reaches the list interface, loader and adapter made for the old one.
				if(mListInterface != null) { setConfig(mConfig); }
			}
			mLastBundle = mBundle;
		}
	}

	@Override
	public Loader<List<XMListEntry>> onCreateLoader(int id, Bundle args) {
		// Returns the existing loader with configChanged set, so its next start skips the cached
		// result and loads again.
		if(mLoader != null) { mLoader.configChanged = true; return mLoader; }
		mLoader = new XMListLoader(getActivity(), this, mConfig);
		return mLoader;
	}

	/**
	 * Paging works only on the loader path; without a loader this does nothing. nextPage raises
	 * the config's page, for example from 1 to 2, and then the loader fetches that page.
	 */
	public void loadNextPage() {
		if(mLoadingNextPage) { return; }
		if(mLoader != null) {
			mLoadingNextPage = true;
			mLoader.nextPage();
			mLoader.forceLoad();
		}
	}

	public boolean forceLoad() { return forceLoad(null); }
	public interface CustomLoaderCallback {
		List<XMListEntry> load(List<XMListEntry> mEntry, XMListConfig config);
	}
	/**
	 * This changes withLoader only if mConfig already exists. init checks withLoader when it picks
	 * the load path.
	 */
	public void setCustomLoaderCallback(CustomLoaderCallback callback) {
		mCustomLoaderCallback = callback;
		if(mConfig != null) {
			mConfig.withLoader = false;
		}
	}
	/**
	 * Returns true when a load was started. Without a loader, it returns false if the view is not
	 * created yet. With a loader, it returns false if the loader does not exist yet. The loader
	 * path goes back to page 1 before reloading.
	 */
	public boolean forceLoad(Bundle bundle) {
		boolean retval = false;
		if(!mConfig.withLoader) {
			if(bundle != null) { mBundle = bundle; bundleSetup(); }
			if(mView != null) {
				setListShown(false);
				if(mNoLoaderEntry == null) {
					mNoLoaderEntry = new ArrayList<XMListEntry>();
				}

				// The activity is captured on the UI thread for the worker thread, which needs it
				// for the progress dialog and to post the result back.
				final Activity act = getActivity();
				// mNoLoaderEntry is read and replaced on the worker thread, then read on the UI
				// thread inside the posted runnable.
				new Thread(new Runnable() { public void run() {
					XM.progressDialogShow(act);
					if(mCustomLoaderCallback == null) {
						JsonElement newdata = loadInBackgroundFetchData(mNoLoaderEntry);
						mNoLoaderEntry = loadInBackgroundInsertData(mNoLoaderEntry, newdata);
					} else {
						mNoLoaderEntry = mCustomLoaderCallback.load(mNoLoaderEntry, mConfig);
					}
					act.runOnUiThread(new Runnable() { public void run() {
						// Passes a null loader, so an onLoadFinished override must not rely on the
						// loader argument.
						onLoadFinished(null, mNoLoaderEntry);
						setListShown(true);
						XM.progressDialogHide();
					}});
				}}).start();

				retval = true;
			}
			return retval;
		} else {
			if(mLoader != null) {
				setListShown(false);
				mLoader.resetPage();
				if(bundle != null) { mBundle = bundle; bundleSetup(); }
				mLoader.forceLoad();
				retval = true;
				return retval;
			}
		}
		return retval;
	}

	@Override public void onCreateOptionsMenu(Menu topmenu, MenuInflater inflater) {
		// A menuLayout of 0 means no menu resource is inflated, but the XM menu helper still runs.
		if(mConfig.menuLayout != 0) inflater.inflate(mConfig.menuLayout, topmenu);
		XM.menu().menuInit(topmenu, this, getActivity());
		menu = topmenu;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return (XM.menu().menuClick(menu, item, id, this, getActivity())) ? true : super.onOptionsItemSelected(item);
	}

	/**
	 * Hook for subclasses to reshape or filter entries before the adapter gets them. By default
	 * the list is returned unchanged.
	 */
	protected List<XMListEntry> onLoadedSetupData(List<XMListEntry> mData) {
		return mData;
	}

	@Override
	public void onLoadFinished(Loader<List<XMListEntry>> loader, List<XMListEntry> mData) {
		// Cleared first so the next scroll-triggered page request can go ahead.
		mLoadingNextPage = false;

		mData = onLoadedSetupData(mData);

		// Set the new data in the adapter.
		mAdapter.setData(mData);
		// The list should now be shown.
		setListShown(true);
		gridView.getMoreProgressView().setVisibility(View.GONE);
		gridView.getSwipeToRefresh().setRefreshing(false);

		// An empty result shows the empty view, if there is one, and hides the recycler.
		if(mData.size() == 0) {
			if (gridView.getEmptyView() != null) {
				gridView.getEmptyView().setVisibility(View.VISIBLE);
			}
			gridView.getRecyclerView().setVisibility(View.GONE);
		}
	}

	@Override
	public XMListConfig getConfig() {
		// Reads the interface's copy, which setConfig keeps the same as mConfig.
		return mListInterface.mConfig;
	}

	@Override
	public void setConfig(XMListConfig config) {
		// Pushes one config object to every holder so that they all share page and settings.
		// mListInterface must already exist here.
		mConfig = config;
		mListInterface.mConfig = config;
		if(mLoader != null) { mLoader.mConfig = config; }
		if(mAdapter != null) { mAdapter.mConfig = config; }
	}

	@Override
	public JsonElement loadInBackgroundFetchData(List<XMListEntry> oldData) {
		return mListInterface.loadInBackgroundFetchData(oldData);
	}

	@Override
	public List<XMListEntry> loadInBackgroundInsertData(List<XMListEntry> oldData, JsonElement newData) {
		return mListInterface.loadInBackgroundInsertData(oldData, newData);
	}

	@Override
	public int getViewLayout(XMListEntry data) {
		return mListInterface.getViewLayout(data);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public XMListAdapter getAdapter() {
		return mAdapter;
	}

	public XMListLoader getLoader() {
		return mLoader;
	}

	/**
	 * The page-1 JSON is stored in XM's tag store rather than in the Bundle. The Bundle only
	 * records the "mData" key, and init reads the tag back when savedInstanceState is not null.
	 */
	@Override public void onSaveInstanceState(Bundle outState) {
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		if(mListInterface != null) {
			outState.putString("mData", "mData");
			XM.setTag("mData", mListInterface.mData);
		}
		super.onSaveInstanceState(outState);
		setUserVisibleHint(true);
	}

	@Override
	public void onLoaderReset(Loader<List<XMListEntry>> loader) {
		// Clear the data in the adapter.
		mAdapter.setData(null);
	}

	/**
	 * Returns to page 1 and scrolls to the top before reloading. On the loader path, forceLoad
	 * resets the page again.
	 */
	@Override public void onRefresh() {
		if(mLoader != null) {
			mLoader.resetPage();
		}
		if(gridView != null) {
			gridView.getRecyclerView().scrollToPosition(0);
		}
		forceLoad();
	}

	public void stopLoading() {
		if(mLoader != null) {
			mLoader.stopLoading();
		}
	}

}
