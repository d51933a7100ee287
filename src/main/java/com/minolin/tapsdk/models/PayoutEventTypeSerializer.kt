/*
 * Converts payout types between integer codes in JSON and enum-name strings in Kotlin.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

object PayoutEventTypeSerializer: JsonTransformingSerializer<String>(String.serializer()) {
  override fun transformDeserialize(element: JsonElement): JsonElement {
    val payoutType = element
      .jsonPrimitive
      .int
      .let { index ->
        PayoutTypes.fromInt(index)
      }

    // If fromInt yields null, a JSON null is produced instead of a name.
    return JsonPrimitive(payoutType?.name)
  }

  override fun transformSerialize(element: JsonElement): JsonElement {
    // The content is uppercased first, so any casing of a constant name matches; other text makes
    // valueOf throw IllegalArgumentException.
    val payoutType = PayoutTypes
      .valueOf(element.jsonPrimitive.content.uppercase())
      .value

    return JsonPrimitive(payoutType)
  }
}
