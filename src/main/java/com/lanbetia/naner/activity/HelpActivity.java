/*
 * Shows one help page, chosen by the integer "id" extra, in the same fl_info_show container the
 * other info screens use. onCreate reads the extra and initFragment maps ids 0, 1 and 2 to the
 * HelpUseFragment for that index. Any other id shows a "page does not exist" toast and leaves the
 * container empty.
 */
package com.lanbetia.naner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.help.HelpBaseFragment;
import com.lanbetia.naner.fragment.help.HelpUseFragment;
import com.lanbetia.naner.utils.SystemBarUtils;
import com.lanbetia.naner.utils.ToastUtils;

public class HelpActivity extends FragmentActivity {

    HelpBaseFragment helpBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SystemBarUtils().checkSDK(this, R.color.translate);
        // 内容填充
        setContentView(R.layout.activity_info);
        // The default of 0 means a launch without an "id" extra opens the first help page.
        int id = getIntent().getIntExtra("id",0);
        initFragment(id);
    }

    private void initFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                helpBaseFragment = HelpUseFragment.getInstances(0);
                break;
            case 1:
                helpBaseFragment = HelpUseFragment.getInstances(1);
                break;
            case 2:
                helpBaseFragment = HelpUseFragment.getInstances(2);
                break;
            // position doubles as a flag: -1 marks an unknown id so the check below skips the
            // transaction. For example, id 5 becomes -1 and only the toast appears.
            default:
                position = -1;
                break;
        }
        if (position==-1){
            ToastUtils.showMsg(this,"该页面不存在");
        }else{
            // helpBaseFragment is always set when this branch runs, because only ids 0 to 2 avoid
            // the -1 flag.
            transaction.replace(R.id.fl_info_show,helpBaseFragment);
            transaction.commit();

        }


    }


}
