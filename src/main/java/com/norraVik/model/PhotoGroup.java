package com.norraVik.model;

import java.util.ArrayList;

/** An album of the device's pictures: its name and its photos (PhotoInfo), newest first. */
public class PhotoGroup {
	private final String m_name;
	private final ArrayList<PhotoInfo> m_photos;

	public PhotoGroup(String name, ArrayList<PhotoInfo> photos) {
		m_name = name;
		m_photos = photos;
	}

	public String getName() {
		return m_name;
	}

	public ArrayList<PhotoInfo> getPhotos() {
		return m_photos;
	}
}
