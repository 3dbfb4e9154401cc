/*
 * Shows the animated launch screen, then sends the user to sign-in or home. SplashScreen owns the
 * animation state and runs a one-shot timeline, passing plain values to SplashContent, which only
 * draws them. The logo fades and grows in first, then the name and the tagline slide in one after
 * the other. After a pause, the login check picks which navigation callback to call.
 */
package uz.ilkhom.orto.ui.screens.splash

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import uz.ilkhom.orto.data.repository.AuthRepository
import uz.ilkhom.orto.push.PushTokenRegistrar
import uz.ilkhom.orto.resources.Res
import uz.ilkhom.orto.resources.orto_logo
import uz.ilkhom.orto.ui.components.AnimatedAuroraBackground
import uz.ilkhom.orto.ui.components.PulsingGlowRing
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Navy900

/**
 * Both dependencies default to Koin injection, so callers normally pass only the two navigation
 * callbacks.
 */
@Composable
fun SplashScreen(
    onNavigateToSignIn: () -> Unit,
    onNavigateToHome: () -> Unit,
    authRepository: AuthRepository = koinInject(),
    pushTokenRegistrar: PushTokenRegistrar = koinInject(),
) {
    // The Animatables are remembered so their progress survives recomposition, and reading their
    // values below recomposes the screen on each animation frame.
    val logoAlpha = remember { Animatable(0f) }
    // The logo starts at 78% size, about 164dp of its 210dp box.
    val logoScale = remember { Animatable(0.78f) }
    var showName by remember { mutableStateOf(false) }
    var showTagline by remember { mutableStateOf(false) }

    // Play the intro animation, then route by login state.
    LaunchedEffect(Unit) {
        // coroutineScope returns only when both animations end, so the next delay starts after the
        // longer 900ms scale, not the 700ms fade.
        coroutineScope {
            launch { logoAlpha.animateTo(1f, tween(700, easing = FastOutSlowInEasing)) }
            launch { logoScale.animateTo(1f, tween(900, easing = FastOutSlowInEasing)) }
        }
        // The name appears at about 1050ms, the tagline at about 1270ms, and the login check runs
        // no earlier than about 2770ms.
        delay(150)
        showName = true
        delay(220)
        showTagline = true
        delay(1500)
        // The effect is keyed on Unit, so it runs once while the screen stays composed. If the
        // screen leaves composition first, the coroutine is cancelled and neither callback fires.
        if (authRepository.isLoggedIn()) {
            // Push token registration is called before navigating home, and only for a logged-in
            // user.
            pushTokenRegistrar.registerCurrent()
            onNavigateToHome()
        } else {
            onNavigateToSignIn()
        }
    }

    SplashContent(
        logoAlpha = logoAlpha.value,
        logoScale = logoScale.value,
        showName = showName,
        showTagline = showTagline,
    )
}

@Composable
private fun SplashContent(
    logoAlpha: Float,
    logoScale: Float,
    showName: Boolean,
    showTagline: Boolean,
) {
    val strings = LocalStrings.current

    Box(modifier = Modifier.fillMaxSize()) {
        AnimatedAuroraBackground(
            modifier = Modifier.fillMaxSize(),
            baseColor = Navy900,
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Alpha applies to the whole box, so the glow ring fades in with the logo. Scale
            // applies to the image alone, so the ring keeps its 140dp size.
            Box(
                modifier = Modifier
                    .size(210.dp)
                    .alpha(logoAlpha),
                contentAlignment = Alignment.Center,
            ) {
                PulsingGlowRing(
                    modifier = Modifier.size(140.dp),
                    color = Indigo500,
                )
                Image(
                    painter = painterResource(Res.drawable.orto_logo),
                    contentDescription = strings.appName,
                    modifier = Modifier
                        .size(210.dp)
                        .scale(logoScale),
                    contentScale = ContentScale.Fit,
                )
            }

            Spacer(Modifier.height(24.dp))

            // While hidden, the text takes no height, so the centered column shifts up once the
            // name appears.
            AnimatedVisibility(
                visible = showName,
                enter = fadeIn(tween(500)) + slideInVertically(tween(500)) { it / 4 },
            ) {
                Text(
                    text = strings.appName,
                    color = Glass.onDarkPrimary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.displayLarge,
                )
            }

            Spacer(Modifier.height(10.dp))

            // Uses the same entrance as the name, started 220ms later by the timeline.
            AnimatedVisibility(
                visible = showTagline,
                enter = fadeIn(tween(500)) + slideInVertically(tween(500)) { it / 4 },
            ) {
                Text(
                    text = strings.splashTagline,
                    color = Glass.onDarkSecondary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
