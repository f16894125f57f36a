/*
 * Stand-in for the Ximalaya open SDK's MetaData: one filter row of a category (e.g. 类型) with its
 * attributes, read from the stand-in catalogue. The list is never null.
 */
package com.ximalaya.ting.android.opensdk.model.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MetaData {
    private String kind;
    private String displayName;
    private List<Attributes> attributes = new ArrayList<>();

    public MetaData(JSONObject m) {
        kind = m.optString("kind");
        displayName = m.optString("displayName");
        JSONArray a = m.optJSONArray("attributes");
        for (int i = 0; a != null && i < a.length(); i++) {
            attributes.add(new Attributes(a.optJSONObject(i)));
        }
    }

    public String getKind() {
        return kind;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<Attributes> getAttributes() {
        return attributes;
    }
}
