/*
 * Stand-in for the Ximalaya open SDK's Category: one category of the stand-in catalogue. No first-commit
 * code calls it; the missing on-demand tab (OnDemandContent2) needs the categories it opens
 * DemandActivity with (extras categoryName, categoryId).
 */
package com.ximalaya.ting.android.opensdk.model.category;

import org.json.JSONObject;

public class Category {
    private long id;
    private String categoryName;

    public Category(JSONObject c) {
        id = c.optLong("id");
        categoryName = c.optString("name");
    }

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
