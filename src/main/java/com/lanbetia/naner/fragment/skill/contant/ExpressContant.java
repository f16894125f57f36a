/*
 * Form page with phone and verification-code fields, plus get-code and submit buttons. It is shown
 * inside ExpressFragment's container.
 */
package com.lanbetia.naner.fragment.skill.contant;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.ToastUtils;

public class ExpressContant extends BaseFragment {


    private EditText et_phone;
    private EditText et_code;
    private Button btn_get_code;
    private Button btn_submit;

    @Override
    public View initView() {
        // Binds the inputs and buttons that initEvent wires up. The submit button's id is
        // btn_sumbit.
        View view = View.inflate(mActivity, R.layout.contant_express_skill, null);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_code = (EditText) view.findViewById(R.id.et_code);
        btn_get_code = (Button) view.findViewById(R.id.btn_get_code);
        btn_submit = (Button) view.findViewById(R.id.btn_sumbit);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

        // Checks phone before code, so a click shows at most one toast. An empty phone hides the
        // code check.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tv_phone = et_phone.getText().toString();
                String tv_code = et_code.getText().toString();

                if (TextUtils.isEmpty(tv_phone))
                    ToastUtils.showMsg(mActivity, "手机号不能为空");
                else if (TextUtils.isEmpty(tv_code))
                    ToastUtils.showMsg(mActivity, "验证码不能为空");


            }
        });

        btn_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
    }


}
