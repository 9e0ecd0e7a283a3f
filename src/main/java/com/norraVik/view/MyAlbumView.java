/*
 * The albums are shown in the contacts list layout with a Manage action. Each onShow asks the
 * server for the "list" operation, and every albums answer is drawn with R.string.album_none for
 * an empty result. A row's JSON supplies the id and name for the photo list.
 */
package com.norraVik.view;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.zallarix.implayer.R;

/** The user's albums as the server keeps them ("name (photos)"): one opens its photos; Manage creates, renames, deletes. */
public class MyAlbumView extends AlbumBaseView {
	public MyAlbumView() {
		super(R.layout.contacts_list, R.string.album_my_albums);
	}

	public static MyAlbumView newMyAlbumView(BaseActivity act) {
		MyAlbumView view = new MyAlbumView();
		view.setActivity(act);
		return view;
	}

	@Override
	protected void onViewCreated() {
		setAction(R.string.album_manage);
	}

	@Override
	public void onShow() {
		requestAlbums("list");
	}

	@Override
	protected void onAction() {
		ActivityNavigator.switchToAlbumManageActivity(getActivity());
	}

	@Override
	protected void onAlbums(ServerRequestMessage msg, String op) {
		// The op is not looked at: every answer redraws the whole list.
		showAlbums(msg, 0, R.string.album_none);
	}

	@Override
	protected void onRowClick(Row row) {
		ActivityNavigator.switchToAlbumPhotoListActivity(getActivity(), row.data.optInt("id"), row.data.optString("name"));
	}
}
