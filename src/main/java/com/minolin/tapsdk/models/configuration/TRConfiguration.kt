package com.minolin.tapsdk.models.configuration

import kotlinx.serialization.Serializable

/**
 * The layout of one orientation of an offer event.
 */
@Serializable
data class TRConfiguration(
  val width: Int? = null,
  val height: Int? = null
)
