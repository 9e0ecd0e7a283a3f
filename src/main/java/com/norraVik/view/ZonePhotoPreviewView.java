/*
 * Pages through a list of photos. The type, pictures and index are read when onCreateView runs, so
 * they are set first. onCreateView builds a ViewPager over m_pics starting at m_index and keeps an
 * "n of total" label in step with the page. Each page is a new item view filled by showPhoto,
 * which picks a local file, a URL with its small version, or a bare URL. Pages are made on demand
 * and removed when the pager drops them.
 */
package com.norraVik.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.frescoutil.ZonePhotoPreviewItemView;
import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.ZonePhotoPreviewActivity;
import com.zallarix.implayer.R;

import java.util.ArrayList;

/**
 * A zone feed's photos, or the pictures of a feed being written (PHOTO_PREVIEW_TYPE_SENDING_FILE,
 * paths), one at a time from the index given and swiped through; a tap closes the preview.
 */
public class ZonePhotoPreviewView extends BaseView {
	/**
	 * URLs unless setPreviewType says the pictures are files being sent.
	 */
	private int m_type = ZonePhotoPreviewActivity.PHOTO_PREVIEW_TYPE_ZONE_URL;
	private ArrayList<String> m_pics = new ArrayList<String>();
	/**
	 * Null means there are no small versions; a shorter list covers only the first positions.
	 */
	private ArrayList<String> m_picsSmall = null;
	private int m_index = 0;

	public ZonePhotoPreviewView() {
		setResID(R.layout.zone_photo_preview);
	}

	public static ZonePhotoPreviewView newZoneFeedsNewsView(BaseActivity act) {
		ZonePhotoPreviewView view = new ZonePhotoPreviewView();
		view.setActivity(act);
		return view;
	}

	public void setPreviewType(int type) {
		m_type = type;
	}

	public void setPics(ArrayList<String> pics) {
		// Null becomes an empty list, so the pager gets a count of 0 and no pages.
		m_pics = pics != null ? pics : new ArrayList<String>();
	}

	/** Smaller versions of the photos, shown while the photos load. */
	public void setPicsSmall(ArrayList<String> picsSmall) {
		m_picsSmall = picsSmall;
	}

	public void setIndex(int index) {
		m_index = index;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final TextView index = (TextView) m_view.findViewById(R.id.zone_preview_index);
		ViewPager pager = (ViewPager) m_view.findViewById(R.id.zone_preview_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return m_pics.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the view itself, so the pager matches pages by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup pages, int position) {
				ZonePhotoPreviewItemView photo = new ZonePhotoPreviewItemView(getActivity());
				showPhoto(photo, position);
				pages.addView(photo);
				return photo;
			}

			@Override
			public void destroyItem(ViewGroup pages, int position, Object object) {
				pages.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The label is 1-based: position 0 of three photos reads with 1 and 3.
				index.setText(getActivity().getString(R.string.zone_picture_index, position + 1, m_pics.size()));
			}
		});
		// When m_index is 0, the pager's current item, no page change is reported, so the label is
		// also set directly below.
		pager.setCurrentItem(m_index);
		index.setText(getActivity().getString(R.string.zone_picture_index, m_index + 1, m_pics.size()));
		return m_view;
	}

	/** Shows the photo at position in the view; a tap on it closes the preview. */
	void showPhoto(ZonePhotoPreviewItemView photo, int position) {
		String pic = m_pics.get(position);
		if (m_type == ZonePhotoPreviewActivity.PHOTO_PREVIEW_TYPE_SENDING_FILE) {
			photo.setImageUrl("file://" + pic);
		} else if (m_picsSmall != null && position < m_picsSmall.size()) {
			photo.setImageUrl(pic, m_picsSmall.get(position));
		} else {
			photo.setImageUrl(pic);
		}
		photo.setCallback(new ZonePhotoPreviewItemView.ZonePhotoPreviewItemCallback() {
			@Override
			public void onClick() {
				// A tap closes the preview; the long press and load results do nothing.
				getActivity().onBackActivity();
			}

			@Override
			public void onLongClick() {
			}

			@Override
			public void onSuccess(String url) {
			}

			@Override
			public void onFailed(String url) {
			}
		});
	}
}
