/*
 * Pairs a model matcher with the action ModelRunQueue runs when it dequeues it.
 */
package app.model;

import com.verve.atom.sdk.rules.matchers.MlModelMatcher;

class SequenceItem {

	final MlModelMatcher matcher;

	final Runnable action;

	SequenceItem(MlModelMatcher matcher, Runnable action) {
		this.matcher = matcher;
		this.action = action;
	}
}
