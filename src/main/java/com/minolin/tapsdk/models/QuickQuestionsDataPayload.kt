package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The keys of [QQPayload], with complete questions and typed target filters.
 */
@Serializable
data class QuickQuestionsDataPayload(
    @SerialName("survey_identifier") val surveyIdentifier: String,
    @SerialName("app_name") val appName: String,
    @SerialName("api_token") val apiToken: String,
    @SerialName("sdk_version") val sdkVersion: String,
    @SerialName("platform") val platform: String,
    @SerialName("placement_tag") val placementTag: String,
    @SerialName("user_identifier") val userIdentifier: String,
    @SerialName("user_locale") val userLocale: String,
    @SerialName("seen_at") val seenAt: String,
    @SerialName("complete") val complete: QQComplete?,
    @SerialName("questions") val questions: List<QuickQuestionsDataPayloadQuestion>,
    @SerialName("target_audience") val targetAudience: List<QuickQuestionsDataPayloadTargetFilter>?
)
