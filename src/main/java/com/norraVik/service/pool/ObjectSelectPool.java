/*
 * Holds the three handlers of one pick, passed from the screen that opens ObjectSelectActivity to
 * the activity: set stores them together and each getter hands one back.
 */
package com.norraVik.service.pool;

import com.norraVik.activity.ObjectSelectActivity;

/** The handlers of the pick ObjectSelectActivity makes, set by the screen that opens it. */
public class ObjectSelectPool {
	/**
	 * Null until set is called.
	 */
	private ObjectSelectActivity.OperationHandler m_operationHandler = null;
	private ObjectSelectActivity.OperationResultHandler m_operationResultHandler = null;
	private ObjectSelectActivity.ObjectFilter m_objectFilter = null;

	/**
	 * Replaces all three at once, and a later set overwrites an earlier one; passing null leaves
	 * that handler unset.
	 */
	public synchronized void set(ObjectSelectActivity.OperationHandler operationHandler,
			ObjectSelectActivity.OperationResultHandler operationResultHandler, ObjectSelectActivity.ObjectFilter objectFilter) {
		m_operationHandler = operationHandler;
		m_operationResultHandler = operationResultHandler;
		m_objectFilter = objectFilter;
	}

	public synchronized ObjectSelectActivity.OperationHandler getOperationHandler() {
		return m_operationHandler;
	}

	public synchronized ObjectSelectActivity.OperationResultHandler getOperationResultHandler() {
		return m_operationResultHandler;
	}

	public synchronized ObjectSelectActivity.ObjectFilter getObjectFilter() {
		return m_objectFilter;
	}
}
