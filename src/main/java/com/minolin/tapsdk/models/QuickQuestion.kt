/*
 * Serializable record pairing a type string with a QQPayload; its keys match the property names.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.Serializable

@Serializable
data class QuickQuestion(
    val type: String,
    val payload: QQPayload
)
