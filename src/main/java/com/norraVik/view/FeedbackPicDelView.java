package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.activity.FeedbackPicDelActivity;
import com.norraVik.manager.module.BigFileCache;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the feedback (BigFileCache item PICTURES), from the one at KEY_INDEX:
 * Delete takes the one shown out of them; with none left the page closes.
 */
public class FeedbackPicDelView extends PhotoPagerView {
	public static final String KEY_INDEX = "index";
	/** The cache item of the feedback page's pictures: a List of their paths. */
	public static final String PICTURES = "feedback_pictures";

	public static FeedbackPicDelView create(FeedbackPicDelActivity act) {
		FeedbackPicDelView view = new FeedbackPicDelView();
		view.setActivity(act);
		return view;
	}

	/** The pictures chosen for the feedback, the list itself. */
	@SuppressWarnings("unchecked")
	public static List<String> getPictures(BaseActivity act) {
		BigFileCache cache = act.getMainApp().getContactCache();
		List<String> pictures = (List<String>) cache.get(PICTURES);
		if (pictures == null) {
			pictures = new ArrayList<String>();
			cache.put(PICTURES, pictures);
		}
		return pictures;
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		setPhotoAction(R.string.feedback_pic_delete);
		setPhotos(getPictures(getActivity()), getActivity().getIntent().getIntExtra(KEY_INDEX, 0));
	}

	@Override
	protected void onPhotoAction(String photo) {
		List<String> pictures = getPictures(getActivity());
		pictures.remove(photo);
		if (pictures.isEmpty()) {
			getActivity().onBackActivity();
		} else {
			setPhotos(pictures, m_index);
		}
	}
}
