/*
 * Stand-in for the Ximalaya open SDK's ChildAttributes: one value (attrKey:attrValue) of a finer filter
 * row. A missing display name is the value itself.
 */
package com.ximalaya.ting.android.opensdk.model.metadata;

import org.json.JSONObject;

public class ChildAttributes {
    private String attrKey;
    private String attrValue;
    private String displayName;

    public ChildAttributes(JSONObject a) {
        attrKey = a.optString("attrKey");
        attrValue = a.optString("attrValue");
        displayName = a.optString("displayName", attrValue);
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
}
