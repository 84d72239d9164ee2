/*
 * Contract for fetching the optional advertisement page shown after the splash.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.model.AdvertisementPage

interface GetAdvertisementPageUseCase {
    suspend fun execute(): AdvertisementPage?
}
