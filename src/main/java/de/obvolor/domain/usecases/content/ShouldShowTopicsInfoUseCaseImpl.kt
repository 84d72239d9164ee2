/*
 * Delegates to SettingsRepository.shouldShowTopicsInfo, which answers true on the first call only,
 * so each call uses up the answer.
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.repositories.SettingsRepository

class ShouldShowTopicsInfoUseCaseImpl(private val settingsRepository: SettingsRepository) : ShouldShowTopicsInfoUseCase {

    override suspend fun execute() = settingsRepository.shouldShowTopicsInfo()
}
