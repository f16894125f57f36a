/*
 * Category tab of the on-demand screen. initView builds the list and its click handler over two
 * parallel lists, categories and titles. initData fills both from the Ximalaya SDK's category
 * request and refreshes the adapter. A click passes the tapped category's name and id to
 * DemandActivity. initView must run before initData or resetInter, because it creates the lists
 * and the adapter that the callback and the empty check use.
 */
package com.lanbetia.naner.base.impl.content;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.DemandActivity;
import com.lanbetia.naner.adapter.OnDemandAdapter;
import com.lanbetia.naner.base.BaseContent;
import com.lanbetia.naner.utils.ToastUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点播页: 列出喜马拉雅的分类, 点击进入该分类的专辑列表 DemandActivity
 */
public class OnDemandContent2 extends BaseContent {
    private List<Category> categories;
    private List<String> titles;
    private OnDemandAdapter adapter;

    public OnDemandContent2(Activity activity) {
        super(activity);
    }

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.demand_base, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_demand_show);
        categories = new ArrayList<>();
        titles = new ArrayList<>();
        // The adapter holds titles by reference, so the callback refills that same list instead of
        // replacing it.
        adapter = new OnDemandAdapter(mActivity, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, DemandActivity.class);
                // The row position indexes categories because titles is built from categories in
                // the same order.
                intent.putExtra("categoryName", categories.get(position).getCategoryName());
                intent.putExtra("categoryId", categories.get(position).getId());
                mActivity.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void initData() {
        CommonRequest.getCategories(new HashMap<String, String>(), new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryList) {
                // Both lists are cleared first, so a repeated request replaces the rows instead of
                // appending to them.
                categories.clear();
                titles.clear();
                categories.addAll(categoryList.getCategories());
                for (Category category : categories) {
                    titles.add(category.getCategoryName());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                // On failure the lists stay as they were; if they are still empty, resetInter asks
                // again.
                ToastUtils.showMsg(mActivity, message);
            }
        });
    }

    /**
     * 再次切换到点播页时, 分类没有取到就重新取
     */
    public void resetInter() {
        if (categories.isEmpty()) {
            initData();
        }
    }
}
