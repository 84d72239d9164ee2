/*
 * Fetches remote configuration and answers whether a given feature is enabled.
 */
package de.obvolor.data.source.firebase

import de.obvolor.domain.repositories.FeaturesRepository.Feature

interface RemoteConfigDataSource {

    suspend fun fetchAndActivate()

    fun getIsFeatureEnable(feature: Feature): Boolean
}
