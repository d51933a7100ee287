/*
 * Carries one question of a quick-questions payload, serialized under snake_case JSON keys.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only rating scale size and user answer may be null; the three string fields are required.
 */
@Serializable
data class QuickQuestionsDataPayloadQuestion(
    @SerialName("question_identifier")
    val questionIdentifier: String,
    @SerialName("question_text")
    val questionText: String,
    @SerialName("question_type")
    val questionType: String,
    @SerialName("rating_scale_size")
    val ratingScaleSize: Int?,
    @SerialName("user_answer")
    val userAnswer: QQUserAnswer?
)
