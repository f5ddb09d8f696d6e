package io.privonor.wave

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.rawType
import java.lang.reflect.Type

/**
 * Converts collection types to JSON arrays containing their converted contents.
 */
abstract class CollectionJsonAdapter private constructor(
    private val elementAdapter: JsonAdapter<Any?>,
) : JsonAdapter<Collection<Any?>>() {
    /**
     * Each fromJson call gets a fresh collection from the subclass, so results are never shared
     * between parses.
     */
    abstract fun newCollection(): MutableCollection<Any?>

    override fun fromJson(reader: JsonReader): Collection<Any?>? {
        val result = newCollection()
        reader.beginArray()
        while (reader.hasNext()) {
            // Elements are decoded by the element adapter in array order; with a set, duplicate
            // values after decoding collapse into one entry.
            result.add(elementAdapter.fromJson(reader))
        }
        reader.endArray()
        return result
    }

    fun writeCollection(writer: JsonWriter, collection: Collection<Any?>) {
        writer.beginArray()
        for (element in collection) {
            elementAdapter.toJson(writer, element)
        }
        writer.endArray()
    }

    /**
     * The nullable return is required by the overridden signature; factory-created adapters are
     * wrapped in nullSafe, so null never reaches the !! below.
     */
    @Suppress("RedundantNullableReturnType")
    override fun toJson(writer: JsonWriter, value: Collection<Any?>?) {
        writeCollection(writer, value!!)
    }

    override fun toString(): String {
        return "$elementAdapter.collection()"
    }

    private class ListCollectionAdapter(elementAdapter: JsonAdapter<Any?>) :
        CollectionJsonAdapter(elementAdapter) {
        override fun newCollection(): MutableCollection<Any?> {
            return ArrayList()
        }
    }

    private class SetCollectionAdapter(elementAdapter: JsonAdapter<Any?>) :
        CollectionJsonAdapter(elementAdapter) {
        override fun newCollection(): MutableCollection<Any?> {
            return LinkedHashSet()
        }
    }

    /** Factory for the Kotlin collection types. */
    companion object Factory : JsonAdapter.Factory {
        /**
         * The element type is resolved against MutableCollection, so for List<String> the element
         * adapter is the one for String.
         */
        private fun createListAdapter(type: Type, moshi: Moshi): JsonAdapter<Collection<Any?>> {
            val elementAdapter = moshi
                .adapter<Any?>(
                    Types
                        .collectionElementType(
                            type,
                            MutableCollection::class.java,
                        ),
                )
            return ListCollectionAdapter(elementAdapter)
        }

        private fun createSetAdapter(type: Type, moshi: Moshi): JsonAdapter<Collection<Any?>> {
            val elementAdapter = moshi
                .adapter<Any?>(
                    Types
                        .collectionElementType(
                            type,
                            MutableCollection::class.java,
                        ),
                )
            return SetCollectionAdapter(elementAdapter)
        }

        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Annotated types are left to other factories; returning null means this factory
            // declines.
            if (annotations.isNotEmpty()) {
                return null
            }
            val rawType = type.rawType
            var result: JsonAdapter<*>? = null
            // List and Collection both decode into an ArrayList; only MutableSet decodes into an
            // insertion-ordered LinkedHashSet. Any other raw type gets null.
            if (rawType == List::class.java || rawType == Collection::class.java) {
                result = createListAdapter(type, moshi).nullSafe()
            } else if (rawType == MutableSet::class.java) {
                result = createSetAdapter(type, moshi).nullSafe()
            }
            return result
        }
    }
}
