package app.model;

import com.verve.atom.sdk.models.cohorts.mlmodel.ConfigKey;
import com.verve.atom.sdk.models.cohorts.mlmodel.GenericMLQueryModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.tensorflow.lite.DataType;
import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.Tensor;

public abstract class TensorInputs {

	/**
	 * Each record fills exactly elementsPerBatch floats, the product of input tensor 0's shape.
	 * The tensor's data type is read, but every value is written as a float32.
	 */
	public static ByteBuffer buildInputBuffer(Interpreter interpreter, List<GenericMLQueryModel> records, List<ConfigKey> configKeys) {

		if (records == null || records.isEmpty()) {
			throw new IllegalArgumentException("Records cannot be null or empty");
		}

		Tensor inputTensor = interpreter.getInputTensor(0);
		int[] inputShape = inputTensor.shape();
		DataType inputType = inputTensor.dataType();

		// Calculate total elements per batch
		int elementsPerBatch = Arrays.stream(inputShape).reduce(1, (a, b) -> a * b);

		// Allocate buffer with proper size; every element is written as a 4-byte float
		int bytesPerElement = 4;
		// E.g. shape [1,10] with 3 records gives 3 * 10 * 4 = 120 bytes.
		ByteBuffer buffer = ByteBuffer.allocateDirect(
				records.size() * elementsPerBatch * bytesPerElement
		                                             );
		buffer.order(ByteOrder.nativeOrder());

		// If configKeys provided, filter to only numeric types (FLOAT, DOUBLE, INT)
		List<ConfigKey> numericKeys = null;
		if (configKeys != null && !configKeys.isEmpty()) {
			numericKeys = new ArrayList<>();
			for (ConfigKey key : configKeys) {
				// Matching is case-insensitive, and keys of any other type are skipped. List order
				// sets feature order.
				if (key.type().equalsIgnoreCase("FLOAT") ||
				    key.type().equalsIgnoreCase("DOUBLE") ||
				    key.type().equalsIgnoreCase("INT")) {
					numericKeys.add(key);
				}
			}

			// Validate that number of float features does not exceed tensor size
			if (numericKeys.size() > elementsPerBatch) {
				throw new IllegalArgumentException(String.format(
						"Number of float features (%d) exceeds maximum allowed (%d)",
						numericKeys.size(),
						elementsPerBatch
				                                                ));
			}
		}

		// If configKeys provided, process each record using those keys
		if (numericKeys != null) {
			for (GenericMLQueryModel record : records) {
				int featuresWritten = 0;

				// Process only the numeric fields specified in configKeys
				for (ConfigKey key : numericKeys) {
					Object value = record.getData(key.key());

					// A missing or non-numeric value for a selected key aborts the whole buffer.
					if (value == null) {
						throw new IllegalStateException(
								"Missing required float value for key: " + key.key()
						);
					}

					if (!(value instanceof Number)) {
						throw new IllegalStateException(
								"Value for key " + key.key() + " is not a number"
						);
					}

					buffer.putFloat(((Number) value).floatValue());
					featuresWritten++;
				}

				// Pad with zeros if needed
				while (featuresWritten < elementsPerBatch) {
					buffer.putFloat(0f);
					featuresWritten++;
				}
			}
		} else {
			// Process all numeric values from each record
			for (GenericMLQueryModel record : records) {
				// Extract values from the record's data map
				Map<String, Object> data = record.getAllData();

				// Add numeric values up to elementsPerBatch
				int featuresWritten = 0;
				// Feature order follows the map's iteration order. Non-numeric values are skipped,
				// and values beyond elementsPerBatch are dropped.
				for (Object value : data.values()) {
					if (featuresWritten >= elementsPerBatch) {
						break;
					}

					// Only process numeric values
					if (value instanceof Number) {
						buffer.putFloat(((Number) value).floatValue());
						featuresWritten++;
					}
				}

				// Pad with zeros if needed
				while (featuresWritten < elementsPerBatch) {
					buffer.putFloat(0f);
					featuresWritten++;
				}
			}
		}

		// The buffer is now full, so the rewind lets the interpreter read from position 0 to
		// capacity.
		buffer.rewind();
		return buffer;
	}
}
