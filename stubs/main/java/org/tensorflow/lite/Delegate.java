// Stand-in for TensorFlow Lite's Delegate (its AAR's native library does not load on a Linux JVM): a type only.
package org.tensorflow.lite;

public interface Delegate {
}
