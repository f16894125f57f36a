/*
 * Static tips page shown after a find-my-phone request. It lists reasons the phone may not
 * respond.
 */
package com.lanbetia.naner.fragment.skill.contant;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;

public class FindMyPhoneContant1 extends BaseFragment {

    private TextView tv_tip;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.contant_find_my_phone1, null);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        return view;
    }

    @Override
    public void initData() {
        // Html.fromHtml turns each <br> into a line break, so the five numbered reasons show on
        // separate lines. The last reason notes a limit of 10 uses within 24 hours.
        tv_tip.setText(Html.fromHtml("1、手机号码设置错误<br>" +
                "2、手机为静音状态或电池已耗尽<br>" +
                "3、手机号码不可用，可能是手机欠费或不在服务区导致的<br>" +
                "4、手机理你太远，可能落在别的地方了<br>" +
                "5、该手机号码在24小时内已使用\"找我的手机\"功能超过10次"));
    }

    @Override
    public void initEvent() {

    }


}
