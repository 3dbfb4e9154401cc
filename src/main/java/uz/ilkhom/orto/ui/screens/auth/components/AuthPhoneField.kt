package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import uz.ilkhom.orto.ui.components.OrtoTextField
import uz.ilkhom.orto.util.UZ_PHONE_DIGITS

/**
 * Phone input holding only digits (998 and nine more, [UZ_PHONE_DIGITS] in all), shown grouped by
 * [UzPhoneVisualTransformation].
 */
@Composable
fun AuthPhoneField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: () -> Unit = {},
) {
    OrtoTextField(
        value = value,
        onValueChange = { raw -> onValueChange(raw.filter(Char::isDigit).take(UZ_PHONE_DIGITS)) },
        label = label,
        modifier = modifier,
        imeAction = imeAction,
        onImeAction = onImeAction,
        keyboardType = KeyboardType.Phone,
        leadingIcon = { AuthPhoneFieldIcon() },
        visualTransformation = UzPhoneVisualTransformation,
    )
}
