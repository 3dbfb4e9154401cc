/*
 * Renders a three-step sign-up wizard: personal data, password, then phone verification through
 * Telegram. The current step index lives in the screen and is saved across recreation, while field
 * values, validity flags, loading and error state all come from SignUpViewModel's state flow. Each
 * step composable reads one state snapshot and sends every edit straight to a matching ViewModel
 * handler, so the UI keeps no form data of its own. Back controls lower the index, and the primary
 * button raises it until the last step, where it calls viewModel.signUp with onSignedUp.
 */
package uz.ilkhom.orto.ui.screens.auth

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import org.koin.compose.viewmodel.koinViewModel
import uz.ilkhom.orto.data.remote.ApiConstants
import uz.ilkhom.orto.ui.components.OrtoButton
import uz.ilkhom.orto.ui.components.OrtoPasswordField
import uz.ilkhom.orto.ui.components.OrtoTextField
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.screens.auth.components.AuthCard
import uz.ilkhom.orto.ui.screens.auth.components.AuthDateField
import uz.ilkhom.orto.ui.screens.auth.components.AuthDropdown
import uz.ilkhom.orto.ui.screens.auth.components.AuthErrorBanner
import uz.ilkhom.orto.ui.screens.auth.components.AuthPhoneField
import uz.ilkhom.orto.ui.screens.auth.components.AuthScaffold
import uz.ilkhom.orto.ui.screens.auth.components.AuthSecondaryButton
import uz.ilkhom.orto.ui.screens.auth.components.AuthStepIndicator
import uz.ilkhom.orto.ui.screens.auth.components.TelegramVerifySection
import uz.ilkhom.orto.ui.theme.Glass

/**
 * Drives the step indicator, the progress label and the last-step checks. The when blocks below
 * only map 0, 1 and everything else, so adding a step needs a new branch in each of them as well
 * as a larger count.
 */
private const val STEP_COUNT = 3

/**
 * Onboarding wizard: 1-qadam — shaxsiy ma'lumot, 2-qadam — parol,
 * 3-qadam — Telegram orqali tasdiqlash. Har qadamning "valid" holati
 * ViewModel'dan keladi; "Keyingi" faqat valid bo'lganda bosiladi.
 */
@Composable
fun SignUpScreen(
    onSignedUp: () -> Unit,
    onNavigateBack: () -> Unit,
    viewModel: SignUpViewModel = koinViewModel(),
) {
    // collectAsState recomposes the screen on every new state the ViewModel emits, so the validity
    // flags and the error banner follow the user's edits without any extra wiring.
    val state by viewModel.state.collectAsState()
    val strings = LocalStrings.current
    // rememberSaveable → ekran rotation/process death'dan keyin ham qayta
    // boshidan (Shaxsiy → ...) boshlamasin.
    var step by rememberSaveable { mutableStateOf(0) }

    // Any index from 2 up falls into the else branch, so the last step is the verification step.
    val stepTitle = when (step) {
        0 -> strings.authStepPersonal
        1 -> strings.authStepPassword
        else -> strings.authStepVerification
    }
    // Only the current step's flag is used. On step 1, for example, the primary button stays
    // disabled until state.passwordValid is true, whatever the other two flags say.
    val stepValid = when (step) {
        0 -> state.personalValid
        1 -> state.passwordValid
        else -> state.verificationValid
    }

    // The top bar's back arrow steps back inside the wizard. It only calls onNavigateBack on step
    // 0, so leaving the screen from step 2 takes two presses before the third one exits.
    AuthScaffold(
        topBar = {
            OrtoTopBar(
                title = strings.authCreateAccount,
                onBackClick = { if (step > 0) step -= 1 else onNavigateBack() },
                showBack = true,
            )
        },
    ) {
        // step is zero-based. The indicator takes it as is, while the label adds 1: on step 1 the
        // label is built from authStepProgress(2, 3).
        AuthStepIndicator(currentStep = step, stepCount = STEP_COUNT)
        Spacer(Modifier.height(6.dp))
        Text(
            text = strings.authStepProgress(step + 1, STEP_COUNT),
            style = MaterialTheme.typography.bodySmall,
            color = Glass.onDarkSecondary,
        )
        Spacer(Modifier.height(18.dp))

        AuthCard {
            Text(
                text = stepTitle,
                style = MaterialTheme.typography.titleMedium,
                color = Glass.textPrimary,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(18.dp))
            // Moving forward gives dir = 1, so the new step slides in from the right edge (+width)
            // while the old one slides out to the left (-width). Going back flips both directions.
            // The slide and the fade each run for 280 ms.
            AnimatedContent(
                targetState = step,
                transitionSpec = {
                    val dir = if (targetState > initialState) 1 else -1
                    (slideInHorizontally(tween(280)) { w -> dir * w } + fadeIn(tween(280)))
                        .togetherWith(
                            slideOutHorizontally(tween(280)) { w -> -dir * w } + fadeOut(tween(280)),
                        )
                },
                label = "signup-step",
            ) { s ->
                when (s) {
                    // The branch uses s, the animated target, not step. This lets the outgoing
                    // content keep drawing its own step while both are on screen during the
                    // transition.
                    0 -> PersonalStep(state, viewModel)
                    1 -> PasswordStep(state, viewModel)
                    else -> VerificationStep(state, viewModel)
                }
            }
        }
        // Placed outside AnimatedContent, so the error banner stays put while steps slide. It
        // shows whenever state.errorMessage is non-null, on any step.
        state.errorMessage?.let {
            // The spacer sits inside let, so no gap is left above the nav row when there is no
            // error.
            Spacer(Modifier.height(12.dp))
            AuthErrorBanner(it)
        }
        Spacer(Modifier.height(24.dp))
        // On the last step onNext does not raise step. It hands onSignedUp to viewModel.signUp, so
        // navigating away after a successful sign-up depends on the ViewModel calling it.
        WizardNavRow(
            step = step,
            stepValid = stepValid,
            loading = state.isLoading,
            onBack = { step -= 1 },
            onNext = {
                if (step < STEP_COUNT - 1) step += 1 else viewModel.signUp(onSignedUp)
            },
        )
        Spacer(Modifier.height(24.dp))
    }
}

/**
 * The back button only appears from step 1 on, so onBack can't move step below 0. When both
 * buttons show, their weights of 1 and 1.4 make the primary button wider. On step 0 it fills the
 * row alone.
 */
@Composable
private fun WizardNavRow(
    step: Int,
    stepValid: Boolean,
    loading: Boolean,
    onBack: () -> Unit,
    onNext: () -> Unit,
) {
    val strings = LocalStrings.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        if (step > 0) {
            AuthSecondaryButton(
                text = strings.commonBack,
                onClick = onBack,
                modifier = Modifier.weight(1f),
            )
        }
        // The label switches to authCreateAccount on the last step, and enabled ties the button to
        // the current step's validity flag.
        OrtoButton(
            text = if (step < STEP_COUNT - 1) strings.authNext else strings.authCreateAccount,
            onClick = onNext,
            modifier = Modifier.weight(if (step > 0) 1.4f else 1f),
            enabled = stepValid,
            loading = loading,
        )
    }
}

/**
 * 1-qadam: shaxsiy ma'lumot. Viloyat tanlanmasa tuman dropdown'i
 * disabled — UX jihatidan ketma-ketlikni saqlaydi.
 */
@Composable
private fun PersonalStep(state: SignUpUiState, model: SignUpViewModel) {
    val strings = LocalStrings.current
    Column {
        OrtoTextField(
            value = state.firstName,
            onValueChange = model::onFirstNameChange,
            label = strings.authFirstName,
        )
        Spacer(Modifier.height(12.dp))
        OrtoTextField(
            value = state.lastName,
            onValueChange = model::onLastNameChange,
            label = strings.authLastName,
        )
        Spacer(Modifier.height(12.dp))
        AuthDateField(
            value = state.birthdate,
            onValueChange = model::onBirthdateChange,
            label = strings.authBirthdate,
        )
        Spacer(Modifier.height(12.dp))
        // The shown name is found by id in the loaded list. A null regionId, an id missing from
        // the list or a null name all show an empty string. Options are id-to-name pairs, with
        // null names turned into empty text.
        AuthDropdown(
            label = strings.authRegion,
            selectedName = state.regions.firstOrNull { it.id == state.regionId }?.name.orEmpty(),
            options = state.regions.map { it.id to it.name.orEmpty() },
            onSelected = model::onRegionChange,
        )
        Spacer(Modifier.height(12.dp))
        // Stays disabled until a region is picked. The options come from state.districts, so the
        // list only changes when the ViewModel fills districts for that region.
        AuthDropdown(
            label = strings.authDistrict,
            selectedName = state.districts.firstOrNull { it.id == state.districtId }?.name.orEmpty(),
            options = state.districts.map { it.id to it.name.orEmpty() },
            onSelected = model::onDistrictChange,
            enabled = state.regionId != null,
        )
        Spacer(Modifier.height(12.dp))
        AuthDropdown(
            label = strings.authGender,
            selectedName = state.genders.firstOrNull { it.id == state.genderId }?.name.orEmpty(),
            options = state.genders.map { it.id to it.name.orEmpty() },
            onSelected = model::onGenderChange,
        )
    }
}

/** 2-qadam: parol + tasdiqlash. */
@Composable
private fun PasswordStep(state: SignUpUiState, model: SignUpViewModel) {
    val strings = LocalStrings.current
    Column {
        OrtoPasswordField(
            value = state.password,
            onValueChange = model::onPasswordChange,
            label = strings.authPassword,
            imeAction = ImeAction.Next,
        )
        Spacer(Modifier.height(12.dp))
        OrtoPasswordField(
            value = state.confirmPassword,
            onValueChange = model::onConfirmPasswordChange,
            label = strings.authConfirmPassword,
            imeAction = ImeAction.Done,
        )
        // The mismatch hint waits until the confirm field has text, so an empty confirm field
        // never shows an error.
        if (state.confirmPassword.isNotEmpty() && !state.passwordsMatch) {
            Spacer(Modifier.height(8.dp))
            Text(
                text = strings.authPasswordMismatch,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}

/** 3-qadam: telefon raqami va Telegram orqali tasdiqlash. */
@Composable
private fun VerificationStep(state: SignUpUiState, model: SignUpViewModel) {
    val strings = LocalStrings.current
    Column {
        AuthPhoneField(
            value = state.phoneNumber,
            onValueChange = model::onPhoneChange,
            label = strings.authPhone,
        )
        Spacer(Modifier.height(16.dp))
        // Both Telegram links are rebuilt from the current phone number on every recomposition, so
        // they always carry what is typed in the field above. Whether sending is allowed, and the
        // resend countdown, both come from state.
        TelegramVerifySection(
            code = state.otpCode,
            onCodeChange = model::onOtpChange,
            onSendCode = model::sendOtp,
            isLoading = state.isSendingCode,
            codeSent = state.codeSent,
            resendSeconds = state.resendSecondsLeft,
            canSend = state.canSendCode,
            telegramUrl = ApiConstants.telegramBotStartAppUrl(state.phoneNumber),
            botLink = ApiConstants.telegramBotStartUrl(state.phoneNumber),
        )
    }
}
