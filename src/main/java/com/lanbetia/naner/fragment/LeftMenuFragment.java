/*
 * Side menu with a user header and a list of five function entries built from parallel title and
 * icon arrays through a SimpleAdapter. Tapping an entry opens InfoActivtiy with the row position
 * as its "id" extra, except position 3, which does nothing here; tapping the avatar or the user
 * name opens LoginDetaiActivity.
 */
package com.lanbetia.naner.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.InfoActivtiy;
import com.lanbetia.naner.activity.LoginDetaiActivity;
import com.lanbetia.naner.constant.ContantData;
import com.lanbetia.naner.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeftMenuFragment extends BaseFragment {

    private ListView mFunctionLv;
    private View mLeftView;
    private CircleImageView image_user;
    private TextView tv_user_name;

    @Override
    public View initView() {
        mLeftView = View.inflate(mActivity, R.layout.fragment_left, null);
        mFunctionLv = (ListView) mLeftView.findViewById(R.id.lv_left_show);
        image_user = (CircleImageView) mLeftView.findViewById(R.id.image_user);
        tv_user_name = (TextView) mLeftView.findViewById(R.id.tv_user_name);
        return mLeftView;
    }

    @Override
    public void initData() {
        // Titles and icons are parallel arrays: index i of each forms row i, and that row's
        // position is what InfoActivtiy receives.
        String[] functionTitles = new String[]{
                ContantData.Avatar_voice_setting,
                "使用帮助",
                "问题反馈",
                "加入天使群",
                "关于",
        };
        int[] functionImages = new int[]{
                R.mipmap.ic_accounts_setting,
                R.mipmap.ic_accounts_help,
                R.mipmap.ic_accounts_feedback,
                R.mipmap.ic_accounts_add_group,
                R.mipmap.ic_accounts_about,
        };

        List<Map<String, Object>> functionDatas = new ArrayList<Map<String, Object>>();
        Map<String, Object> data;

        // The loop runs over the icon array's length, so the title array must be at least as long.
        for (int i = 0; i < functionImages.length; i++) {
            data = new HashMap<String, Object>();
            data.put("title", functionTitles[i]);
            data.put("image", functionImages[i]);
            functionDatas.add(data);
        }
        // The from and to arrays pair keys with views by index, image to iv_left_lv_ic and title
        // to tv_left_lv_title; SimpleAdapter binds an Integer under an ImageView as an image
        // resource.
        SimpleAdapter adapter = new SimpleAdapter(mActivity, functionDatas, R.layout.item_left_listview,
                new String[]{"image", "title"}, new int[]{R.id.iv_left_lv_ic, R.id.tv_left_lv_title});
        mFunctionLv.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        mFunctionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 3 opens nothing, so the ids sent are 0, 1, 2 and 4.
                if (position == 3) {
                } else {
                    Intent i = new Intent(mActivity, InfoActivtiy.class);
                    i.putExtra("id", position);
                    startActivity(i);
                }
            }
        });

        // Both header views open the same LoginDetaiActivity screen.
        image_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LoginDetaiActivity.class);
                startActivity(intent);
            }
        });
        tv_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, LoginDetaiActivity.class);
                startActivity(intent);
            }
        });

    }
}
