/*
 * Stand-in for the Ximalaya open SDK's MetaDataList: the filter rows of one category.
 */
package com.ximalaya.ting.android.opensdk.model.metadata;

import java.util.List;

public class MetaDataList {
    private List<MetaData> metaDatas;

    public MetaDataList(List<MetaData> metaDatas) {
        this.metaDatas = metaDatas;
    }

    public List<MetaData> getMetaDatas() {
        return metaDatas;
    }
}
