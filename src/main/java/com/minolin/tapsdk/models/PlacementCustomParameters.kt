package com.minolin.tapsdk.models

import org.json.JSONObject
import java.io.Serializable

class PlacementCustomParameters : Serializable {
    class PlacementCustomParametersException(message: String) : Exception(message)

    data class PlacementParameter(val key: String, val value: String) {
        /**
         * Creates [PlacementParameter]s dynamically.
         */
        class Builder {
            private var key: String? = null
            private var value: String? = null

            /**
             * Validates the key and value of the parameter being built.
             */
            @Throws(PlacementCustomParametersException::class)
            private fun validatePlacementPassValues() {
                val currentKey = key ?: throw PlacementCustomParametersException(
                    "The parameter key can't be null"
                )
                // Only the key must be non-empty; an empty value passes.
                if (currentKey.isEmpty()) throw PlacementCustomParametersException(
                    "The parameter key size can't be zero"
                )
                val currentValue = value ?: throw PlacementCustomParametersException(
                    "The parameter value can't be null"
                )
                // A value of exactly MAX_VALUE_LENGTH characters is still accepted.
                if (currentValue.length > MAX_VALUE_LENGTH) throw PlacementCustomParametersException(
                    String.format(
                        "The parameter value length should be less than %d characters",
                        MAX_VALUE_LENGTH
                    )
                )
            }

            /**
             * Creates a new parameter based on the current state of this builder.
             *
             * @return a single parameter created by this builder.
             * @throws PlacementCustomParametersException if the [PlacementParameter]
             * parameters do not satisfy their constraints.
             */
            @Throws(PlacementCustomParametersException::class)
            fun build(): PlacementParameter {
                validatePlacementPassValues()
                // The non-null assertions cannot fail here, because validation has already
                // rejected null key and value.
                return PlacementParameter(key!!, value!!)
            }

            fun key(key: String) = apply { this.key = key }
            fun value(value: String) = apply { this.value = value }
        }
    }

    private val parameterList: MutableList<PlacementParameter> = mutableListOf()

    /**
     * A later parameter with the same key overwrites an earlier one.
     */
    private fun toMap(): HashMap<String, String> = hashMapOf<String, String>().apply {
        parameterList.forEach { (key, value) -> put(key, value) }
    }

    @Throws(PlacementCustomParametersException::class)
    fun addParameter(parameter: PlacementParameter) {
        // The sixth addition throws. Parameters sharing a key each count toward the limit.
        if (parameterList.size >= MAX_PASS_VALUES)
            throw PlacementCustomParametersException(
                String.format("Maximum number of parameters exceeded (%d)", MAX_PASS_VALUES)
            )
        parameterList.add(parameter)
    }

    @Throws(PlacementCustomParametersException::class)
    fun fromMap(map: Map<String, String>): PlacementCustomParameters {
        // Returns a new instance and ignores this one's parameters. A map cannot hold duplicate
        // keys, so this matches the per-add limit.
        if (map.size > MAX_PASS_VALUES) throw PlacementCustomParametersException(
            String.format("The maximum number of parameters is %d", MAX_PASS_VALUES)
        )
        // Any entry failing validation throws, and the partly filled result is discarded.
        return PlacementCustomParameters().apply {
            map.entries.forEach { (parameterKey, parameterValue) ->
                addParameter(
                    PlacementParameter.Builder()
                        .key(parameterKey)
                        .value(parameterValue)
                        .build()
                )
            }
        }
    }

    fun toJson(): JSONObject = JSONObject(toMap())

    companion object {
        const val MAX_PASS_VALUES = 5
        const val MAX_VALUE_LENGTH = 256
    }
}
