// Stand-in for TensorFlow Lite's DataType (its AAR's native library does not load on a Linux JVM): the constants app.model uses.
package org.tensorflow.lite;

public enum DataType {
	FLOAT32, INT32, UINT8, INT8
}
