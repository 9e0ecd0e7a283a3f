package com.norraVik.view.webdisk;

import com.norraVik.activity.ActivityNavigator;
import com.norraVik.activity.BaseActivity;
import com.norraVik.misc.FileSizeFormatter;
import com.norraVik.view.ChatPageView;
import com.zallarix.implayer.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * A local file (a web disk's copy, a file of the device): its name, size, time and folder; it
 * opens in the preview, or is deleted (the folder it came from shows it gone).
 */
public class WebFileLocalView extends ChatPageView {
	private String m_filePath = null;

	public WebFileLocalView() {
		super(R.string.webdisk_local_file);
	}

	public static WebFileLocalView newWebFileLocalView(BaseActivity act) {
		WebFileLocalView view = new WebFileLocalView();
		view.setActivity(act);
		return view;
	}

	public void setFilePath(String filePath) {
		m_filePath = filePath;
	}

	@Override
	public void onShow() {
		super.onShow();
		File file = new File(String.valueOf(m_filePath));
		if (!file.isFile()) {
			setItems(new ArrayList<String>(), R.string.webdisk_no_file);
			return;
		}
		showText(getActivity().getString(R.string.webdisk_file_info, file.getName(), FileSizeFormatter.format(file.length()),
				DateFormat.getDateTimeInstance().format(new Date(file.lastModified())), file.getParent()));
		setItems(Arrays.asList(getActivity().getString(R.string.webdisk_open), getActivity().getString(R.string.webdisk_delete)),
				R.string.webdisk_no_file);
	}

	@Override
	protected void onItemClick(int position) {
		if (position == 0) {
			ActivityNavigator.switchToWebFilePreviewActivity(getActivity(), m_filePath, null, null);
		} else if (new File(m_filePath).delete()) {
			toast(R.string.webdisk_deleted, new File(m_filePath).getName());
			getActivity().onBackActivity();
		}
	}
}
