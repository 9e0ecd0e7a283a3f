package com.norraVik.view.webdisk;

import android.view.View;

import com.norraVik.activity.BaseActivity;
import com.norraVik.message.ServerRequestMessage;
import com.norraVik.misc.GifAnimationUtil;
import com.norraVik.protocol.FileTransferProtocol;
import com.norraVik.view.PhotoPagerView;
import com.zallarix.implayer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The preview of a local file, or of a web disk's file (downloaded first as its local copy): a
 * picture shows zoomable (a GIF runs while the screen is shown), a text file shows its text (the
 * first PREVIEW_MAX bytes); any other file says it cannot be previewed.
 */
public class WebFilePreviewView extends PhotoPagerView {
	private static final int PREVIEW_MAX = 64 * 1024;
	private String m_filePath = null;
	private String m_hashkey = null;
	private String m_fingerprint = null;

	public static WebFilePreviewView newWebFilePreviewView(BaseActivity act) {
		WebFilePreviewView view = new WebFilePreviewView();
		view.setActivity(act);
		return view;
	}

	public void setFilePath(String filePath) {
		m_filePath = filePath;
	}

	public void setHashkey(String hashkey) {
		m_hashkey = hashkey;
	}

	public void setFingerprint(String fingerprint) {
		m_fingerprint = fingerprint;
	}

	public void setIsGifRun(boolean run) {
		if (m_view != null) {
			GifAnimationUtil.setGifRun(m_view, run);
		}
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		m_view.findViewById(R.id.photo_preview_bar).setVisibility(View.GONE);
		if (m_fingerprint != null) {
			showText(getActivity().getString(R.string.webdisk_downloading));
			request(FileTransferProtocol.CMD, "op", "download", "chat", WebFileListView.chatOf(m_hashkey), "fingerprint", m_fingerprint);
		} else {
			showFile(m_filePath);
		}
	}

	@Override
	protected void onFriendMessage(ServerRequestMessage msg) {
		if (msg.getCommand() == FileTransferProtocol.CMD && msg.getBody().optString("op").equals("download")) {
			File copy = checkOk(msg) ? WebFileView.saveCopy(getActivity(), msg.getBody()) : null;
			showFile(copy == null ? null : copy.getPath());
		}
	}

	private void showFile(String path) {
		File file = new File(String.valueOf(path));
		setTitle(file.getName());
		String name = file.getName().toLowerCase();
		if (!file.isFile()) {
			showText(getActivity().getString(R.string.webdisk_no_file));
		} else if (name.matches(".*\\.(png|jpe?g|gif|bmp|webp)")) {
			setPhotos(Collections.singletonList(path), 0);
			setTitle(file.getName());
			showText("");
		} else {
			showText(readText(file));
		}
	}

	/** The file's start as text, or that it cannot be previewed (it holds bytes no text has). */
	private String readText(File file) {
		byte[] head = new byte[(int) Math.min(file.length(), PREVIEW_MAX)];
		try (InputStream in = new FileInputStream(file)) {
			int read = in.read(head);
			String text = new String(head, 0, Math.max(read, 0), StandardCharsets.UTF_8);
			return text.indexOf('\0') >= 0 ? getActivity().getString(R.string.webdisk_no_preview) : text;
		} catch (IOException e) {
			return getActivity().getString(R.string.webdisk_no_preview);
		}
	}
}
