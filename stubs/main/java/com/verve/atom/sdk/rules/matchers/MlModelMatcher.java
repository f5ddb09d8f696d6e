// Stand-in for the Atom SDK's ML model rule matcher (com.verve.atom.sdk, not served): app.model only passes it along.
package com.verve.atom.sdk.rules.matchers;

public interface MlModelMatcher {
}
