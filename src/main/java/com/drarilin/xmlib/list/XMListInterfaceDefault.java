/*
 * Default list logic: builds a request URL from the config, fetches JSON over HTTP, and turns the
 * response into XMListEntry objects, either as a fresh list or appended to earlier pages. It keeps
 * the page-1 response in mData. getViewLayout picks a row layout from an entry's own listLayout or
 * its type.
 */
package com.drarilin.xmlib.list;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.drarilin.xmlib.JsonEasy;
import com.drarilin.xmlib.R;
import com.drarilin.xmlib.XM;

import java.util.ArrayList;
import java.util.List;

public class XMListInterfaceDefault implements XMListInterface {
	public XMListConfig mConfig;
	
	//內存
	public JsonElement mData = null;
	public int    mNextPageCondition  = 5;
	public boolean mApiRunEnable      = false;
	
	public XMListInterfaceDefault(XMListConfig config) {
		mConfig = config;
	}


	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// interface
	@Override public XMListConfig getConfig() {
		return mConfig;
	}
	
	@Override	public void setConfig(XMListConfig config) {
		mConfig = config;
	}

	/**
	 * Fills #key# placeholders from params and #page# from the page number. For example,
	 * "/items?p=#page#" with page 3 becomes "/items?p=3".
	 */
	@Override
	public JsonElement loadInBackgroundFetchData(List<XMListEntry> oldData) {
        String url = null;
        
        if(mConfig.apiEnable) {
			url = mConfig.apiUrl;
			
		} else if(mConfig.apiEnable) {
		}
        
        if(url != null) {
        	if(mConfig.paramEnable) {
				for (String key : mConfig.params.keySet()) {
					url = url.replace("#"+key+"#", mConfig.params.get(key));
				}
			}
	        if(mConfig.pageEnable) {
				url = url.replace("#page#", ""+mConfig.page);
			}	                
        }
   
        XM.d("loadInBackground - run "+url);

        JsonEasy json = new JsonEasy(XM.HTTPGet(url));
        // Only a page-1 response replaces mData, so later pages leave the saved first page as it
        // is.
        if(mConfig.page == 1) {
            mData = json.get();
        }
        return json.get();
	}

	/**
	 * A null response gives an empty list. Otherwise the whole response is used as the array, or,
	 * when insertFields is set, the named arrays are joined. A dotted field such as "data.items"
	 * walks newdat.data.items, and fields that fail to resolve are skipped.
	 */
	@Override
	public List<XMListEntry> loadInBackgroundInsertData(List<XMListEntry> oldData, JsonElement newdat) {
        if(newdat == null) {
			oldData = new ArrayList<XMListEntry>();
		} else {
			JsonArray newData = null;
	       	 try{
                //insertFields可以用陣列方法做出多個陣列
	        	 if(mConfig.insertFields == null || mConfig.insertFields.size() == 0) {
	        		 newData = newdat.getAsJsonArray();
	        	 } else {
	                newData = new JsonArray();
	                for(int i=0; i<mConfig.insertFields.size(); i++) {
	               	    try{
	               	        String key = mConfig.insertFields.get(i);
	               	        if(key.contains(".")) {
	               	        	String[] keys = key.split("\\.");
		               	        JsonElement subdata = newdat.getAsJsonObject().get(keys[0]);
		               	        for(int j=1; j<keys.length; j++) {
		        	        		subdata = subdata.getAsJsonObject().get(keys[j]);
		        	        	}
		        	        	newData.addAll(subdata.getAsJsonArray());
	               	        } else {
	        	        	    newData.addAll(newdat.getAsJsonObject().get(key).getAsJsonArray());
	               	        }
	               	    } catch(Exception e) {
	               	    }
	                }
	        	 }
	        } catch(Exception e) {
	        }
	        
	        //如果是第一頁 以後都接在後面
	        if(mConfig.page != 1 && oldData != null) {
	        	// For a later page, the old entries are copied and their last entry is dropped
	        	// before the new rows go on. Page 1 starts a fresh list. If nothing could be read
	        	// as an array, the result is an empty list on page 1 and the old list unchanged
	        	// after that.
	        	if(newData == null) { return oldData; }
	        	List<XMListEntry> oldData2 = new ArrayList<XMListEntry>(oldData.size()+newData.size());
				oldData2.addAll(oldData);
				oldData2.remove(oldData2.size()-1);
				oldData = oldData2;
				
			} else {
				if(newData == null) {
					oldData = new ArrayList<XMListEntry>(0);
					return oldData;
				}
				oldData = new ArrayList<XMListEntry>(newData.size());
			}
			oldData = loadInBackgroundInsertListData(oldData, newData);
	     		
		}
		
		return oldData;
	}


    /**
     * In "googlesearch" mode, a marker entry goes ahead of each batch of rows.
     */
    public List<XMListEntry> loadInBackgroundInsertListData(List<XMListEntry> oldData, JsonArray newData) {

		if(mConfig.nodeSubType != null && mConfig.nodeSubType.equals("googlesearch")) {
			oldData.add(new XMListEntry("googlesearch", null));
		}
	
		for(int i=0; i<newData.size(); i++) {
			oldData.add(new XMListEntry(newData.get(i).getAsJsonObject()));
		}
		
		return oldData;
	}

	/**
	 * An entry's own listLayout wins. Otherwise the types "googlesearch" and "nextpage" map to
	 * built-in rows, and any other type gives 0.
	 */
	@Override public int getViewLayout(XMListEntry data) { 
		int layout = data.getI("listLayout");
		if(layout == 0) {
			String type = data.getS("type");
			if(type.equals("googlesearch")) { 
				layout = R.layout.list_item_text;
			} else if(type.equals("nextpage")) { 
				layout = R.layout.list_item_loading;
			}
		}
		return layout;
	}

}
