/*
 * Fills an Android Spinner from a list of XMListEntry objects and shows each entry's "title"
 * string. The constructor picks the row and drop-down layouts, where 0 keeps simple_spinner_item,
 * and then calls setup. setup first calls loadData so a subclass can fill mData, then wraps that
 * same list in an ArrayAdapter whose views are bound by getCustomRowView. addData appends a title
 * and notifies the adapter. Selection changes are passed to itemClick, which subclasses override.
 */
package com.drarilin.xmlib.list.easy;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.drarilin.xmlib.R;
import com.drarilin.xmlib.list.XMListEntry;

import java.util.ArrayList;

public class SpinnerEasy {
    public Spinner mSpinner;

    /**
     * The adapter is built over this list object, so changes must be made to it in place, followed
     * by a notify, rather than by assigning a new list.
     */
    public ArrayList<XMListEntry> mData = new ArrayList<XMListEntry>();

    public Activity mAct;

    LayoutInflater mInflater;
    ArrayAdapter<XMListEntry> mAdapter;

    int mRowLayout = android.R.layout.simple_spinner_item;
    int mDropDownLayout = android.R.layout.simple_spinner_item;

    /**
     * Passing 0 for either layout keeps the default simple_spinner_item for that one.
     */
    public SpinnerEasy(Spinner spinner, int rowLayout, int dropDownLayout, Activity act) {
        mSpinner = spinner;
        mAct = act;

        if(rowLayout!=0){
            mRowLayout = rowLayout;
        }
        if(dropDownLayout!=0){
            mDropDownLayout= dropDownLayout;
        }

        setup();
    }

    /**
     * Called from setup before mAdapter exists, so an override should add to mData directly;
     * addData would call notifyDataSetChanged on a null adapter.
     */
    protected void loadData() {
    }

    protected void setup() {
        mInflater = (LayoutInflater) mAct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loadData();

        // Both overrides reuse convertView when given and otherwise inflate without attaching,
        // then bind the entry at the same position in mData.
        mAdapter = new ArrayAdapter<XMListEntry>(mAct, mRowLayout, mData) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = mInflater.inflate(mDropDownLayout, parent, false);
                }

                return getCustomDropDownView(view, mData.get(position));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView;
                if (view == null) {
                    view = mInflater.inflate(mRowLayout, parent, false);
                }

                return getCustomRowView(view, mData.get(position));
            }
        };
        mAdapter.setDropDownViewResource(mDropDownLayout);
        mSpinner.setAdapter(mAdapter);

        // a Spinner rejects item click listeners, so selection drives itemClick
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                itemClick(position, mData.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The title is stored under the key "title", which is the key getCustomRowView reads.
     */
    public void addData(String title) {
        XMListEntry entry = new XMListEntry();
        entry.setS("title", title);
        mData.add(entry);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Row and drop-down layouts must contain a TextView with id title, or be the default
     * simple_spinner_item, whose text1 is used.
     */
    public View getCustomRowView(View view, XMListEntry entry) {
        TextView title = (TextView)view.findViewById(R.id.title);
        if (title == null) title = (TextView)view.findViewById(android.R.id.text1);
        title.setText(entry.getS("title"));
        return view;
    }

    public View getCustomDropDownView(View view, XMListEntry entry) {
        return getCustomRowView(view, entry);
    }

    /**
     * Receives the selected position and its entry; the default does nothing.
     */
    protected void itemClick(int position, XMListEntry entry) {

    }
}
