/*
 * Lists the user's albums and hands back the one tapped. Its hashKey is put in the intent under
 * KEY_ALBUM_ID before going back, where the calling screen can read it.
 */
package com.norraVik.view;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

/** The album a reality show photo goes into: the user's albums; the one tapped goes back to the upload. */
public class RealityShowAlbumSelectView extends AlbumBaseView {
	public static final String KEY_ALBUM_ID = "reality_show_upload_select_album_id_key";

	public RealityShowAlbumSelectView() {
		super(R.layout.contacts_list, R.string.reality_show_album_title);
	}

	public static RealityShowAlbumSelectView newInstance(BaseActivity act) {
		RealityShowAlbumSelectView view = new RealityShowAlbumSelectView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		requestAlbums("list");
	}

	@Override
	protected void onAlbums(ServerRequestMessage msg, String op) {
		// Every album reply, whatever its op, is drawn as the list.
		showAlbums(msg, 0, R.string.album_none);
	}

	@Override
	protected void onRowClick(Row row) {
		getIntent().putExtra(KEY_ALBUM_ID, row.data.optString("hashKey"));
		getActivity().onBackActivity();
	}
}
