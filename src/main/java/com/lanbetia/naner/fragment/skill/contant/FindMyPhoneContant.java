/*
 * Phone-entry page for find-my-phone. It prefills the field from the shared "register_phone"
 * value, offers a clear button, and exposes the typed text through getString for
 * FindMyPhoneFragment to validate and save.
 */
package com.lanbetia.naner.fragment.skill.contant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.SharedUtils;

public class FindMyPhoneContant extends BaseFragment {

    private ImageView image_del;
    private EditText et_phone;

    @Override
    public View initView() {
        View view = View.inflate(mActivity, R.layout.contant_find_my_phone, null);
        image_del = (ImageView) view.findViewById(R.id.image_del);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        return view;
    }

    @Override
    public void initData() {
        // Reads the value FindMyPhoneFragment saved. The "" default leaves the field empty on
        // first use.
        String phone = (String) new SharedUtils(mActivity).getData("register_phone","");
        et_phone.setText(""+phone);
    }

    @Override
    public void initEvent() {

        image_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field. The saved value stays until the parent saves a new
                // number.
                et_phone.setText("");
            }
        });
    }

    /**
     * Returns the live text, not the stored value, so edits since the prefill are what the parent
     * checks.
     */
    public String getString(){
        return et_phone.getText().toString();
    }
}
