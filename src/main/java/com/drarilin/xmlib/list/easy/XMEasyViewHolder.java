/*
 * Binds an XMListEntry to a row view through three parallel lists: entry field names, view ids and
 * bind types. The constructor copies its arrays into these lists and calls init, which finds one
 * view per name. onBindViewHolder reads each name's string and int values, fills text views or
 * loads images with Picasso, and then calls setupEvent. A TYPE_AUTO slot is resolved from its
 * view's class on first bind and remembered. Views that are neither text nor image go to
 * customBinder, and recycle clears images and passes those other views to recycle(name, v).
 */
package com.drarilin.xmlib.list.easy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.drarilin.xmlib.R;
import com.drarilin.xmlib.list.XMListConfig;
import com.drarilin.xmlib.list.XMListEntry;
import com.drarilin.xmlib.list.XMViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XMEasyViewHolder extends XMViewHolder {

    /**
     * Slot i binds field mConfigNames[i] into mViews[i], which was found by mConfigViewIds[i], and
     * uses mConfigTypes[i]. ids must have at least as many elements as names.
     */
    List<String> mConfigNames;
    List<View> mViews;
    List<Integer> mConfigViewIds;
    List<Integer> mConfigTypes;

    public static final int TYPE_AUTO = 0;
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_IMAGE = 3;


    /**
     * Shown while Picasso loads an image; subclasses may assign a different drawable.
     */
    protected int place_holder_image = R.drawable.stub_image;

    /**
     * This constructor names no fields, so init looks up no views and binding only sets up the
     * events.
     */
    public XMEasyViewHolder(View itemView, XMListConfig config) {
        this(itemView, config, new String[0], new Integer[0], new Integer[0]);
    }

    /**
     * The arrays are copied into new ArrayLists, so when bind writes resolved types back into
     * mConfigTypes, the caller's types array is left unchanged.
     */
    public XMEasyViewHolder(View itemView, XMListConfig config, String[] names, Integer[] ids, Integer[] types) {
        super(itemView, config);

        mConfigNames = new ArrayList<String>(Arrays.asList(names));
        mConfigViewIds = new ArrayList<Integer>(Arrays.asList(ids));
        mConfigTypes = new ArrayList<Integer>(Arrays.asList(types));

        init(itemView);
    }

    @Override
    public void init(View itemView) {
        // If init is called before the lists are assigned, mConfigNames is still null and nothing
        // is looked up.
        if (mConfigNames != null) {
            mViews = new ArrayList<>();
            for (int i = 0; i < mConfigNames.size(); i++) {
                // A null result from an id with no matching view is still added so indexes stay
                // aligned; bind and recycle skip it.
                View v = itemView.findViewById(mConfigViewIds.get(i));
                mViews.add(v);
            }
        }
    }

    @Override
    public void onBindViewHolder(XMListEntry data, int position) {
        for (int i = 0; i < mConfigNames.size(); i++) {
            String name = mConfigNames.get(i);
            if (name == null) {
                continue;
            }

            // Both a string and an int are read under the same name, so an entry can give an image
            // either as a resource id or as a string for Picasso to load.
            String s = data.getS(name);
            int resId = data.getI(name, 0);
            // A skipped slot's view keeps whatever an earlier row bound into it.
            if (s == null && resId == 0) {
                continue;
            }

            View v = mViews.get(i);
            if (v == null) {
                continue;
            }

            int type = TYPE_AUTO;
            // An index past the end of the types list throws, is caught, and reads as TYPE_AUTO.
            try {
                type = mConfigTypes.get(i);
            } catch (Exception e) {
            }
            // auto type: detect from the view class and remember it
            if (type == TYPE_AUTO) {
                // TextView is checked first, so a Button or EditText binds as text. A view that is
                // neither keeps TYPE_AUTO and goes to customBinder.
                if (TextView.class.isAssignableFrom(v.getClass())) {
                    type = TYPE_TEXT;
                } else if (ImageView.class.isAssignableFrom(v.getClass())) {
                    type = TYPE_IMAGE;
                }
                if (type != TYPE_AUTO) {
                    mConfigTypes.set(i, type);
                }
            }

            if (type == TYPE_TEXT) {
                ((TextView) v).setText(s);
            } else if (type == TYPE_IMAGE) {
                // A resource id wins over the string. Reaching this point with resId 0 means s was
                // not null, and an empty string clears the image.
                if(resId!=0){
                    Picasso.with(itemView.getContext()).load(resId).placeholder(place_holder_image).into((ImageView) v);
                }else if (s.length() > 0) {
                    Picasso.with(itemView.getContext()).load(s).placeholder(place_holder_image).into((ImageView) v);
                } else {
                    ((ImageView) v).setImageResource(0);
                }
            } else {
                customBinder(name, v, data, s);
            }

        }
        // Called after all slots, even when no names were given, as with the two-argument
        // constructor.
        setupEvent(data, position);
    }

    /**
     * Receives TYPE_CUSTOM slots and auto slots whose view is neither text nor image. s can be
     * null when only an int value was present.
     */
    public void customBinder(String name, View v, XMListEntry data, String s) {
    }

    @Override
    public void recycle() {
        // Text views are left as they are, because the next bind overwrites them unless that row's
        // value is missing.
        for (int i = 0; i < mConfigNames.size(); i++) {
            String name = mConfigNames.get(i);
            if (name == null) {
                continue;
            }

            View v = mViews.get(i);
            if (v == null) {
                continue;
            }

            int type = TYPE_AUTO;
            try {
                type = mConfigTypes.get(i);
            } catch (Exception e) {
            }

            // An auto slot that was never bound still has TYPE_AUTO here and goes to recycle(name,
            // v).
            if (type == TYPE_IMAGE) {
                // Clears the image through both setters so the recycled view shows nothing before
                // its next bind.
                ImageView imageView = (ImageView) v;
                imageView.setImageDrawable(null);
                imageView.setImageBitmap(null);
            } else if (type != TYPE_TEXT) {
                recycle(name, v);
            }
        }
    }

    /**
     * Hook for slots that are not text or image; the default does nothing.
     */
    public void recycle(String name, View v) {

    }

}
