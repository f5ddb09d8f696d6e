// Stand-in for TensorFlow Lite's GPU CompatibilityList (its AAR's native library does not load on a Linux JVM): no GPU here.
package org.tensorflow.lite.gpu;

import java.io.Closeable;

public class CompatibilityList implements Closeable {

	/**
	 * This is always false here, whereas TensorFlow Lite checks the device's GPU.
	 */
	public boolean isDelegateSupportedOnThisDevice() {
		return false;
	}

	@Override
	public void close() {
	}
}
