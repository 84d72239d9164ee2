/*
 * Contract for asking whether to prompt for a review now.
 */
package de.obvolor.domain.usecases.content

interface ShouldShowReviewUseCase {
    suspend fun execute(): Boolean
}
