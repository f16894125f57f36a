/*
 * Groups CollectBean entries under one item name.
 */
package com.lanbetia.naner.bean;

import java.util.ArrayList;
import java.util.List;

public class Collect {
    private String itemName;
    private List<CollectBean> collectBeans;

    /**
     * The list is kept by reference, so when the caller passed a list, addBean appends to the
     * caller's own list.
     */
    public Collect(String itemName, List<CollectBean> collectBeans) {
        this.itemName = itemName;
        this.collectBeans = collectBeans;
    }


    /**
     * A null list is allowed: addBean creates an ArrayList on demand, though getCollectBeans
     * returns null until then.
     */
    public void addBean(CollectBean bean) {
        if (collectBeans == null) {
            collectBeans = new ArrayList<CollectBean>();
        }
        collectBeans.add(bean);
    }

    public String getItemName() {
        return itemName;
    }

    public Collect setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public List<CollectBean> getCollectBeans() {
        return collectBeans;
    }

    public Collect setCollectBeans(List<CollectBean> collectBeans) {
        this.collectBeans = collectBeans;
        return this;
    }


}
