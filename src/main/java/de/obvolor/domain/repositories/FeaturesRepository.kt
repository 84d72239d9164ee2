/*
 * Answers whether a given feature, picked from a fixed enum, is turned on.
 */
package de.obvolor.domain.repositories

interface FeaturesRepository {
    enum class Feature {
        VAST,
        FAVORITES
    }

    fun isFeatureEnabled(feature: Feature): Boolean
}
