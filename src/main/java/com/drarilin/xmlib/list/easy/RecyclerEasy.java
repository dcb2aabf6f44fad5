/*
 * Binds a SuperRecyclerView to an XMListAdapter whose rows come from loadData, which by default
 * reads DBFavoriteEntry rows from XMDBUtil ordered by time, newest first. The constructor calls
 * setup, which sets a linear layout, builds a config with paging and reload off, and creates an
 * XMListInterface whose insert step wraps each loaded object with convertToEntry. The fluent
 * methods swap the layout manager or item layout, or turn on paging and swipe refresh, whose
 * listeners call nextPage or forceLoad. forceLoad runs the insert step on a new thread and posts
 * its rows to the UI thread. Page 1 replaces the adapter's rows and later pages append to them.
 * isLastPage and mCurrentData are written on that loading thread and read by the listeners.
 */
package com.drarilin.xmlib.list.easy;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonElement;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.drarilin.xmlib.R;
import com.drarilin.xmlib.app.DBFavoriteEntry;
import com.drarilin.xmlib.db.XMDBUtil;
import com.drarilin.xmlib.list.XMListAdapter;
import com.drarilin.xmlib.list.XMListConfig;
import com.drarilin.xmlib.list.XMListEntry;
import com.drarilin.xmlib.list.XMListInterface;
import com.drarilin.xmlib.list.XMViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerEasy implements XMListConfig.ViewHolderCreateInterface {
    public XMListConfig mListConfig;
    public XMListAdapter mAdapter;
    public XMListInterface mListInterface;

    /**
     * Returns the config's own map, not a copy, so entries put into it change the params setup
     * built, which start with "data" mapped to an empty string.
     */
    public HashMap<String, String> params() {
        return mListConfig.params;
    }

    public SuperRecyclerView mRecycler;
    protected Activity mAct;

    /**
     * Runs on the loading thread started by forceLoad and receives no page number, so an override
     * that pages must read mListConfig.page itself.
     */
    public Object[] loadData() {
        List data = XMDBUtil.get(DBFavoriteEntry.class, "1 ORDER BY time DESC", null);
        return data.toArray();
    }

    /**
     * Called once per loaded object on the loading thread; override to build entries differently.
     */
    public XMListEntry convertToEntry(Object obj) {
        return new XMListEntry(obj);
    }

    /**
     * setup registers this object as the config's viewHolderInterface, so holder creation for that
     * config is routed here.
     */
    @Override
    public XMViewHolder createViewHolder(View view, XMListConfig config) {
        return new XMViewHolder(view, config);
    }

    /**
     * setup runs inside this constructor, so a subclass's overrides of setup or loadData run
     * before the subclass's own field initializers.
     */
    public RecyclerEasy(SuperRecyclerView recycler, Activity act) {
        this.mRecycler = recycler;
        this.mAct = act;
        setup();
    }

    protected void setup() {
        mRecycler.setLayoutManager(new LinearLayoutManager(mAct));

        mListConfig = new XMListConfig().
                layout(0, R.layout.list_item_icon, null, XMViewHolder.class).
                customLoader().
                param("data", "");
        mListConfig.viewHolderInterface = this;
        mListConfig.reloadEnable = false;
        mListConfig.pageEnable = false;

        // The fetch step ignores its input and returns null; every row comes from loadData in the
        // insert step.
        mListInterface = new XMListInterface() {
            @Override
            public JsonElement loadInBackgroundFetchData(List<XMListEntry> entriesCurrent) {
                return null;
            }

            @Override
            public List<XMListEntry> loadInBackgroundInsertData(List<XMListEntry> entriesCurrent, JsonElement fetchData) {
                // If loadData returns null, neither branch fills entries and null is returned, so
                // forceLoad leaves the adapter as it is.
                ArrayList<XMListEntry> entries = null;
                Object[] objs = loadData();

                // While paging, an empty later page marks the end and returns null, so the adapter
                // keeps the rows it already shows. An empty first page empties the list.
                if (mListConfig.pageEnable && mListConfig.page > 1 && isLastPage == false && (objs == null || objs.length == 0)) {
                    isLastPage = true;
                } else if (objs != null) {
                    entries = new ArrayList<>(objs.length);
                    // the first page (or an unpaged list) starts the collected data over
                    if (!mListConfig.pageEnable || mListConfig.page <= 1) {
                        mCurrentData = new ArrayList<>(objs.length);
                    }
                    // Each entry goes into both the returned page and mCurrentData, so
                    // mCurrentData holds every page loaded since the last first page.
                    for (int i = 0; i < objs.length; i++) {
                        XMListEntry entry = convertToEntry(objs[i]);
                        entries.add(entry);
                        mCurrentData.add(entry);
                    }
                }
                return entries;
            }

            @Override
            public int getViewLayout(XMListEntry entry) {
                return 0;
            }

            @Override
            public XMListConfig getConfig() {
                return null;
            }

            @Override
            public void setConfig(XMListConfig config) {

            }
        };
        // The adapter is built last because it takes the finished config and interface.
        mAdapter = new XMListAdapter(mAct, mListInterface, mListConfig);
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * Replaces the LinearLayoutManager that setup set; returns this so calls can be chained.
     */
    public RecyclerEasy layoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
        return this;
    }

    public RecyclerEasy grid(int spanCount) {
        mRecycler.setLayoutManager(new GridLayoutManager(mAct, spanCount));
        return this;
    }

    /**
     * Overrides the list_item_icon layout chosen in setup; the second form also replaces the
     * holder class.
     */
    public RecyclerEasy listDisplay(int listItemLayout) {
        mListConfig.listItemLayout = listItemLayout;
        return this;
    }

    public RecyclerEasy listDisplay(int listItemLayout, Class viewHolderClass) {
        mListConfig.listItemLayout = listItemLayout;
        mListConfig.viewHolderClass = viewHolderClass;
        return this;
    }

    /**
     * Once isLastPage is set, further more-requests do nothing until a page-1 load or a refresh
     * clears the flag.
     */
    public RecyclerEasy pageEnable() {
        mListConfig.pageEnable = true;
        mRecycler.setOnMoreListener(new OnMoreListener() {

            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                if (mListConfig.pageEnable == false) {
                    mRecycler.hideMoreProgress();
                } else if (isLastPage == false) {
                    nextPage();

                }

            }

        });
        return this;

    }

    /**
     * The listener clears isLastPage and reloads from page 1, replacing the current rows.
     */
    public RecyclerEasy reloadEnable() {
        mListConfig.reloadEnable = true;
        mRecycler.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mListConfig.reloadEnable) {
                    isLastPage = false;
                    forceLoad();
                }
            }
        });
        return this;
    }

    public void forceLoad() {
        forceLoad(1);
    }

    /**
     * Example: with paging off, forceLoad(4) becomes page 1 and replaces the rows. With paging on,
     * forceLoad(3) appends. Only page 1 shows the full progress view, and both outcomes post
     * hideMoreProgress and showRecycler, so the progress indicators end even when nothing was
     * loaded.
     */
    public void forceLoad(int page) {
        if (mListConfig.pageEnable == false) {
            page = 1;
        }
        mListConfig.page = page;
        if (page == 1) {
            isLastPage = false;
        }
        if (mListConfig.page == 1) {
            mAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRecycler.showProgress();
                }
            });
        }
        // Each call starts its own thread. The adapter and views are touched only inside
        // runOnUiThread, which appends or replaces by the page this call loads.
        final int loadPage = page;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both arguments are null because the insert step ignores them.
                final List<XMListEntry> loaded = mListInterface.loadInBackgroundInsertData(null, null);
                mAct.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            if (mListConfig.pageEnable && loadPage > 1) {
                                mAdapter.addData(loaded);
                            } else {
                                mAdapter.setData(loaded);
                            }
                        }
                        mRecycler.hideMoreProgress();
                        mRecycler.showRecycler();
                    }
                });

            }
        }).start();
    }

    /**
     * Set by the insert step on the loading thread and read by the more-listener on the UI thread;
     * reset by each page-1 load.
     */
    boolean isLastPage = false;

    /**
     * Stays null until a load gets non-null data from loadData.
     */
    public ArrayList<XMListEntry> mCurrentData;

    /**
     * The page is advanced before loading: from page 2, the page becomes 3 and forceLoad(3)
     * appends the new rows.
     */
    public void nextPage() {
        if (mListConfig.pageEnable == false) {
            mListConfig.page = 1;
        } else {
            mListConfig.page++;
        }
        forceLoad(mListConfig.page);
    }
}
