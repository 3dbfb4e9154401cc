/*
 * Builds the app's outlined text inputs for the white glass cards. `ortoFieldColors` supplies the
 * shared palette. `OrtoTextField` wraps `OutlinedTextField` as a full-width, single-line, rounded
 * field and sends every keyboard action to `onImeAction`. `OrtoPasswordField` adds a saved
 * visibility flag on top of it, which switches both the masking and the toggle icon. The text is
 * hoisted: the caller holds `value` and must write what `onValueChange` delivers back into it, or
 * typing shows no change.
 */
package uz.ilkhom.orto.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.ui.theme.Navy900
import androidx.compose.ui.unit.dp

/** Field colours for the white glass cards: navy text, indigo focus. */
@Composable
internal fun ortoFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Navy900,
    unfocusedTextColor = Navy900,
    disabledTextColor = Glass.textMuted,
    focusedContainerColor = Color.White,
    unfocusedContainerColor = Color.White,
    disabledContainerColor = Color.White.copy(alpha = 0.7f),
    focusedBorderColor = Indigo500,
    unfocusedBorderColor = Indigo500.copy(alpha = 0.30f),
    disabledBorderColor = Indigo500.copy(alpha = 0.15f),
    focusedLabelColor = Indigo700,
    unfocusedLabelColor = Glass.textMuted,
    disabledLabelColor = Glass.textMuted,
    cursorColor = Indigo500,
)

/** Single-line text field; the keyboard action runs [onImeAction]. */
@Composable
fun OrtoTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Next,
    onImeAction: () -> Unit = {},
    keyboardType: KeyboardType = KeyboardType.Text,
    enabled: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // `fillMaxWidth` is chained after the caller's modifier, so it fills whatever width that
    // modifier leaves; a caller's `width(200.dp)` still caps the field at 200dp.
    // `KeyboardActions(onAny = ...)` replaces the default handling of every IME action, so with
    // `ImeAction.Next` focus moves only if `onImeAction` moves it.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label) },
        enabled = enabled,
        singleLine = true,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onAny = { onImeAction() }),
        shape = RoundedCornerShape(16.dp),
        colors = ortoFieldColors(),
    )
}

/** Password field with a show/hide toggle. */
@Composable
fun OrtoPasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    imeAction: ImeAction = ImeAction.Done,
    onImeAction: () -> Unit = {},
) {
    // `rememberSaveable` keeps the show/hide choice across recomposition and configuration changes
    // such as rotation. Each field instance starts hidden and holds its own flag.
    var visible by rememberSaveable { mutableStateOf(false) }
    // `KeyboardType.Password` only picks the keyboard. The dots come from
    // `PasswordVisualTransformation`, which changes what is drawn, not the string, so
    // `onValueChange` always receives the plain text.
    OrtoTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        modifier = modifier,
        imeAction = imeAction,
        onImeAction = onImeAction,
        keyboardType = KeyboardType.Password,
        visualTransformation = if (visible) VisualTransformation.None else PasswordVisualTransformation(),
        trailingIcon = {
            IconButton(onClick = { visible = !visible }) {
                // The icon shows the action a tap will take: `VisibilityOff` while the text is
                // visible, `Visibility` while it is masked. A null `contentDescription` gives the
                // toggle no spoken label.
                Icon(
                    if (visible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                    contentDescription = null,
                    tint = Indigo700,
                )
            }
        },
    )
}
