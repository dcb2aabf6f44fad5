/*
 * Serializable bundle of settings for a list screen, built by chained setters that each return the
 * same instance. XMListAdapter reads listItemLayout as its fallback item layout, and
 * viewHolderInterface then viewHolderClass, in that order, to create holders. Several setters
 * overwrite a default only when given a positive number or a non-null class, so passing 0 or null
 * keeps the current value.
 */
package com.drarilin.xmlib.list;

import android.view.View;

import com.drarilin.xmlib.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class XMListConfig implements Serializable {

    public int page = 1;
    public int columnCount = 1;
    public int pageType = 0;
    public String appMode = "";
    public String nodeType = "";
    public String nodeSubType = null;

    public boolean reloadEnable = true;
    public boolean pageEnable = true;
    public boolean searchEnable = false;
    public boolean withLoader = true;
    public boolean refreshOnResume = false;

    /**
     * Default layout resources; listItemLayout is inflated for any entry whose view type is not
     * positive.
     */
    public int listLayout = R.layout.fragment_list;
    public int listItemLayout = R.layout.list_item_clip;
    public Class<?> listInterfaceClass = null;
    public Class<?> listAdapterClass = null;
    public Class<?> layoutManagerClass = null;
    public Class<?> viewHolderClass = null;
    /**
     * When set, this factory takes precedence over viewHolderClass when the adapter creates
     * holders.
     */
    public ViewHolderCreateInterface viewHolderInterface = null;

    public boolean apiEnable = false;
    public String apiUrl = "";
    public boolean paramEnable = false;
    public HashMap<String, String> params = new HashMap<String, String>();

    public boolean genApiUrl = false;
    public String genApiParamFunction = "";
    public String genApiParamApp = "";
    public String genApiParamCategory = "";
    public String genApiParamType = "";
    public String genApiParamSortBy = "";
    public String genApiParamSort = "";
    public String genApiParamUrlAppend = "";

    public ArrayList<String> insertFields = new ArrayList<>();

    // MENU
    public int menuLayout = 0;

    /**
     * Sets all mode flags in one call; a column value of 0 or less leaves columnCount as it was, 1
     * by default.
     */
    public XMListConfig setup(int pageType, String appMode, String nodeType, String nodeSubType, boolean reloadEnable, boolean pageEnable, boolean searchEnable, int column) {
        this.pageType = pageType;
        this.appMode = appMode;
        this.nodeType = nodeType;
        this.nodeSubType = nodeSubType;
        this.reloadEnable = reloadEnable;
        this.pageEnable = pageEnable;
        this.searchEnable = searchEnable;
        if (column > 0) {
            columnCount = column;
        }
        return this;
    }

    /**
     * Turns withLoader off; no setter here turns it back on.
     */
    public XMListConfig customLoader() {
        withLoader = false;
        return this;
    }

    public XMListConfig refreshOnResume(boolean refreshOnResume) {
        this.refreshOnResume = refreshOnResume;
        return this;
    }

    /**
     * Zero layouts and null classes are ignored, so layout(0, id, null, null) changes only the
     * item layout.
     */
    public XMListConfig layout(int listLayout, int listItemLayout, Class<?> layoutManagerClass, Class<?> viewHolderClass) {
        if (listLayout > 0) {
            this.listLayout = listLayout;
        }
        if (listItemLayout > 0) {
            this.listItemLayout = listItemLayout;
        }
        if (layoutManagerClass != null) {
            this.layoutManagerClass = layoutManagerClass;
        }
        if (viewHolderClass != null) {
            this.viewHolderClass = viewHolderClass;
        }
        return this;
    }

    public XMListConfig interf(Class<?> listInterfaceClass) {
        if (listInterfaceClass != null) {
            this.listInterfaceClass = listInterfaceClass;
        }
        return this;
    }

    public XMListConfig adapter(Class<?> listAdapterClass) {
        if (listAdapterClass != null) {
            this.listAdapterClass = listAdapterClass;
        }
        return this;
    }

    public XMListConfig column(int columnCount) {
        if (columnCount > 0) {
            this.columnCount = columnCount;
        }
        return this;
    }

    /**
     * Setting a URL also sets apiEnable, even for an empty string.
     */
    public XMListConfig url(String _url) {
        apiUrl = _url;
        apiEnable = true;
        return this;
    }

    /**
     * Each call sets paramEnable and puts the pair in params, replacing any earlier value for the
     * same key.
     */
    public XMListConfig param(String key, String value) {
        paramEnable = true;
        params.put(key, value);
        return this;
    }

    /**
     * Fields are appended in call order and duplicates are kept.
     */
    public XMListConfig insertField(String field) {
        insertFields.add(field);
        return this;
    }

    /**
     * Unlike the other setters, any value, including 0, is stored.
     */
    public XMListConfig menu(int menuLayout) {
        this.menuLayout = menuLayout;
        return this;
    }

    /**
     * XMListAdapter calls this with the freshly inflated item view and the config; a null result
     * falls back to a plain XMViewHolder.
     */
    public interface ViewHolderCreateInterface {
        XMViewHolder createViewHolder(View view, XMListConfig config);
    }

}
