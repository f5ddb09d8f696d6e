// Stand-in for TensorFlow Lite's GpuDelegate (its AAR's native library does not load on a Linux JVM): a delegate that does nothing.
package org.tensorflow.lite.gpu;

import java.io.Closeable;

import org.tensorflow.lite.Delegate;

public class GpuDelegate implements Delegate, Closeable {

	/**
	 * This releases nothing, unlike TensorFlow Lite's GpuDelegate, which frees native resources.
	 */
	@Override
	public void close() {
	}
}
