/*
 * Contract through which the list fragment, its loader and its adapter fetch a page of JSON, merge
 * it into entries and choose each entry's row layout.
 */
package com.drarilin.xmlib.list;

import com.google.gson.JsonElement;

import java.util.List;

public interface XMListInterface {
	public XMListConfig getConfig();
	public void setConfig(XMListConfig config);
	public JsonElement loadInBackgroundFetchData(List<XMListEntry> oldData);
	public List<XMListEntry> loadInBackgroundInsertData(List<XMListEntry> oldData, JsonElement newdat);
	public int getViewLayout(XMListEntry data);

}
