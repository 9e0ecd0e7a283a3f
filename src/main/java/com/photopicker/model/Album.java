package com.photopicker.model;

import java.util.ArrayList;
import java.util.List;

/** A folder of the device's pictures (the first one of a load holds them all), newest first. */
public class Album {
	private final String m_name;
	private final List<Photo> m_photos = new ArrayList<Photo>();

	public Album(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public List<Photo> getPhotos() {
		return m_photos;
	}

	@Override
	public String toString() {
		return m_name + " (" + m_photos.size() + ")";
	}
}
