package com.norraVik.misc;

import com.norraVik.zone.text.FaceTextBuilder;

import org.json.JSONObject;

/** What the web pages' input bars share: their default faces, and how a face is given to a page. */
public class KeyboardConst {
	public static final String[] DEFAULT_FACES = FaceTextBuilder.FACES;

	/** A face as a page takes it: {"name": code}. */
	public static String toJsonString(String name) {
		return "{\"name\":" + JSONObject.quote(name) + "}";
	}
}
