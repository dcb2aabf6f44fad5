/*
 * Wraps a Gson JsonElement so values can be read and written without exception handling at the
 * call site. mInfoEle holds the wrapped value, and mInfo holds the same value when it is a JSON
 * object and null otherwise. Key-based methods go through mInfo, and index-based ones treat
 * mInfoEle as an array. Most readers catch any exception and return a default: an empty string,
 * zero, null, the caller's default, or a new JsonEasy around an empty object, so calls can be
 * chained over missing data. The writers keep both fields in step.
 */
package com.drarilin.xmlib;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.drarilin.xmlib.list.XMListEntry;

import java.util.ArrayList;

public class JsonEasy {
    /**
     * Shared by every instance and filled only by the string constructor, from XM.gson or from a
     * new Gson.
     */
    public static Gson gson = null;

    protected JsonElement mInfoEle = null;
    protected JsonObject mInfo = null;
    /**
     * Any value the caller attaches; it is only handed back by getTag.
     */
    protected Object mTag = null;

    public JsonEasy() {
        mInfoEle = new JsonObject();
        init();
    }

    public JsonEasy(JsonElement info) {
        mInfoEle = info;
        init();
    }

    public JsonEasy(JsonElement info, Object tag) {
        mInfoEle = info;
        mTag = tag;
        init();
    }

    /**
     * The shared gson is taken from XM.gson on first use, or created when that is also null. Only
     * JsonSyntaxException is caught, so any other exception from parsing escapes the constructor.
     * On a caught failure mInfoEle stays null and isNull() returns true.
     */
    public JsonEasy(String info) {
        mInfoEle = null;
        try {
            if (gson == null)
                gson = XM.gson;

            if (gson == null)
                gson = new Gson();

            mInfoEle = gson.fromJson(info, JsonElement.class);

        } catch (JsonSyntaxException e) {
        }

        init();
    }

    /**
     * True only when no element is wrapped, as after a failed parse or after a lookup of a missing
     * final key. An array or primitive still counts as present through mInfoEle.
     */
    public boolean isNull() {
        return mInfo == null && mInfoEle == null;
    }

    /**
     * getAsJsonObject throws for arrays and primitives, and a null mInfoEle throws too, so mInfo
     * is set only when an object is wrapped.
     */
    protected void init() {
        try {
            mInfo = mInfoEle.getAsJsonObject();
        } catch (Exception e) {
        }
    }

    public JsonElement get() {
        return mInfoEle;
    }

    /**
     * A wrapped object or a null element yields an empty string.
     */
    public String getS() {
        String a = "";
        try {
            a = mInfoEle.getAsString();
        } catch (Exception e) {
        }
        return a;
    }

    /**
     * Returns zero both for a value that cannot be read and for a real 0.
     */
    public int getI() {
        int i = 0;
        try {
            i = mInfoEle.getAsInt();
        } catch (Exception e) {
        }
        return i;
    }

    public long getL() {
        long i = 0;
        try {
            i = mInfoEle.getAsLong();
        } catch (Exception e) {
        }
        return i;
    }

    public boolean getB(boolean def) {
        try {
            def = mInfoEle.getAsBoolean();
        } catch (Exception e) {
        }
        return def;
    }

    /**
     * null whenever the wrapped value is not an object.
     */
    public JsonObject getO() {
        JsonObject o = null;
        try {
            o = mInfo;
        } catch (Exception e) {
        }
        return o;
    }

    public JsonArray getA() {
        JsonArray a = null;
        try {
            a = mInfoEle.getAsJsonArray();
        } catch (Exception e) {
        }
        return a;
    }

    public JsonElement getA(int pos) {
        JsonElement e = null;
        try {
            e = mInfoEle.getAsJsonArray().get(pos);
        } catch (Exception e2) {
        }

        return e;
    }

    public int getASize() {
        int a = 0;
        try {
            a = mInfoEle.getAsJsonArray().size();
        } catch (Exception e) {
        }

        return a;
    }

    public JsonEasy set(JsonElement info) {
        try {
            // mInfo is cleared first, so a value that is not an object leaves no stale object.
            mInfoEle = info;
            mInfo = null;
            init();
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Replaces the value with a primitive, so later key-based reads fall back to their defaults.
     */
    public JsonEasy set(String info) {
        try {
            mInfoEle = new JsonPrimitive(info);
            mInfo = null;
        } catch (Exception e) {
        }
        return this;
    }

    public JsonEasy set(Number info) {
        try {
            mInfoEle = new JsonPrimitive(info);
            mInfo = null;
        } catch (Exception e) {
        }
        return this;
    }

    public JsonEasy get(String ele) {
        JsonEasy ret = null;
        try {
            // Dotted keys walk nested objects: for "a.b.c" it reads "a" from mInfo, then "b" and
            // "c" in turn. split takes a regex, hence the escaped dot.
            if (ele.contains(".")) {
                String[] path = ele.split("\\.");
                JsonElement nextEle = mInfo.get(path[0]);

                for (int i = 1; i < path.length; ++i) {
                    nextEle = nextEle.getAsJsonObject().get(path[i]);
                }

                ret = new JsonEasy(nextEle);

            } else {
                ret = new JsonEasy(mInfo.get(ele));
            }
        } catch (Exception e) {
            // A key missing partway along a path throws and lands here as an empty-object wrapper.
            // A missing final key gives a wrapper around null instead, for which isNull is true.
            ret = new JsonEasy();
        }

        return ret;
    }

    public JsonEasy get(int arrPos) {
        JsonEasy ret = null;
        try {
            ret = new JsonEasy(mInfoEle.getAsJsonArray().get(arrPos));
        } catch (Exception e) {
            // Out-of-range positions and values that are not arrays both give an empty-object
            // wrapper.
            ret = new JsonEasy();
        }

        return ret;
    }

    public JsonEasy get(String ele, int arrPos) {
        JsonEasy ret = null;
        try {
            ret = new JsonEasy(mInfo.get(ele).getAsJsonArray().get(arrPos));
        } catch (Exception e) {
            ret = new JsonEasy();
        }

        return ret;
    }

    public JsonEasy get(String arrEle, String objKey) {
        JsonEasy ret = null;
        try {
            // Both keys read objects: the first names a nested object and the second a value
            // inside it.
            ret = new JsonEasy(mInfo.get(arrEle).getAsJsonObject().get(objKey));
        } catch (Exception e) {
            ret = new JsonEasy();
        }

        return ret;
    }

    /**
     * Returns an empty string both for a missing key and for a value that really is empty.
     */
    public String getS(String key) {
        String a = "";
        try {
            a = mInfo.get(key).getAsString();
        } catch (Exception e) {
        }
        return a;
    }

    /**
     * The default comes back when the key is missing or its value cannot be read as a string.
     */
    public String getS(String key, String def) {
        try {
            def = mInfo.get(key).getAsString();
        } catch (Exception e) {
        }
        return def;
    }

    public int getI(String key) {
        int i = 0;
        try {
            i = mInfo.get(key).getAsInt();
        } catch (Exception e) {
        }
        return i;
    }

    public int getI(String key, int def) {
        try {
            def = mInfo.get(key).getAsInt();
        } catch (Exception e) {
        }
        return def;
    }

    public long getL(String key) {
        long i = 0;
        try {
            i = mInfo.get(key).getAsLong();
        } catch (Exception e) {
        }
        return i;
    }

    public long getL(String key, long def) {
        try {
            def = mInfo.get(key).getAsLong();
        } catch (Exception e) {
        }
        return def;
    }

    public boolean getB(String key, boolean def) {
        try {
            def = mInfo.get(key).getAsBoolean();
        } catch (Exception e) {
        }
        return def;
    }

    public JsonElement getE(String key) {
        JsonElement e = null;
        try {
            e = mInfo.get(key);
        } catch (Exception e2) {
        }
        return e;
    }

    public JsonObject getO(String key) {
        JsonObject o = null;
        try {
            o = mInfo.get(key).getAsJsonObject();
        } catch (Exception e) {
        }
        return o;
    }

    public JsonObject getO(int arrPos) {
        JsonObject ret = null;
        try {
            ret = mInfoEle.getAsJsonArray().get(arrPos).getAsJsonObject();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Gives the same count as getASize, and zero for anything that is not an array.
     */
    public int size() {
        int l = 0;
        try {
            l = mInfoEle.getAsJsonArray().size();
        } catch (Exception e) {
        }
        return l;
    }

    public int size(String key) {
        int l = 0;
        try {
            l = mInfo.get(key).getAsJsonArray().size();
        } catch (Exception e) {
        }
        return l;
    }

    public JsonArray getA(String key) {
        JsonArray a = null;
        try {
            a = mInfo.get(key).getAsJsonArray();
        } catch (Exception e) {
        }
        return a;
    }

    public JsonElement getA(String arrEle, int pos) {
        JsonElement e = null;

        try {
            e = mInfo.get(arrEle).getAsJsonArray().get(pos);
        } catch (Exception e2) {
        }

        return e;
    }

    /**
     * Works only when an object is wrapped; otherwise mInfo is null, the exception is swallowed
     * and nothing changes. mInfoEle is reassigned so that get() returns the edited object.
     */
    public void set(String key, JsonElement value) {
        try {
            mInfo.add(key, value);
            mInfoEle = mInfo;
        } catch (Exception e) {
        }
    }

    public void set(String key, String value) {
        try {
            mInfo.addProperty(key, value);
            mInfoEle = mInfo;
        } catch (Exception e) {
        }
    }

    public void set(String key, Number value) {
        try {
            mInfo.addProperty(key, value);
            mInfoEle = mInfo;
        } catch (Exception e) {
        }
    }

    public boolean has(String key) {
        boolean ret = false;
        try {
            ret = mInfo.has(key);
        } catch (Exception e) {
        }

        return ret;
    }


    public ArrayList<XMListEntry> toArrayListEntry() {
        ArrayList<XMListEntry> tmp = new ArrayList<>();

        // getASize is re-read on each pass. A value that is not an array gives an empty list, and
        // getO(i) passes null for any element that is not an object.
        for (int i = 0; i < getASize(); i++)
            tmp.add(new XMListEntry(getO(i)));

        return tmp;
    }

    public Object getTag() {
        return mTag;
    }
}
