/*
 * Animates the given pager one page back from its current page, for example from page 3 to page 2.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

private class ScrollToPreviousPage(private val pagerState: PagerState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        pagerState.animateScrollToPage(pagerState.currentPage - 1)
    }
}
