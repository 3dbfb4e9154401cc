package uz.ilkhom.orto.ui.navigation

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** `internal` — faqat [ScreenScope] ishlatadi. Har bir key uchun yangi instance
 * yaratiladi, keyin esa [ScreenScope] uni tozalaydi. */
internal class ScreenViewModelStoreOwner : ViewModelStoreOwner {
    /**
     * One store per instance, created with the owner and cleared by ScreenScope.
     */
    override val viewModelStore: ViewModelStore = ViewModelStore()
}
