package com.norraVik.objects;

/** A voice room named by its hash key: its type (1 a NorGroup's, 3 a discussion group's, 8 a faction's, 108 a talk of many). */
public class AudioRoomInfo {
	public final int type;

	public AudioRoomInfo(int type) {
		this.type = type;
	}
}
