// Stand-in for TensorFlow Lite's Interpreter (its AAR's native library does not load on a Linux JVM). It runs no model:
// it keeps the model buffer and reports one FLOAT32 input tensor of shape {1, model bytes / 4}.
package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class Interpreter implements AutoCloseable {

	public static class Options {

		int numThreads = -1;
		boolean useXNNPACK;
		boolean useNNAPI;
		final List<Delegate> delegates = new ArrayList<>();

		public Options setNumThreads(int numThreads) {
			this.numThreads = numThreads;
			return this;
		}

		public Options setUseXNNPACK(boolean useXNNPACK) {
			this.useXNNPACK = useXNNPACK;
			return this;
		}

		public Options setUseNNAPI(boolean useNNAPI) {
			this.useNNAPI = useNNAPI;
			return this;
		}

		public Options addDelegate(Delegate delegate) {
			delegates.add(delegate);
			return this;
		}
	}

	private ByteBuffer model;
	private final Options options;

	public Interpreter(ByteBuffer model, Options options) {
		this.model = model;
		this.options = options;
	}

	public Tensor getInputTensor(int index) {
		if (model == null) {
			throw new IllegalStateException("Interpreter has been closed");
		}
		// The index is ignored, so a 400-byte model gives shape {1, 100}, not the model's real
		// input shape.
		return new Tensor(DataType.FLOAT32, new int[]{1, model.capacity() / 4});
	}

	@Override
	public void close() {
		model = null;
	}
}
