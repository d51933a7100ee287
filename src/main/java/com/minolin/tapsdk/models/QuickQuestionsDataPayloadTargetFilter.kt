/*
 * Carries one targeting filter of a quick-questions payload, serialized under snake_case JSON
 * keys.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All four string fields are non-null and lack defaults, so each is required.
 */
@Serializable
data class QuickQuestionsDataPayloadTargetFilter(
    @SerialName("filter_attribute_name")
    val filterAttributeName: String,
    @SerialName("filter_operator")
    val filterOperator: String,
    @SerialName("filter_value")
    val filterValue: String,
    @SerialName("user_value")
    val userValue: String
)
