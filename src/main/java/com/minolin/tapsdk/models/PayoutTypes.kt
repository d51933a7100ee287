/*
 * Maps payout kinds to integer codes; the serialized form uses the snake_case names, not the
 * codes.
 */
package com.minolin.tapsdk.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class PayoutTypes(val value: Int) {
    @SerialName("profile_reward")
    PROFILE_REWARD(0),

    @SerialName("partial_payout")
    PARTIAL_PAYOUT(1),

    @SerialName("full_payout")
    FULL_PAYOUT(3),

    @SerialName("quick_questions_payout")
    QUICK_QUESTIONS_PAYOUT(9);

    companion object {
        /**
         * Returns null for a code that has no entry, such as 2.
         */
        fun fromInt(value: Int) = values().find { it.value == value }
    }
}
