/*
 * Reads and writes SentryEvent JSON for Moshi, passing each field to a child adapter obtained from
 * the Moshi instance at construction. fromJson matches names against options by index and records
 * in mask0 which defaulted constructor parameters were actually read. It then calls the plain
 * constructor, or, when any default is missing, Kotlin's synthetic defaults constructor, found by
 * reflection and cached in constructorRef. toJson writes all fifteen fields in the same order as
 * options, and both directions share the child adapters.
 */
package io.privonor.wave.sentry.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.privonor.wave.SentryLevel
import com.squareup.moshi.Types.newParameterizedType
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class SentryEventJsonAdapter(moshi: Moshi) : JsonAdapter<SentryEvent>() {
  /**
   * The index of each name here is the value selectName returns, so this order must stay aligned
   * with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "level", "platform",
      "event_id", "timestamp", "sdk", "logger", "release", "tags", "server_name", "environment",
      "breadcrumbs", "exception", "user", "contexts")

  private val sentryMessageAdapter: JsonAdapter<SentryMessage> =
      moshi.adapter<SentryMessage>(SentryMessage::class.java, emptySet(), "sentryMessage")

  private val levelAdapter: JsonAdapter<SentryLevel> =
      moshi.adapter<SentryLevel>(SentryLevel::class.java, emptySet(), "level")

  /**
   * Non-null String adapter shared by platform and event_id; a JSON null read through it yields
   * null, which fromJson turns into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "platform")

  private val longAdapter: JsonAdapter<Long> =
      moshi.adapter<Long>(Long::class.javaPrimitiveType, emptySet(), "timestamp")

  private val sentrySdkAdapter: JsonAdapter<SentrySdk> =
      moshi.adapter<SentrySdk>(SentrySdk::class.java, emptySet(), "sdk")

  /**
   * Shared by logger, release, server_name and environment, all of which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String>(String::class.java, emptySet(), "logger")

  private val mutableMapOfStringStringAdapter: JsonAdapter<MutableMap<String, String>> =
      moshi.adapter<MutableMap<String, String>>(newParameterizedType(MutableMap::class.java,
      String::class.java, String::class.java), emptySet(), "tags")

  private val sentryBreadcrumbsAdapter: JsonAdapter<SentryBreadcrumbs?> =
      moshi.adapter<SentryBreadcrumbs>(SentryBreadcrumbs::class.java, emptySet(),
      "sentryBreadcrumbs")

  private val sentryExAdapter: JsonAdapter<SentryEx?> =
      moshi.adapter<SentryEx>(SentryEx::class.java, emptySet(), "sentryException")

  private val sentryUserAdapter: JsonAdapter<SentryUser> =
      moshi.adapter<SentryUser>(SentryUser::class.java, emptySet(), "sentryUser")

  private val sentryContextsAdapter: JsonAdapter<SentryContexts> =
      moshi.adapter<SentryContexts>(SentryContexts::class.java, emptySet(), "sentryContexts")

  /**
   * Cache for the reflective defaults constructor; concurrent first calls may each look it up, and
   * the volatile write makes a stored one visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<SentryEvent>? = null

  override
  public fun fromJson(reader: JsonReader): SentryEvent {
    var message: SentryMessage? = null
    var level: SentryLevel? = null
    var platform: String? = null
    var eventId: String? = null
    // Zero is only a placeholder: if timestamp is absent, its mask bit stays set and the defaults
    // constructor replaces it with the current time in seconds.
    var timestamp: Long = 0L
    var sdk: SentrySdk? = null
    var logger: String? = null
    var release: String? = null
    var tags: MutableMap<String, String>? = null
    var serverName: String? = null
    var environment: String? = null
    var breadcrumbs: SentryBreadcrumbs? = null
    var exception: SentryEx? = null
    var user: SentryUser? = null
    var contexts: SentryContexts? = null
    // All bits start set, and each defaulted parameter that is read clears the bit for its
    // constructor position: platform 2, event_id 3, timestamp 4, sdk 5, tags 8.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> message = sentryMessageAdapter.fromJson(reader)
        1 -> level = levelAdapter.fromJson(reader)
        2 -> {
          platform = stringAdapter.fromJson(reader) ?: throw unexpectedNull("platform", "platform",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          eventId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("eventId", "event_id",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timestamp", "timestamp",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          sdk = sentrySdkAdapter.fromJson(reader) ?: throw unexpectedNull("sdk", "sdk", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> logger = nullableStringAdapter.fromJson(reader)
        7 -> release = nullableStringAdapter.fromJson(reader)
        8 -> {
          tags = mutableMapOfStringStringAdapter.fromJson(reader) ?: throw unexpectedNull("tags",
              "tags", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> serverName = nullableStringAdapter.fromJson(reader)
        10 -> environment = nullableStringAdapter.fromJson(reader)
        11 -> breadcrumbs = sentryBreadcrumbsAdapter.fromJson(reader)
        12 -> exception = sentryExAdapter.fromJson(reader)
        // user and contexts have no default: an explicit JSON null fails here, while an absent key
        // fails later with missingProperty.
        13 -> user = sentryUserAdapter.fromJson(reader) ?: throw unexpectedNull("sentryUser",
            "user", reader)
        14 -> contexts = sentryContextsAdapter.fromJson(reader) ?: throw unexpectedNull("sentryContexts",
            "contexts", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffec3 is -1 with bits 2, 3, 4, 5 and 8 cleared (0x4+0x8+0x10+0x20+0x100 = 0x13c),
    // meaning all five defaulted fields were present; any other value means at least one is
    // missing.
    if (mask0 == 0xfffffec3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      val nonnullPlatform = platform!!
      val nonnullEventId = eventId!!
      val nonnullSdk = sdk!!
      val nonnullTags = tags!!
      val nonnullUser = user ?: throw missingProperty("sentryUser", "user", reader)
      val nonnullContexts = contexts ?: throw missingProperty("sentryContexts", "contexts", reader)
      return SentryEvent(
          message = message,
          level = level,
          platform = nonnullPlatform,
          eventId = nonnullEventId,
          timestamp = timestamp,
          sdk = nonnullSdk,
          logger = logger,
          release = release,
          tags = nonnullTags,
          serverName = serverName,
          environment = environment,
          breadcrumbs = breadcrumbs,
          exception = exception,
          user = nonnullUser,
          contexts = nonnullContexts
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<SentryEvent>? = this.constructorRef
      if (localConstructor == null) {
        // The parameter types mirror the primary constructor in order, followed by the Int mask
        // and the marker parameter Kotlin adds for default arguments, so any change to
        // SentryEvent's parameters must be repeated here.
        localConstructor = SentryEvent::class.java.getDeclaredConstructor(
            SentryMessage::class.java,
            SentryLevel::class.java,
            String::class.java,
            String::class.java,
            Long::class.javaPrimitiveType,
            SentrySdk::class.java,
            String::class.java,
            String::class.java,
            MutableMap::class.java,
            String::class.java,
            String::class.java,
            SentryBreadcrumbs::class.java,
            SentryEx::class.java,
            SentryUser::class.java,
            SentryContexts::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // mask0 tells the constructor which arguments to ignore in favour of their defaults, so the
      // nulls passed for missing defaulted fields are never used; an object lacking only tags
      // gives 0xfffffec3 | 0x100 = 0xffffffc3, and tags becomes a new HashMap.
      return localConstructor!!.newInstance(
          message,
          level,
          platform,
          eventId,
          timestamp,
          sdk,
          logger,
          release,
          tags,
          serverName,
          environment,
          breadcrumbs,
          exception,
          user ?: throw missingProperty("sentryUser", "user", reader),
          contexts ?: throw missingProperty("sentryContexts", "contexts", reader),
          mask0,
          null
      )
    }
  }

  override
  public fun toJson(writer: JsonWriter, value_: SentryEvent?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is named and written even when null; with Moshi's writer default, a null
    // value drops its name as well unless serializeNulls is on.
    writer.beginObject()
    writer.name("message")
    sentryMessageAdapter.toJson(writer, value_.message)
    writer.name("level")
    levelAdapter.toJson(writer, value_.level)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.name("event_id")
    stringAdapter.toJson(writer, value_.eventId)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.name("sdk")
    sentrySdkAdapter.toJson(writer, value_.sdk)
    writer.name("logger")
    nullableStringAdapter.toJson(writer, value_.logger)
    writer.name("release")
    nullableStringAdapter.toJson(writer, value_.release)
    writer.name("tags")
    mutableMapOfStringStringAdapter.toJson(writer, value_.tags)
    writer.name("server_name")
    nullableStringAdapter.toJson(writer, value_.serverName)
    writer.name("environment")
    nullableStringAdapter.toJson(writer, value_.environment)
    writer.name("breadcrumbs")
    sentryBreadcrumbsAdapter.toJson(writer, value_.breadcrumbs)
    writer.name("exception")
    sentryExAdapter.toJson(writer, value_.exception)
    writer.name("user")
    sentryUserAdapter.toJson(writer, value_.user)
    writer.name("contexts")
    sentryContextsAdapter.toJson(writer, value_.contexts)
    writer.endObject()
  }

  override
  public fun toString(): String {
    // Capacity 33 is the exact length of GeneratedJsonAdapter(SentryEvent).
    val stringBuilder = StringBuilder(33)
    stringBuilder.append("GeneratedJsonAdapter(").append("SentryEvent").append(')')
    return stringBuilder.toString()
  }
}
