/*
 * JSON completion record pairing an identifier with its completion timestamp, kept as a raw
 * string.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable data class Complete (
  @SerialName("complete_identifier")
  val completeIdentifier: String,
  @SerialName("completed_at")
  val completedAt: String
)
