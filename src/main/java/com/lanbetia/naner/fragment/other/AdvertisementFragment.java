/*
 * Shows one advertisement: the AdvertiseBean stored under "current_advertise" supplies the title,
 * and the same arguments bundle is handed to an AdvertisementContent child placed in
 * fl_base_content.
 */
package com.lanbetia.naner.fragment.other;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lanbetia.naner.R;
import com.lanbetia.naner.bean.AdvertiseBean;
import com.lanbetia.naner.fragment.InfoBaseFragment;
import com.lanbetia.naner.fragment.other.contant.AdvertisementContent;

public class AdvertisementFragment extends InfoBaseFragment {

	private Bundle bundle;
	private AdvertisementContent advertisementContent;

	@Override
	public void initData() {
		bundle = getArguments();
		AdvertiseBean current_advertise = (AdvertiseBean) bundle
				.getSerializable("current_advertise");
		int position = bundle.getInt("Position");
		String trim = "";
		if (current_advertise != null) {
			trim = current_advertise.getTitle();
		}else {
			mActivity.finish();
		}
		mTvTitle.setText("" + trim);
		advertisementContent = new AdvertisementContent();
		// The child reads the bean from these same arguments, so both must use the
		// "current_advertise" key.
		advertisementContent.setArguments(bundle);
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.add(R.id.fl_base_content, advertisementContent).commit();

	}



}
