// Stand-in for TensorFlow Lite's Tensor (its AAR's native library does not load on a Linux JVM): shape and data type.
package org.tensorflow.lite;

public final class Tensor {

	private final DataType dataType;
	private final int[] shape;

	Tensor(DataType dataType, int[] shape) {
		this.dataType = dataType;
		this.shape = shape;
	}

	public int[] shape() {
		return shape.clone();
	}

	public DataType dataType() {
		return dataType;
	}
}
