package com.norraVik.misc;

import com.norraVik.zone.text.FaceTextBuilder;

import org.json.JSONObject;

/** What the web pages' input bars share: their default faces, and how a face is given to a page. */
public class KeyboardConst {
	/** The faces of the panel, by name ("f01.png" ...). */
	public static final String[] DEFAULT_FACES = new String[FaceTextBuilder.FACE_COUNT];

	static {
		for (int i = 0; i < DEFAULT_FACES.length; i++) {
			DEFAULT_FACES[i] = FaceTextBuilder.getFaceName(i);
		}
	}

	/** A face as a page takes it: {"name": its name}. */
	public static String toJsonString(String name) {
		return "{\"name\":" + JSONObject.quote(name) + "}";
	}
}
