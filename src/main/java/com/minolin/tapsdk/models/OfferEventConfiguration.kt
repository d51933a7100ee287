/*
 * Holds optional configurations for portrait and landscape offer events; a key missing from the
 * JSON decodes to null.
 */
package com.minolin.tapsdk.models

import com.minolin.tapsdk.models.configuration.TRConfiguration
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OfferEventConfiguration(
  @SerialName("portrait")
  val portrait: TRConfiguration? = null,
  @SerialName("landscape")
  val landscape: TRConfiguration? = null
)
