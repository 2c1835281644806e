/*
 * Records each callback's name in order in calls and keeps the last TaskResult. onFinish releases
 * a latch, so that run can block until a network job ends.
 */
package com.cmcc.andmu.iothttpsdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** A handler to wait on: records the order of its calls and the result. */
public class Waiter extends TaskResponseHandler {
	public final StringBuilder calls = new StringBuilder();
	public TaskResult result;
	private final CountDownLatch finished = new CountDownLatch(1);

	/** Runs a network job with a new Waiter and waits for its onFinish. */
	public static Waiter run(Consumer<TaskResponseHandler> job) throws InterruptedException {
		Waiter waiter = new Waiter();
		job.accept(waiter);
		// Waits at most 30 seconds and does not check for a timeout, so result can still be null;
		// jobs that never call onFinish must use a new Waiter directly.
		waiter.finished.await(30, TimeUnit.SECONDS);
		return waiter;
	}

	@Override
	public void onStart() {
		calls.append("start ");
	}

	@Override
	public void onResult(int statusCode, TaskResult taskResult) {
		calls.append("result ");
		result = taskResult;
	}

	@Override
	public void onFinish() {
		calls.append("finish");
		finished.countDown();
	}
}
