package uz.ilkhom.orto.ui.screens.notifications

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
    internal object NotificationsScreenKt {
        /**
         * Fixed 8dp spacer for a lazy list item, kept in an object so one instance is reused.
         */
        internal val listEndSpacer: @Composable LazyItemScope.() -> Unit = @Composable { Spacer(Modifier.height(8.dp)) }
    }
}
