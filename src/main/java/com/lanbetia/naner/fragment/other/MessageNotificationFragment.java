/*
 * Sets the message notification title and adds a MessageNotificationContant child into
 * fl_base_content, which loads and lists the answered feedback.
 */
package com.lanbetia.naner.fragment.other;

import com.lanbetia.naner.R;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.other.contant.MessageNotificationContant;

public class MessageNotificationFragment extends InfoBaseFragment{

    @Override
    public void initData() {
        mTvTitle.setText(R.string.message_notification);
        MessageNotificationContant messageContant = new MessageNotificationContant();
        getChildFragmentManager().beginTransaction().add(R.id.fl_base_content, messageContant).commit();
    }
}
