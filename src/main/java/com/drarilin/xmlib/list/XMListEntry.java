/*
 * List item backed by JSON, with an optional loader and tag. The no-argument and JsonObject
 * constructors go through init, which stores the object in mInfoEle and then runs the parent's
 * init; the tag constructors skip init and build mInfo directly, putting the key under "custom"
 * and the value under "customValue".
 */
package com.drarilin.xmlib.list;

import com.google.gson.JsonObject;
import com.drarilin.xmlib.JsonEasy;

public class XMListEntry extends JsonEasy {

    protected final XMListLoader mLoader;

    public XMListEntry() {
        mLoader = null;
        init(new JsonObject());
    }

    public XMListEntry(Object tag) {
        super();
        mLoader = null;
        mTag = tag;
        mInfo = new JsonObject();
    }

    public XMListEntry(String key, Object tag) {
        mLoader = null;
        mTag = tag;
        mInfo = new JsonObject();
        mInfo.addProperty("custom", key);
    }

    public XMListEntry(String key, String value, Object tag) {
        mLoader = null;
        mTag = tag;
        mInfo = new JsonObject();
        mInfo.addProperty("custom", key);
        mInfo.addProperty("customValue", value);
    }

    public XMListEntry(XMListLoader loader, JsonObject infoEle) {
        mLoader = loader;
        init(infoEle);
    }

    public XMListEntry(JsonObject infoEle) {
        mLoader = null;
        init(infoEle);
    }

    public void init(JsonObject infoEle) {
        mInfoEle = infoEle;
        super.init();
    }

    /**
     * The setters write into mInfo, replacing any property with the same key, ignore any
     * exception, and return this for chaining.
     */
    public XMListEntry setS(String key, String value) {
        try {
            mInfo.addProperty(key, value);
        } catch (Exception e) {

        }
        return this;
    }

    public XMListEntry setI(String key, int value) {
        try {
            mInfo.addProperty(key, value);
        } catch (Exception e) {

        }
        return this;
    }

    public XMListEntry setB(String key, boolean value) {
        try {
            mInfo.addProperty(key, value);
        } catch (Exception e) {

        }
        return this;
    }

    @Override
    public Object getTag() {
        return mTag;
    }
}
