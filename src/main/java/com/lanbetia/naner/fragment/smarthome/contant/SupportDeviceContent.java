/*
 * Shows the device kinds that a scan can find for one brand number, and starts the scan when the
 * device is online. initData picks the support_device resource array for brand 0001 and
 * support_bgms for any other value. It shows the list in a three-column RecyclerView through
 * MyItemAdapter. The scan button picks its title string with the same brand test. Unless
 * MainService reports the device offline, the button then asks the host SmartHomeActivity to
 * switch content.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.SmartHomeActivity;
import com.lanbetia.naner.adapter.ItemAdapter;
import com.lanbetia.naner.adapter.ViewHolder;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.service.MainService;
import com.lanbetia.naner.utils.DevicesName;
import com.lanbetia.naner.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统支持的设备列表
 */
public class SupportDeviceContent extends BaseFragment {

    private View mRootView;
    private RecyclerView recyclerView;
    private Button btn_start_scan;
    private TextView tv_no_data;
    private List<String> supportList = new ArrayList<>();
    private Bundle bundle;
    private MyItemAdapter adapter;
    private String brandNumber;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_support_device, null);
        recyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        tv_no_data = (TextView) mRootView.findViewById(R.id.tv_no_data);
        btn_start_scan = (Button) mRootView.findViewById(R.id.btn_start_scan);
        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();
        brandNumber = bundle.getString("brandNumber");
        supportList.clear();
        // brandNumber must be present in the arguments, because equals is called on it. Any value
        // other than 0001 selects support_bgms.
        if(brandNumber.equals("0001")){
            String[] stringArray = mActivity.getResources().getStringArray(R.array.support_device);
            for (int i = 0; i < stringArray.length; i++) {
                supportList.add(stringArray[i]);
            }
        }else{
            String[] stringArray = mActivity.getResources().getStringArray(R.array.support_bgms);
            for (int i = 0; i < stringArray.length; i++) {
                supportList.add(stringArray[i]);
            }
        }
        adapter = new MyItemAdapter(supportList);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initEvent() {
        btn_start_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name;
                // brandNumber is read from the Bundle again, which gives the same branch as in
                // initData.
                if (bundle.getString("brandNumber").equals("0001")) {
                    name = getString(R.string.string_scan_support_item1);
                } else {
                    name = getString(R.string.string_scan_support_item2);
                }

                // An offline device only gets a toast; content switches only while the device is
                // online.
                if (MainService.isDeviceCurrentOffLine()) { // 设备离线
                    ToastUtils.showMsg(mActivity, "设备已离线,不支持扫描功能!");
                } else { //设备在线
                    ((SmartHomeActivity) mActivity).mContentFragment.skipContent(name, 2);
                }

            }
        });
    }

    class MyItemAdapter extends ItemAdapter<String> {

        public MyItemAdapter(List<String> l) {
            super(l);
        }

        @Override
        public void convert(ViewHolder holder, final String brandNumber, int position) {
            // The brandNumber parameter is the list entry for this position, and it hides the
            // field of the same name.
            holder.getView(R.id.iv_remove).setVisibility(View.GONE); //隐藏删除按钮
            int imageId = DevicesName.getSupportScanImageResId(brandNumber); //获取支持设备扫描图标
            holder.setImageResource(R.id.iv_home_device_icon, imageId);
            String name = DevicesName.getName(brandNumber);
            // Entries that DevicesName treats as infrared get the fixed label 红外转发设备 instead of
            // their looked-up name. Both branches blank the room label.
            if(DevicesName.isHongwai(brandNumber)){
                name = "红外转发设备";
                holder.setText(R.id.tv_home_device_bind_room, "", position);
            }else{
                holder.setText(R.id.tv_home_device_bind_room, "", position);
            }
            holder.setText(R.id.tv_home_device_name, name, position);
        }

        @Override
        public ViewHolder getHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_smart_home_device_item, null);
            return new ViewHolder(mActivity, view, parent);
        }

        @Override
        public int getType(int position) {
            // Every row uses the same view type, 1.
            return 1;
        }

        @Override
        public int getCount() {
            // Counts supportList, the same list that was passed to the constructor.
            return supportList.size();
        }
    }


}
