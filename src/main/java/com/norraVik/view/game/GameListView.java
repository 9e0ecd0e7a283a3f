package com.norraVik.view.game;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.norraVik.view.CommunityGamesView;
import com.zallarix.implayer.R;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game center: the community's games, each with its download's state; a tap downloads the
 * game's package from the server (FileDownloader) into the download folder, its progress shown.
 */
public class GameListView extends CommunityGamesView {
	/** The downloads under way: the game's id, the percent done. */
	private final Map<Integer, Integer> m_progress = new HashMap<Integer, Integer>();

	public GameListView() {
		super(R.string.community_game_center, "games");
	}

	private File packageOf(JSONObject game) {
		return new File(getActivity().getMainApp().getPathStore().getPath("U_DOWNLOAD"), "games" + File.separator + game.optInt("id") + ".apk");
	}

	@Override
	protected String rowText(JSONObject game) {
		Integer percent = m_progress.get(game.optInt("id"));
		String state = percent != null ? getActivity().getString(R.string.community_game_downloading, percent)
				: getActivity().getString(packageOf(game).isFile() ? R.string.community_game_downloaded : R.string.community_game_download);
		return super.rowText(game) + "\n" + state;
	}

	/** The downloader is ready: the rows show what is on the device. */
	public void refresh() {
		if (m_view == null) {
			return;
		}
		List<Row> rows = new ArrayList<Row>();
		for (Row row : m_rows) {
			rows.add(new Row(rowText(row.data), row.data));
		}
		setRows(rows, R.string.community_games_empty);
	}

	@Override
	protected void onRowClick(Row row) {
		final int id = row.data.optInt("id");
		File target = packageOf(row.data);
		if (m_progress.containsKey(id) || target.isFile()) {
			return;
		}
		m_progress.put(id, 0);
		refresh();
		FileDownloader.getImpl().create(game(row).getDownloadUrl()).setPath(target.getPath()).setListener(new FileDownloadSampleListener() {
			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				m_progress.put(id, totalBytes > 0 ? (int) (100L * soFarBytes / totalBytes) : 0);
				refresh();
			}

			@Override
			protected void completed(BaseDownloadTask task) {
				m_progress.remove(id);
				refresh();
			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				m_progress.remove(id);
				getActivity().showToast(getActivity().getString(R.string.community_game_download_failed));
				refresh();
			}
		}).start();
	}
}
