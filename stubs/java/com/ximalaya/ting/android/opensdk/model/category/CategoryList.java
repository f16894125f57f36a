/*
 * Stand-in for the Ximalaya open SDK's CategoryList: all categories of the stand-in catalogue (for the
 * missing OnDemandContent2, see Category).
 */
package com.ximalaya.ting.android.opensdk.model.category;

import java.util.List;

public class CategoryList {
    private List<Category> categories;

    public CategoryList(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
