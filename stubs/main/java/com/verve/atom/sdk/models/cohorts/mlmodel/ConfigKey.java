// Stand-in for the Atom SDK's model input key (com.verve.atom.sdk, not served): a field name and its type (FLOAT, DOUBLE, INT, ...).
package com.verve.atom.sdk.models.cohorts.mlmodel;

public record ConfigKey(String key, String type) {
}
