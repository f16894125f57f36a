/*
 * Stand-in for the Ximalaya open SDK's ChildMetadata: a finer filter row under one attribute. The list
 * is never null.
 */
package com.ximalaya.ting.android.opensdk.model.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChildMetadata {
    private String kind;
    private String displayName;
    private List<ChildAttributes> attributes = new ArrayList<>();

    public ChildMetadata(JSONObject m) {
        kind = m.optString("kind");
        displayName = m.optString("displayName");
        JSONArray a = m.optJSONArray("attributes");
        for (int i = 0; a != null && i < a.length(); i++) {
            attributes.add(new ChildAttributes(a.optJSONObject(i)));
        }
    }

    public String getKind() {
        return kind;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<ChildAttributes> getAttributes() {
        return attributes;
    }
}
