/*
 * Renders the two-step sign-in UI: one composable observes the view model's state and switches
 * between a credentials form and an OTP screen, and a private composable draws the credentials
 * form. Data flows one way. State comes down from the view model, and every user edit or action
 * goes back up as a call to a view model method. The onSignedIn callback is never called in this
 * file; it is passed into signIn or confirmOtp so the view model can invoke it. The screen shown
 * depends only on the state's isOtpRequired flag, so both moving forward and going back happen
 * through state changes, not navigation calls.
 */
package uz.ilkhom.orto.ui.screens.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.ui.components.OrtoButton
import uz.ilkhom.orto.ui.components.OrtoPasswordField
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.screens.auth.components.AuthCard
import uz.ilkhom.orto.ui.screens.auth.components.AuthErrorBanner
import uz.ilkhom.orto.ui.screens.auth.components.AuthFooterLink
import uz.ilkhom.orto.ui.screens.auth.components.AuthHeader
import uz.ilkhom.orto.ui.screens.auth.components.AuthPhoneField
import uz.ilkhom.orto.ui.screens.auth.components.AuthScaffold
import uz.ilkhom.orto.ui.screens.auth.components.TelegramNotLinkedNotice
import uz.ilkhom.orto.ui.theme.Indigo700

/**
 * Sign-in has two steps: the credentials screen (phone number and password)
 * and, once the state reports that an OTP is required, the OTP verification
 * screen.
 *
 * Moving forward to the OTP step slides the new screen in from the right;
 * going back reverses the direction.
 */
@Composable
fun SignInScreen(
    onSignedIn: () -> Unit,
    onNavigateToSignUp: () -> Unit = {},
    onForgotPassword: () -> Unit = {},
    viewModel: SignInViewModel = koinViewModel()
) {
    // The by delegate reads the collected value, so each new emission recomposes this function.
    // Both slots below close over this same state, so the outgoing screen also shows the latest
    // field values while it animates out.
    val state by viewModel.state.collectAsState()

    // Keyed on isOtpRequired only, so the slide runs when that flag flips and not on other state
    // changes. Each slot renders from its own isOtpStep, so the outgoing screen keeps its step
    // while animating out.
    AnimatedContent(
        targetState = state.isOtpRequired,
        transitionSpec = {
            val direction = if (targetState) 1 else -1
            slideInHorizontally(animationSpec = tween(300)) { direction * it } +
                    fadeIn(animationSpec = tween(300)) togetherWith
                    slideOutHorizontally(animationSpec = tween(300)) { -direction * it } +
                    fadeOut(animationSpec = tween(300))
        },
        label = "signin-flow"
    ) { isOtpStep ->
        if (isOtpStep) {
            // onBack goes to dismissOtp rather than a navigation callback, so the credentials form
            // returns only if the view model's state reports isOtpRequired as false.
            OtpVerificationScreen(
                state = state,
                onOtpChanged = viewModel::onOtpChange,
                onSendCode = viewModel::sendOtp,
                onConfirm = { viewModel.confirmOtp(onSignedIn) },
                onBack = viewModel::dismissOtp
            )
        } else {
            // onSubmit wraps signIn so that onSignedIn travels with the request instead of being
            // called here.
            CredentialsScreen(
                state = state,
                onPhoneChanged = viewModel::onPhoneChange,
                onPasswordChanged = viewModel::onPasswordChange,
                onSubmit = { viewModel.signIn(onSignedIn) },
                onNavigateToSignUp = onNavigateToSignUp,
                onForgotPassword = onForgotPassword
            )
        }
    }
}

/**
 * Stateless form: it holds no state of its own, renders entirely from the given state and reports
 * every edit or action through the callbacks.
 */
@Composable
private fun CredentialsScreen(
    state: SignInUiState,
    onPhoneChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onSubmit: () -> Unit,
    onNavigateToSignUp: () -> Unit,
    onForgotPassword: () -> Unit
) {
    // Strings come from a composition local, so the text follows whatever strings object an
    // ancestor provides.
    val s = LocalStrings.current
    AuthScaffold {
        AuthHeader(title = s.authWelcomeBack, subtitle = s.authSignInSubtitle)

        Spacer(Modifier.height(24.dp))

        AuthCard {
            // ImeAction.Next moves keyboard focus on to the password field instead of submitting.
            AuthPhoneField(
                value = state.phoneNumber,
                onValueChange = onPhoneChanged,
                label = s.authPhone,
                imeAction = ImeAction.Next
            )

            Spacer(Modifier.height(14.dp))

            // The keyboard's Done action calls the same onSubmit as the sign-in button below.
            OrtoPasswordField(
                value = state.password,
                onValueChange = onPasswordChanged,
                label = s.authPassword,
                imeAction = ImeAction.Done,
                onImeAction = onSubmit
            )

            Spacer(Modifier.height(10.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // The forgot-password link only forwards the click to the caller and changes no
                // sign-in state.
                Text(
                    text = s.authForgotPassword,
                    color = Indigo700, fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.clickable(onClick = onForgotPassword)
                )
            }

            when {
                // Only one message shows here. When isTelegramNotLinked is true, any error is hidden
                // until that flag clears.
                state.isTelegramNotLinked -> {
                    // Each branch adds its own 12 dp spacer, so no gap is left when neither
                    // message shows.
                    Spacer(Modifier.height(12.dp))
                    TelegramNotLinkedNotice()
                }

                state.errorMessage != null -> {
                    Spacer(Modifier.height(12.dp))
                    AuthErrorBanner(message = state.errorMessage)
                }
            }

            Spacer(Modifier.height(24.dp))

            // enabled and loading come from separate state fields: canSubmitCredentials controls
            // whether the button can be pressed, and isSubmitting shows progress while a request
            // runs.
            OrtoButton(
                text = s.authSignIn,
                onClick = onSubmit,
                enabled = state.canSubmitCredentials,
                loading = state.isSubmitting
            )
        }

        Spacer(Modifier.height(20.dp))

        // The footer link sits outside the card, below a 20 dp gap, and leaves the current sign-in
        // state unchanged when it navigates to sign-up.
        AuthFooterLink(
            prompt = s.authNoAccount,
            actionLabel = s.authSignUp,
            onClick = onNavigateToSignUp
        )
    }
}
