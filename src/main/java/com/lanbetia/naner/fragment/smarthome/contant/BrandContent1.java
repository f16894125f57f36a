/*
 * Lists a device's brands in two collapsible lists, common and other, fetched directly over HTTP,
 * and opens ChooseRemoteControlActivity for the tapped brand. initData picks the device id from
 * the fragment arguments and calls getBrand. getBrand posts a form on a background thread, splits
 * the "rs" array by its common flag into the two list fields, and signals the main-thread Handler,
 * which then attaches a BrandAdapter to each non-empty list. The item click listeners index the
 * same two list fields, and each header click toggles its list and arrow icon through the
 * isCommonOpen and isNotCommonOpen flags.
 */
package com.lanbetia.naner.fragment.smarthome.contant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbetia.naner.R;
import com.lanbetia.naner.activity.ChooseRemoteControlActivity;
import com.lanbetia.naner.bean.BrandBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.IRRequest;
import com.lanbetia.naner.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌选择内容页
 */
public class BrandContent1 extends BaseFragment implements View.OnClickListener {
    private View mRootView;
    private RelativeLayout rv_common_brand;
    private ImageView iv_common_brand;
    private View common_brand_line;
    private ListView lv_common_brand;
    private RelativeLayout rv_not_common_brand;
    private ImageView iv_not_common_brand;
    private ListView lv_not_common_brand;

    /**
     * true means the list is currently shown, so the first header tap hides it.
     */
    private boolean isCommonOpen = true;
    private boolean isNotCommonOpen = true;
    private Bundle bundle;
    private String deviceId;
    private int t;
    /**
     * Assigned on the worker thread in getBrand, then read by the handler and by the item click
     * listeners. Both stay null until a response is parsed.
     */
    private List<BrandBean> commonBrandBeanList;
    private List<BrandBean> notCommonBrandBeanList;

    /**
     * Message codes that the worker thread sends to the handler.
     */
    private static final int GET_BRAND_SUCCESS = 1;
    private static final int GET_BRAND_FAIL = 2;

    @Override
    public View initView() {
        mRootView = View.inflate(mActivity, R.layout.content_brand, null);
        rv_common_brand = (RelativeLayout) mRootView.findViewById(R.id.rv_common_brand);
        iv_common_brand = (ImageView) mRootView.findViewById(R.id.iv_common_brand);
        common_brand_line = mRootView.findViewById(R.id.common_brand_line);
        lv_common_brand = (ListView) mRootView.findViewById(R.id.lv_common_brand);
        rv_not_common_brand = (RelativeLayout) mRootView.findViewById(R.id.rv_not_common_brand);
        iv_not_common_brand = (ImageView) mRootView.findViewById(R.id.iv_not_common_brand);
        lv_not_common_brand = (ListView) mRootView.findViewById(R.id.lv_not_common_brand);
        return mRootView;
    }

    @Override
    public void initData() {
        bundle = getArguments();
        String typeNumber = bundle.getString("DeviceTypeNumber");
        if (TextUtils.isEmpty(typeNumber)) {
            mActivity.finish();
        } else {
            switch (typeNumber) {
                case "0011":
                    deviceId = bundle.getString("DeviceAddrid");
                    break;
                case "0020":
                    // Unlike BrandContent, type "0020" reads its id from "SwitchNumber" here.
                    deviceId = bundle.getString("SwitchNumber");
                    break;
                default:
                    deviceId = bundle.getString("DeviceAddrid");
                    break;
            }
            t = bundle.getInt("T");
            getBrand();
        }
    }

    @Override
    public void initEvent() {
        rv_common_brand.setOnClickListener(this);
        rv_not_common_brand.setOnClickListener(this);
        lv_common_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ChooseRemoteControlActivity.class);
                // The position indexes the list field directly, because the adapter wraps that
                // same list object. The changed arguments bundle is copied into the intent extras.
                bundle.putInt("Bid", commonBrandBeanList.get(position).getBid());
                bundle.putString("BrandName", commonBrandBeanList.get(position).getName());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        lv_not_common_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, ChooseRemoteControlActivity.class);
                bundle.putInt("Bid", notCommonBrandBeanList.get(position).getBid());
                bundle.putString("BrandName", notCommonBrandBeanList.get(position).getName());
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_common_brand:
                // The common header also shows a divider line, but only while its list is
                // collapsed. The other header has no line.
                if (isCommonOpen) {
                    lv_common_brand.setVisibility(View.GONE);
                    iv_common_brand.setBackgroundResource(R.mipmap.ic_close_brand);
                    common_brand_line.setVisibility(View.VISIBLE);
                    isCommonOpen = false;
                } else {
                    lv_common_brand.setVisibility(View.VISIBLE);
                    iv_common_brand.setBackgroundResource(R.mipmap.ic_open_brand);
                    common_brand_line.setVisibility(View.GONE);
                    isCommonOpen = true;
                }

                break;
            case R.id.rv_not_common_brand:
                if (isNotCommonOpen) {
                    lv_not_common_brand.setVisibility(View.GONE);
                    iv_not_common_brand.setBackgroundResource(R.mipmap.ic_close_brand);
                    isNotCommonOpen = false;
                } else {
                    lv_not_common_brand.setVisibility(View.VISIBLE);
                    iv_not_common_brand.setBackgroundResource(R.mipmap.ic_open_brand);
                    isNotCommonOpen = true;
                }

                break;
        }
    }

    private void getBrand() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 用于请求HTTP服务
                    OkHttpClient client = new OkHttpClient();
                    RequestBody requestBodyPost = new FormBody.Builder()
                            .add("c", "f")
                            .add("m", "none")
                            .add("t", String.valueOf(t))
                            .add("appid", "YOUR_APP_ID")
                            .add("f", deviceId)
                            .build();
                    Request requestPost = new Request.Builder()
                            .addHeader("client", IRRequest.encryption(deviceId, "none", String.valueOf(t)))
                            .post(requestBodyPost)
                            .url("https://api.yaokongyun.cn/chip/m.php")
                            .build();
                    // execute() blocks until the response arrives, which is why the request runs
                    // on this thread and not the UI thread.
                    Response response = client.newCall(requestPost).execute();
                    String responseData = response.body().string();
                    response.close();
                    LogUtils.e("BrandContent1", responseData);
                    JSONObject jsonObject = new JSONObject(responseData);
                    commonBrandBeanList = new ArrayList<>();
                    notCommonBrandBeanList = new ArrayList<>();
                    // "rs" is read as text and parsed again as a JSONArray, which works whether it
                    // holds a nested array or an array encoded as a string.
                    String rs = jsonObject.getString("rs");
                    JSONArray jsonArray = new JSONArray(rs);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        int bid = jsObj.getInt("bid");
                        String name = jsObj.getString("name");
                        // A missing bid, name or common key throws JSONException, which the catch
                        // below turns into GET_BRAND_FAIL.
                        int common = jsObj.getInt("common");
                        BrandBean brandBean = new BrandBean();
                        brandBean.setBid(bid);
                        brandBean.setName(name);
                        brandBean.setCommon(common);
                        // Exactly 1 marks a common brand; any other value goes to the other list.
                        if (common == 1) {
                            commonBrandBeanList.add(brandBean);
                        } else {
                            notCommonBrandBeanList.add(brandBean);
                        }
                    }
                    Message message = new Message();
                    message.what = GET_BRAND_SUCCESS;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Network, body and JSON errors all end here and show the failure toast.
                    handler.sendEmptyMessage(GET_BRAND_FAIL);
                }
            }
        }).start();

    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the fragment; the
     * list views are updated there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_BRAND_SUCCESS) {
                //常用
                if (commonBrandBeanList.size() > 0) {
                    BrandAdapter brandAdapter = new BrandAdapter(commonBrandBeanList);
                    lv_common_brand.setAdapter(brandAdapter);
                }
                //非常用
                if (notCommonBrandBeanList.size() > 0) {
                    BrandAdapter brandAdapter = new BrandAdapter(notCommonBrandBeanList);
                    lv_not_common_brand.setAdapter(brandAdapter);
                }
            } else if (msg.what == GET_BRAND_FAIL) {
                Toast.makeText(mActivity, "获取品牌失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    class BrandAdapter extends BaseAdapter {

        /**
         * Keeps the list passed in, not a copy, so positions match the list fields the click
         * listeners use.
         */
        List<BrandBean> brands;

        public BrandAdapter(List<BrandBean> brands) {
            this.brands = brands;
        }

        @Override
        public int getCount() {
            return brands.size();
        }

        @Override
        public Object getItem(int position) {
            return brands.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A row view is inflated and its TextView cached in the tag only when no recycled view
            // is given.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_brand, null);
                holder.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = brands.get(position).getName();
            holder.tv_brand_name.setText(name);
            return convertView;
        }

        class ViewHolder {
            private TextView tv_brand_name;
        }
    }
}
