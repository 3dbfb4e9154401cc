/*
 * Animates the given pager one page forward from its current page, suspending until the scroll
 * finishes.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

private class ScrollToNextPage(private val pagerState: PagerState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(pagerState.currentPage + 1)
    }
}
