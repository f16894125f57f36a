/*
 * Find-my-phone screen that switches between two child pages inside fl_base_content. It starts on
 * a phone-entry form. A right-menu click validates the entered number, saves it under
 * "register_phone" and, through skipContant, swaps to a tips page. That page hides the title and
 * shows mEmail as a close button that finishes the activity. findMyphoneContant always tracks the
 * child currently shown, and the click handler depends on its type.
 */
package com.lanbetia.naner.fragment.skill;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.skill.contant.FindMyPhoneContant;
import com.lanbetia.naner.fragment.skill.contant.FindMyPhoneContant1;
import com.lanbetia.naner.utils.SharedUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class FindMyPhoneFragment extends InfoBaseFragment {

    /**
     * The child currently shown. It is null after skipContant receives a type other than 0 or 1.
     */
    private BaseFragment findMyphoneContant;
    /**
     * The title that was showing before the last skipContant call.
     */
    private String oldTilte;

    @Override
    public void initData() {
        mTvTitle.setText(R.string.find_my_phone);
        tv_titlebar_rightmenu.setVisibility(View.VISIBLE);

        findMyphoneContant = new FindMyPhoneContant();
        IntentFragment(findMyphoneContant);

    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_titlebar_rightmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the entry form has a phone value to read, so clicks are ignored once the
                // tips page is showing.
                if (findMyphoneContant != null && findMyphoneContant instanceof FindMyPhoneContant) {
                    String phone = ((FindMyPhoneContant) findMyphoneContant).getString();
                    // The only check is length: "1380013800" (10 chars) shows the toast, while any
                    // 11 or more characters is accepted.
                    if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
                        SharedUtils sharedUtils = new SharedUtils(mActivity);
                        // FindMyPhoneContant.initData reads this same key to prefill the field
                        // next time.
                        sharedUtils.saveData("register_phone", phone);
                        sharedUtils.commitData();
                        // Type 1 moves to the tips page. The empty title is not visible, because
                        // that branch also hides the title view.
                        skipContant("", 1);
                    } else {
                        ToastUtils.showMsg(mActivity, "该手机号格式不正确");
                    }
                }
            }
        });
        // mEmail becomes visible only in skipContant type 1, where it acts as the close button.
        mEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    /**
     * Swaps the child page by type: 1 switches to the tips page and hides the title bar items,
     * while 0 shows the title again. Any other type leaves findMyphoneContant null, so
     * IntentFragment does nothing.
     */
    public void skipContant(String title, int type) {
        oldTilte = mTvTitle.getText().toString();
        mTvTitle.setText(title);
        findMyphoneContant = null;
        switch (type) {
            case 1:
                mTvTitle.setVisibility(View.GONE);
                tv_titlebar_rightmenu.setVisibility(View.GONE);
                mEmail.setVisibility(View.VISIBLE);
                mEmail.setImageResource(R.drawable.ic_login_delete_n);
                // Hides the soft keyboard that may still be open from the phone entry before the
                // tips page replaces the form.
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
                }
                findMyphoneContant = new FindMyPhoneContant1();
                break;

            case 0:
                mTvTitle.setVisibility(View.VISIBLE);
                findMyphoneContant = new FindMyPhoneFragment();
                break;
        }
        IntentFragment(findMyphoneContant);
    }

    /**
     * Replaces the contents of fl_base_content with the given fragment. A null argument is
     * skipped.
     */
    public void IntentFragment(BaseFragment findMyphoneContant) {
            if (findMyphoneContant != null) {
                getChildFragmentManager().beginTransaction().replace(R.id.fl_base_content, findMyphoneContant).commit();
            }
        }



}
