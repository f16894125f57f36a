/*
 * Displays an advertisement's detail image in a zoomable subsampling view. initView inflates the
 * layout and limits zoom to between 1x and 10x. initData reads the AdvertiseBean from the
 * arguments, has Glide download the details image to a file, and gives that file's URI to the view
 * with a starting scale that fits the screen width. Without a details address a fixed fallback
 * image is shown at scale 1.8.
 */
package com.lanbetia.naner.fragment.other.contant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lanbetia.naner.R;
import com.lanbetia.naner.bean.AdvertiseBean;
import com.lanbetia.naner.fragment.BaseFragment;
import com.lanbetia.naner.utils.ScreenUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AdvertisementContent extends BaseFragment {
	private Bundle bundle;
	private int position;
	private SubsamplingScaleImageView iv_content;
	private MySimpleTarget mySimpleTarget;

	

	private View mRootView;
	

	@Override
	public View initView() {
		mRootView = View.inflate(mActivity, R.layout.advertisement_content,
				null);
		iv_content = (SubsamplingScaleImageView) mRootView
				.findViewById(R.id.iv_content);
		// The custom minimum scale type makes setMinScale take effect, so zooming out stops at
		// 1.0, and 10.0 caps zooming in.
		iv_content.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
		iv_content.setMinScale(1.0f);
		iv_content.setMaxScale(10.0f);
		return mRootView;
	}

	@Override
	public void initData() {
		bundle = getArguments();
		AdvertiseBean current_advertise = (AdvertiseBean) bundle
				.getSerializable("current_advertise");
		// A missing bean finishes the host activity and nothing is loaded.
		if (current_advertise == null) {
			mActivity.finish();
		} else {
			String details = current_advertise.getDetails();
			if (!TextUtils.isEmpty(details)) {
				// downloadOnly delivers the image as a cached file rather than a decoded bitmap,
				// and the view is later given that file's URI.
				Glide.with(mActivity).load(details)
						.downloadOnly(new SimpleTarget<File>() {
							@Override
							public void onResourceReady(File file,
									Transition<? super File> transition) {
								final File resource = file;
								if (resource != null) {
									FileInputStream fis;
									try {
										fis = new FileInputStream(resource);
										// The file is decoded here only to learn its pixel width;
										// the view gets the file URI, not this bitmap.
										Bitmap bitmap = BitmapFactory
												.decodeStream(fis);
										fis.close();
										if (bitmap != null) {
											int bitmapWidth = bitmap.getWidth();
											int screenWith = ScreenUtil
													.getScreentUtils(mActivity).widthPixels;
											// The float cast keeps the fraction: a 1080-pixel
											// screen and a 720-pixel image give 1.5, where integer
											// division would give 1. At this scale the image spans
											// the screen width.
											float scale = (float) screenWith
													/ bitmapWidth;
											// The state is centred on source point (0,0), the
											// image's top-left corner, with orientation 0.
											iv_content.setImage(ImageSource
													.uri(Uri
															.fromFile(resource)),
													new ImageViewState(scale,
															new PointF(0, 0), 0));
										}
									} catch (IOException e) {
										// If the file cannot be opened or closed, the error is
										// only printed and no image is set.
										e.printStackTrace();
									}
								}
							}
						});
			} else {
				Glide.with(this)
						.load("http://images.example/long_01.jpg")
						.downloadOnly(new SimpleTarget<File>() {

							@Override
							public void onResourceReady(File file,
									Transition<? super File> transition) {
								// The fallback uses a fixed scale instead of one computed from the
								// screen width.
								float scale = 1.8f;
								iv_content.setImage(
										ImageSource.uri(Uri.fromFile(file)),
										new ImageViewState(scale,
												new PointF(0, 0), 0));

							}

						});
			}

		}
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Shows the bitmap at a screen-fitting scale, then downloads the details file and replaces the
	 * bitmap with the file-backed image at the same scale.
	 */
	class MySimpleTarget extends SimpleTarget<Bitmap> {
		private String details = "";

		public MySimpleTarget(String details) {
			super();
			this.details = details;
		}

		@Override
		public void onResourceReady(Bitmap bitmap,
				Transition<? super Bitmap> transition) {

			int bitmapWidth = bitmap.getWidth();
			int screenWith = ScreenUtil.getScreentUtils(mActivity).widthPixels;
			final float scale = (float) screenWith / bitmapWidth;
			iv_content.setImage(ImageSource.bitmap(bitmap), new ImageViewState(scale,
					new PointF(0, 0), 0));
			Glide.with(mActivity).load(details)
					.downloadOnly(new SimpleTarget<File>() {
						@Override
						public void onResourceReady(File resource,
								Transition<? super File> fileTransition) {
							iv_content
									.setImage(ImageSource.uri(Uri.fromFile(resource)),
											new ImageViewState(scale,
													new PointF(0, 0), 0));
						}

					});
		}

	}
	
	
}
