/*
 * RecyclerView adapter over XMListEntry items whose layouts and holders are chosen per entry.
 * getItemViewType asks the parent interface for a layout resource id, and onCreateViewHolder
 * inflates that id as the view type, falling back to the config's default item layout. Holders
 * come from the config's factory interface, else its holder class, else a plain XMViewHolder, and
 * each holder binds its entry and position. The mutators change the backing list and send the
 * matching RecyclerView notification.
 */
package com.drarilin.xmlib.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XMListAdapter extends RecyclerView.Adapter<XMViewHolder> {

    protected List<XMListEntry> mDataSet;
    protected XMListInterface mParent;
    protected XMListConfig mConfig;
    protected Context mContext;

    public XMListAdapter(Context context, XMListInterface parent, XMListConfig config, List<XMListEntry> json) {
        super();
        mContext = context;
        // The given list is stored as is, so setData and the other mutators change the caller's
        // list too.
        mDataSet = json;

        mParent = parent;
        mConfig = config;
    }

    public XMListAdapter(Context context, XMListInterface parent, XMListConfig config) {
        super();
        mContext = context;
        mDataSet = new ArrayList<>();

        mParent = parent;
        mConfig = config;
    }

    public List<XMListEntry> getData() {
        return mDataSet;
    }

    public XMListEntry getItem(int position) {
        return mDataSet.get(position);
    }

    public void remove(XMListEntry entry) {
        // indexOf matches by equals, so only the first equal entry is removed; an absent entry
        // changes nothing.
        int position = mDataSet.indexOf(entry);
        if (position >= 0) {
            mDataSet.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setData(List<XMListEntry> data) {
        mDataSet.clear();
        if (data != null) {
            for (XMListEntry entry : data) {
                mDataSet.add(entry);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(List<XMListEntry> data) {
        if (data != null) {
            // The range starts at the old size: with 10 items and 3 added it reports 3 inserted at
            // position 10. A null list sends no notification.
            int position = mDataSet.size();
            int itemCount = data.size();
            for (XMListEntry entry : data) {
                mDataSet.add(entry);
            }
            notifyItemRangeInserted(position, itemCount);
        }
    }

    @Override
    public int getItemViewType(int position) {
        XMListEntry entry = mDataSet.get(position);
        return mParent.getViewLayout(entry);
    }

    @Override
    public XMViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-positive layout id from getViewLayout selects config.listItemLayout instead.
        if (viewType <= 0) {
            viewType = mConfig.listItemLayout;
        }
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        XMViewHolder viewHolder = null;
        if (mConfig.viewHolderInterface != null) {
            viewHolder = mConfig.viewHolderInterface.createViewHolder(view, mConfig);
        } else if (mConfig.viewHolderClass != null) {
            try {
                // The holder class needs a declared (View, XMListConfig) constructor; on failure
                // the error is printed and the plain holder below is used.
                viewHolder = (XMViewHolder) mConfig.viewHolderClass.getDeclaredConstructor(new Class<?>[]{View.class, XMListConfig.class}).newInstance(new Object[]{view, mConfig});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (viewHolder == null) {
            viewHolder = new XMViewHolder(view, mConfig);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(XMViewHolder holder, int position) {
        holder.onBindViewHolder(mDataSet.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    /**
     * pos must be a valid index, or the list throws before any notification is sent.
     */
    public void remove(int pos) {
        mDataSet.remove(pos);
        notifyItemRemoved(pos);
    }

    public void add(XMListEntry entry, int pos) {
        mDataSet.add(pos, entry);
        notifyItemInserted(pos);
    }
}
