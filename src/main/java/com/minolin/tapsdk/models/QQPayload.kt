/*
 * Defines a serializable survey payload that carries app, user, placement and question data,
 * mapping each property to a snake_case JSON key.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each SerialName fixes the JSON key, so renaming a Kotlin property keeps the wire format;
 * complete and targetAudience accept null but declare no defaults.
 */
@Serializable
data class QQPayload(
    @SerialName("survey_identifier") val surveyIdentifier: String,
    @SerialName("app_name") val appName: String,
    @SerialName("api_token") val apiToken: String,
    @SerialName("sdk_version") val sdkVersion: String,
    @SerialName("platform") val platform: String,
    @SerialName("placement_tag") val placementTag: String,
    @SerialName("user_identifier") val userIdentifier: String,
    @SerialName("user_locale") val userLocale: String,
    @SerialName("seen_at") val seenAt: String,
    @SerialName("complete") val complete: Complete?,
    @SerialName("questions") val questions: List<Question>,
    @SerialName("target_audience") val targetAudience: Array<Map<String,String>>?
)
