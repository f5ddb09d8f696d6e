/*
 * Runs queued actions one at a time on demand. enqueue starts the sequence when it is idle.
 * runNext removes the head and runs its action, and the queue only moves on through
 * runNextDelayed.
 */
package app.model;

import android.os.Handler;
import android.os.Looper;

import com.verve.atom.sdk.AtomLogger;
import com.verve.atom.sdk.rules.matchers.MlModelMatcher;

import java.util.ArrayList;
import java.util.List;

public class ModelRunQueue {

	private final List<SequenceItem> pending = new ArrayList<>();
	private boolean running = false;
	private final Handler handler = new Handler(Looper.getMainLooper());

	// Internal: runs the next queued action, or stops when the queue is empty
	private void runNext() {
		if (pending.isEmpty()) {
			running = false;
			return;
		}
		SequenceItem next = pending.get(0);
		pending.remove(0);
		// The running flag stays true until runNext finds the queue empty, so an action that never
		// leads to runNextDelayed stops the sequence.
		next.action.run();
	}

	public void runModels2() {
		if (running) {
			AtomLogger.infoLog("d", "Sequence already running, ignoring runModels() call.");
			return;
		}
		running = true;
		if (pending.isEmpty()) {
			running = false;
			return;
		}
		runNext();
	}

	public void runNextDelayed(int milliseconds) {
		handler.postDelayed(() -> runNext(), milliseconds);
	}

	public void enqueue(MlModelMatcher matcher, Runnable action) {
		pending.add(new SequenceItem(matcher, action));
		if (!running) {
			runModels2();
		}
	}
}
