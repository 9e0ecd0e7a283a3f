package com.norraVik.manager.module;

/**
 * Works through messages of one category; MainApp keeps a single one until clearMsgWorker.
 */
public class MsgWorker {
	private final int m_category;

	public MsgWorker(int category) {
		m_category = category;
	}
}
