/*
 * Delegates to SettingsRepository.shouldShowReview, which counts calls and answers true only on
 * the fifth (REVIEW_AFTER).
 */
package de.obvolor.domain.usecases.content

import de.obvolor.domain.repositories.SettingsRepository

class ShouldShowReviewUseCaseImpl(private val settingsRepository: SettingsRepository) : ShouldShowReviewUseCase {

    override suspend fun execute() = settingsRepository.shouldShowReview()
}
