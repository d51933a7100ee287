/*
 * Decoded message pairing a type string with its quick-questions payload.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable data class OnMinoLinDataReceived (
  val type: String,
  val payload: QuickQuestionsDataPayload
)
