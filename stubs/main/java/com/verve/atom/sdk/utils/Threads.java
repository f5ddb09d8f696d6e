// Stand-in for the Atom SDK's thread helper (com.verve.atom.sdk, not served): one shared background executor.
package com.verve.atom.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Threads {

	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "atom-background");
		thread.setDaemon(true);
		return thread;
	});

	private Threads() {
	}

	public static void runOnBackgroundThread(Runnable runnable) {
		BACKGROUND.execute(runnable);
	}
}
