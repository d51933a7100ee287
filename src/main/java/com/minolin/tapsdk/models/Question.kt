/*
 * Serializable question record whose fields map to snake_case keys; userAnswer is nullable, so an
 * unanswered question carries no answer.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Question(
    @SerialName("question_identifier")
    val questionIdentifier: String,
    @SerialName("question_text")
    val questionText: String,
    @SerialName("question_type")
    val questionType: String,
    @SerialName("user_answer")
    val userAnswer: QQUserAnswer?
)
