/*
 * Answers feature flags by asking the remote-config source, with no caching or default of its own.
 */
package de.obvolor.data.repository

import de.obvolor.data.source.firebase.RemoteConfigDataSource
import de.obvolor.domain.repositories.FeaturesRepository

internal class FeaturesRepositoryImpl(
    private val remoteConfigDataSource: RemoteConfigDataSource,
) : FeaturesRepository {

    override fun isFeatureEnabled(feature: FeaturesRepository.Feature) = remoteConfigDataSource.getIsFeatureEnable(feature)
}
