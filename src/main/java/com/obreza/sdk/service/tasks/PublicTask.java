/*
 * Base task that only holds a Context and a Bundle for subclasses; work() does nothing, the task
 * name is the runtime class name, and equals is always false.
 */
package com.obreza.sdk.service.tasks;

import android.content.Context;
import android.os.Bundle;

import com.obreza.sdk.util.threadpool.BaseTask;

public class PublicTask extends BaseTask {
	public Context context;
	protected Bundle data;
	public PublicTask(Context context,	Bundle data) {
		this.context=context;
		this.data=data;
	}
	@Override
	public void work() {

	}

	@Override
	public String getTaskName() {
		return this.getClass().getName();
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}
}
