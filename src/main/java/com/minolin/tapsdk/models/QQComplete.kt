/*
 * Holds a completion record, read and written under the snake_case JSON names given.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class QQComplete(
    @SerialName("complete_identifier")
    val completeIdentifier: String,
    @SerialName("completed_at")
    val completedAt: String,
)
