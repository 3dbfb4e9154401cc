/*
 * Renders a one-time-code entry as a row of boxed digit cells, backed by a text field whose cursor
 * is drawn transparent. OtpCodeField keeps only the digits of each edit, trims them to the cell
 * count, passes the result up through onValueChange, and fires onComplete on the edit that
 * completes the code. The caller owns the text, so cells change only once the new value is passed
 * back in. The focus flag and the current value's length decide which cell is active, and
 * OtpDigitBox turns that flag and its digit into a border style.
 */
package uz.ilkhom.orto.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import uz.ilkhom.orto.ui.theme.ButtonPrimary
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Navy900
import uz.ilkhom.orto.util.OTP_LENGTH

/**
 * Shows [length] digit cells over a hidden text field; only digits are kept, up to [length].
 * [onComplete] runs when an edit fills the last cell; [onDone] runs on the keyboard action.
 */
@Composable
fun OtpCodeField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    length: Int = OTP_LENGTH,
    onDone: () -> Unit = {},
    onComplete: () -> Unit = {},
) {
    // Set by onFocusChanged; while it is false, no cell is drawn as active.
    var focused by remember { mutableStateOf(false) }
    // onComplete compares the filtered text with the previous value, so it fires only when the
    // code goes from short to full. With length 6, going from "12345" to "123456" fires it, but an
    // edit while the value already has 6 digits does not.
    BasicTextField(
        value = value,
        onValueChange = { raw ->
            val digits = raw.filter { it.isDigit() }.take(length)
            onValueChange(digits)
            if (digits.length == length && value.length < length) onComplete()
        },
        modifier = modifier.onFocusChanged { focused = it.isFocused },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onAny = { onDone() }),
        singleLine = true,
        cursorBrush = SolidColor(Color.Transparent),
    ) { _ ->
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The active cell is the next empty one, clamped to the last. With length 6, "12"
            // makes index 2 active, and "123456" gives minOf(6, 5) = 5.
            repeat(length) { index ->
                val active = focused && index == minOf(value.length, length - 1)
                // getOrNull returns null past the end of the value, which leaves the cell blank.
                OtpDigitBox(
                    digit = value.getOrNull(index),
                    isActive = active,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun OtpDigitBox(
    digit: Char?,
    isActive: Boolean,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(14.dp)
    // Order sets the priority: the active style wins over the filled style, which wins over the
    // empty one.
    val border = when {
        isActive -> BorderStroke(2.dp, Indigo500)
        digit != null -> BorderStroke(1.dp, Indigo500.copy(alpha = 0.45f))
        else -> BorderStroke(1.dp, ButtonPrimary.copy(alpha = 0.25f))
    }
    Box(
        modifier = modifier
            .height(56.dp)
            .clip(shape)
            .background(Color.White)
            .border(border, shape),
        contentAlignment = Alignment.Center,
    ) {
        // A null digit shows empty text, while the fixed 56.dp height keeps blank cells the same
        // size as filled ones.
        Text(
            text = digit?.toString().orEmpty(),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = Navy900,
        )
    }
}
