/*
 * Draws the photo picker's state, which lives in SelectPhotoActivity: the photo list, the
 * PhotoSelection, the limit and the texts. Grid taps and row check boxes both go through toggle,
 * which changes the selection and calls refresh to redraw the confirm text and the grid. The
 * adapter and the size listener are attached on the first onShow, not when the view is made.
 * Picking an album refills the activity's photo list in place, and the adapter reads that same
 * list by position. Preview hands the selected paths on and later drops the ones the preview
 * removed.
 */
package com.norraVik.view.photo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.SelectPhotoActivity;
import com.norraVik.data.image.ImgDataHub;
import com.norraVik.view.BaseRoleListView;
import com.norraVik.view.BaseView;
import com.norraVik.widget.checkbox.BaseTextCheckBox;
import com.norraVik.widget.checkbox.PhotoSelectTextCheckBox;
import com.photopicker.model.Album;
import com.photopicker.model.Photo;
import com.zallarix.implayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's page: the pictures of one album of the device (a tap on its name picks another),
 * each with the number of its pick; a tap picks or drops one (at most the selector's count), a
 * long press shows it alone; Preview shows the picked ones, where some may be dropped; the button
 * (send, upload or confirm, with the count) hands the picked ones to the one who asked.
 */
public class SelectPhotoView extends BaseView {
	/**
	 * Set by newInstance and again in onCreateView from the activity the view is attached to;
	 * every handler below uses it.
	 */
	private SelectPhotoActivity m_act = null;
	private BaseAdapter m_adapter = null;
	/**
	 * Writes the size text that the selection reports. It is registered once, in the first onShow.
	 */
	private final SelectPhotoActivity.SelectSizeListener m_sizeListener = new SelectPhotoActivity.SelectSizeListener() {
		@Override
		public void onSizeChanged(String size) {
			((TextView) m_view.findViewById(R.id.select_photo_size)).setText(size);
		}
	};

	public static SelectPhotoView newInstance(SelectPhotoActivity act) {
		SelectPhotoView view = new SelectPhotoView();
		view.setResID(R.layout.select_photo);
		view.setActivity(act);
		view.m_act = act;
		return view;
	}

	@Override
	public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
		super.onCreateView(inflater, container, state);
		// Taken again from the attached activity, so the click handlers use the activity the view
		// is shown in.
		m_act = (SelectPhotoActivity) getActivity();
		m_view.findViewById(R.id.contacts_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseRoleListView.pressBack(m_act);
			}
		});
		m_view.findViewById(R.id.select_photo_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickAlbum();
			}
		});
		m_view.findViewById(R.id.select_photo_preview).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preview();
			}
		});
		m_view.findViewById(R.id.select_photo_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing picked only a toast shows; otherwise the selection's Photo values
				// go to deliverResult.
				if (m_act.getSelectedPhotos().size() == 0) {
					m_act.showToast(m_act.getString(R.string.photo_pick_one));
				} else {
					m_act.deliverResult(m_act.getSelectedPhotos().values());
				}
			}
		});
		GridView grid = (GridView) m_view.findViewById(R.id.select_photo_grid);
		// Made here but attached to the grid only in onShow.
		m_adapter = new PhotoAdapter();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the activity's current photo list, the same list the
				// adapter counts.
				toggle(m_act.getPhotos().get(position));
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				ActivityNavigator.switchToSimplePhotoPreviewActivity(m_act, m_act.getPhotos().get(position).getPath());
				return true;
			}
		});
		return m_view;
	}

	/** The selector and selection are known once the activity is made: its pictures, title and count are shown. */
	@Override
	public void onShow() {
		GridView grid = (GridView) m_view.findViewById(R.id.select_photo_grid);
		// The adapter being null marks the first show; this keeps the size listener from being
		// added on every later show.
		if (grid.getAdapter() == null) {
			grid.setAdapter(m_adapter);
			m_act.getSelectedState().addSizeListener(m_sizeListener);
		}
		String title = m_act.getSelectorTitle();
		((TextView) m_view.findViewById(R.id.contacts_title)).setText(title != null ? title : m_act.getString(R.string.photo_title));
		refresh();
	}

	/** The activity has loaded the device's albums; the first one is shown. */
	public void onDataLoaded() {
		List<Album> albums = m_act.getAlbums();
		((TextView) m_view.findViewById(R.id.select_photo_album)).setText(albums.isEmpty() ? "" : albums.get(0).getName());
		refresh();
	}

	private void refresh() {
		m_view.findViewById(R.id.select_photo_empty).setVisibility(m_act.getPhotos().isEmpty() ? View.VISIBLE : View.GONE);
		((TextView) m_view.findViewById(R.id.select_photo_confirm)).setText(m_act.getString(R.string.photo_confirm,
				m_act.getConfirmButtonText(), m_act.getSelectedPhotos().size(), m_act.getMaxCount()));
		m_adapter.notifyDataSetChanged();
	}

	private void toggle(Photo photo) {
		SelectPhotoActivity.PhotoSelection selection = m_act.getSelectedState();
		// A position above 0 counts as picked, so 0 means not picked; that same value is what a
		// row's check box shows.
		if (selection.getPhotoPosition(photo.getPath()) > 0) {
			selection.removeSelectPhoto(photo.getPath());
		} else if (m_act.getSelectedPhotos().size() >= m_act.getMaxCount()) {
			m_act.showToast(m_act.getString(R.string.photo_max, m_act.getMaxCount()));
		} else {
			selection.addSelectPhoto(photo.getPath(), photo);
		}
		// Runs in every branch, so each row's check is redrawn from the selection, including after
		// a refused pick.
		refresh();
	}

	private void pickAlbum() {
		final List<Album> albums = m_act.getAlbums();
		String[] names = new String[albums.size()];
		for (int i = 0; i < names.length; i++) {
			// The dialog lists each album's toString, while the header shows getName.
			names[i] = albums.get(i).toString();
		}
		new AlertDialog.Builder(m_act).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The list object is cleared and refilled rather than replaced, because the
				// adapter and the grid handlers read m_act.getPhotos() each time. The selection is
				// keyed by path, so picks in other albums stay.
				m_act.getPhotos().clear();
				m_act.getPhotos().addAll(albums.get(which).getPhotos());
				((TextView) m_view.findViewById(R.id.select_photo_album)).setText(albums.get(which).getName());
				refresh();
			}
		}).show();
	}

	/** The picked pictures in the preview; those dropped there are dropped here as it closes. */
	private void preview() {
		// Copied before the preview opens, so the callback checks the paths that were picked at
		// that moment.
		final List<String> paths = new ArrayList<String>();
		for (Photo photo : m_act.getSelectedPhotos().values()) {
			paths.add(photo.getPath());
		}
		if (paths.isEmpty()) {
			m_act.showToast(m_act.getString(R.string.photo_pick_one));
			return;
		}
		final ImgDataHub hub = m_act.getMainApp().getImgDataHub();
		ActivityNavigator.switchToImgPreviewActivity(m_act, paths, new ImgDataHub.ImgDataListener() {
			@Override
			public void onChanged(boolean changed) {
				for (String path : paths) {
					// Only when the preview reports a change is each previewed path missing from
					// the hub's images dropped. Either way the view refreshes.
					if (changed && !hub.getImages().contains(path)) {
						m_act.getSelectedState().removeSelectPhoto(path);
					}
				}
				refresh();
			}
		});
	}

	/** Back leaves the picker: nothing of the view's own to close first. */
	public boolean handleBack() {
		// Returns false in every case.
		return false;
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows the activity's live list, so notifyDataSetChanged after an album
			// switch shows the new photos.
			return m_act.getPhotos().size();
		}

		@Override
		public Object getItem(int position) {
			return m_act.getPhotos().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// Inflates only when no recycled row is given.
			if (row == null) {
				row = View.inflate(m_act, R.layout.select_photo_item, null);
			}
			final Photo photo = m_act.getPhotos().get(position);
			Glide.with(m_act).load(photo.getPath()).into((ImageView) row.findViewById(R.id.select_photo_item_image));
			PhotoSelectTextCheckBox check = (PhotoSelectTextCheckBox) row.findViewById(R.id.select_photo_item_check);
			// Shows the selection position, 0 when the photo is not picked.
			check.setChecked(m_act.getSelectedState().getPhotoPosition(photo.getPath()));
			// Set anew on each bind, so a reused row toggles the photo now at its position, the
			// way a grid tap does.
			check.setOnCheckChangeListener(new BaseTextCheckBox.OnCheckChangeListener() {
				@Override
				public void onCheckChanged(BaseTextCheckBox box, boolean isChecked) {
					toggle(photo);
				}
			});
			return row;
		}
	}
}
