/*
 * Shows raw phone digits in grouped form while the field stores only the digits, and maps cursor
 * offsets between the two texts.
 */
package uz.ilkhom.orto.ui.screens.auth.components

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import uz.ilkhom.orto.util.formatUzPhone

/** Shows the entered phone digits in the grouped form produced by [formatUzPhone]. */
internal object UzPhoneVisualTransformation : VisualTransformation {

    // Digit counts after which the formatted text contains an extra space.
    private val boundaries = intArrayOf(3, 5, 8, 10)

    override fun filter(text: AnnotatedString): TransformedText {
        val digits = text.text
        val formatted = formatUzPhone(digits)
        val mapping = object : OffsetMapping {
            // Each boundary below the offset adds one space before the cursor; with 4 digits
            // before it, only boundary 3 is passed, giving offset 5.
            override fun originalToTransformed(offset: Int): Int =
                (offset + boundaries.count { it < offset }).coerceIn(0, formatted.length)

            // Subtracts the spaces before the cursor, so transformed offset 5 with one space
            // before it maps back to digit offset 4.
            override fun transformedToOriginal(offset: Int): Int {
                val clamped = offset.coerceAtMost(formatted.length)
                val spaces = formatted.take(clamped).count { it == ' ' }
                return (clamped - spaces).coerceIn(0, digits.length)
            }
        }
        return TransformedText(AnnotatedString(formatted), mapping)
    }
}
