/*
 * Stand-in for the Ximalaya open SDK's metadata Attributes: one filter value (attrKey:attrValue), with
 * the finer filter rows under it. The list is never null; a missing display name is the value itself.
 */
package com.ximalaya.ting.android.opensdk.model.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Attributes {
    private String attrKey;
    private String attrValue;
    private String displayName;
    private List<ChildMetadata> childMetadatas = new ArrayList<>();

    public Attributes(JSONObject a) {
        attrKey = a.optString("attrKey");
        attrValue = a.optString("attrValue");
        displayName = a.optString("displayName", attrValue);
        JSONArray c = a.optJSONArray("childMetadatas");
        for (int i = 0; c != null && i < c.length(); i++) {
            childMetadatas.add(new ChildMetadata(c.optJSONObject(i)));
        }
    }

    public String getAttrKey() {
        return attrKey;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<ChildMetadata> getChildMetadatas() {
        return childMetadatas;
    }
}
