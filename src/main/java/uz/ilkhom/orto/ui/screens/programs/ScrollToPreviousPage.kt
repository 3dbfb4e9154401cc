/*
 * Animates the pager one page back from its current page.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPreviousPage(pagerState: PagerState) {
    pagerState.animateScrollToPage(pagerState.currentPage - 1)
}
