/*
 * Shows one exercise as a swipeable flow and turns it into a program plan. A view model obtained
 * through Koin with the exercise id exposes state, which the screen collects. Until an exercise is
 * present, the screen shows a loading indicator or an error. Once loaded, the steps are sorted
 * into a horizontal pager with an intro page, one page per step and a final plan page. The plan
 * page's sliders and time rows pass edits back through view model setters. A bottom bar either
 * scrolls the pager or, on the last page, calls createProgram, and the screen calls
 * onProgramCreated when state reports programCreated.
 */
package uz.ilkhom.orto.ui.screens.exercises

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccessTime
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Repeat
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import uz.ilkhom.orto.data.remote.dto.ExerciseDto
import uz.ilkhom.orto.data.remote.dto.ExerciseStepDto
import uz.ilkhom.orto.data.remote.dto.LocalTimeDto
import uz.ilkhom.orto.ui.components.EmptyState
import uz.ilkhom.orto.ui.components.GlassCard
import uz.ilkhom.orto.ui.components.GlassMediaFrame
import uz.ilkhom.orto.ui.components.GlassOverline
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.components.GlassSectionHeader
import uz.ilkhom.orto.ui.components.GlassValuePill
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.theme.ButtonPrimary
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Indigo700
import uz.ilkhom.orto.ui.theme.Navy900
import uz.ilkhom.orto.ui.theme.OnButtonPrimary

/**
 * A swipeable flow: intro, one page per exercise step, then plan creation.
 * The top bar's back button calls [onBackClick]; the bottom bar walks the pager.
 */
@Composable
fun ExerciseDetailScreen(
    exerciseId: Long,
    onBackClick: () -> Unit,
    onProgramCreated: () -> Unit,
    viewModel: ExerciseDetailViewModel = koinViewModel { parametersOf(exerciseId) },
) {
    // collectAsState recomposes the screen on every new state the view model emits, and every
    // branch below reads from this one snapshot.
    val state by viewModel.state.collectAsState()
    val strings = LocalStrings.current

    // A LaunchedEffect keyed on Unit runs once each time this branch enters composition. Later
    // recompositions with programCreated still true therefore call onProgramCreated only once, not
    // on every recomposition.
    if (state.programCreated) {
        LaunchedEffect(Unit) { onProgramCreated() }
    }

    // Copying the delegated state property into a local val lets the null check smart-cast
    // exercise for the rest of the function.
    val exercise = state.exercise
    if (exercise == null) {
        GlassPageBackground {
            Column(Modifier.fillMaxSize()) {
                OrtoTopBar(title = strings.exerciseDetailTitle, onBackClick = onBackClick)
                // A spinner shows while loading. When loading has finished with no exercise, the
                // empty state shows the error message from state, falling back to the generic
                // subtitle when error is null.
                if (state.isLoading) LoadingScreen()
                else EmptyState(
                    title = strings.exerciseLoadErrorTitle,
                    subtitle = state.error ?: strings.exerciseLoadErrorSubtitle,
                )
            }
        }
        // Returning here means the pager state and coroutine scope below are only remembered once
        // an exercise is present.
        return
    }

    // A null step list becomes empty, and steps with no orderNumber sort last. For example, orders
    // [3, null, 1] become [1, 3, null], and sortedBy keeps equal orders in their received order.
    // With no steps the pager has just two pages: intro and plan.
    val steps = (exercise.steps ?: emptyList()).sortedBy { it.orderNumber ?: Int.MAX_VALUE }
    // 0: intro, 1..N: each step, N+1: plan creation
    val pageCount = steps.size + 2
    // The plan page is the last index. For example, 3 steps give pageCount 5, pages 0 to 4, and
    // planPage 4.
    val planPage = steps.size + 1
    // The page count is passed as a lambda so the pager reads the current count whenever it
    // changes.
    val pagerState = rememberPagerState(pageCount = { pageCount })
    // Click handlers are not suspend functions, so the animated scroll calls are launched in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()

    GlassPageBackground {
        Column(Modifier.fillMaxSize()) {
            OrtoTopBar(title = strings.exerciseDetailTitle, onBackClick = onBackClick)

            // weight(1f) gives the pager all the height the top and bottom bars leave free.
            HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                when {
                    page == 0 -> IntroPage(exercise)
                    // Page k maps to steps[k - 1], and k also serves as the 1-based step number in
                    // that page's overline.
                    page in 1..steps.size -> StepPage(page, steps.size, steps[page - 1])
                    else -> PlanPage(
                        durationDays = state.durationDays,
                        sessionsPerDay = state.sessionsPerDay,
                        intervals = state.times,
                        onSetDays = viewModel::setDurationDays,
                        onSetSessions = viewModel::setSessionsPerDay,
                        onTimeSet = viewModel::setSessionTime,
                    )
                }
            }

            // onNext on the plan page calls createProgram instead of scrolling, so the pager is
            // never asked to move past its last page. onPrev is only reachable when the Back
            // button is shown, which is never on page 0. The bar derives its own plan page as
            // pageCount - 1, matching planPage here.
            BottomActionBar(
                currentPage = pagerState.currentPage,
                pageCount = pageCount,
                creating = state.isCreating,
                onPrev = { scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) } },
                onNext = {
                    if (pagerState.currentPage == planPage) viewModel.createProgram()
                    else scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                },
            )
        }
    }
}

/**
 * Intro page: a scrollable column with the hero image, an optional category chip, the exercise
 * name and an optional description card.
 */
@Composable
internal fun IntroPage(exercise: ExerciseDto) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
    ) {
        Spacer(Modifier.height(4.dp))

        HeroImage(url = exercise.fileDownloadPath, contentDescription = exercise.name)
        Spacer(Modifier.height(22.dp))

        // The chip appears only when categoryName is non-null. A 999.dp corner radius makes the
        // clip and border a full pill at any height.
        exercise.categoryName?.let {
            Box(
                Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(Indigo500.copy(alpha = 0.16f))
                    .border(BorderStroke(1.dp, Indigo500.copy(alpha = 0.42f)), RoundedCornerShape(999.dp))
                    .padding(horizontal = 12.dp, vertical = 5.dp),
            ) {
                Text(
                    text = it,
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.SemiBold,
                    color = Indigo700,
                )
            }
            // This spacer sits inside the let block, so the gap before the name exists only when
            // the chip does.
            Spacer(Modifier.height(14.dp))
        }

        // A null name renders as empty text and still takes up its line.
        Text(
            text = exercise.name ?: "",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = Glass.textPrimary,
        )

        // A null or blank description skips both the spacer and the card, so no empty card is
        // drawn.
        if (!exercise.description.isNullOrBlank()) {
            Spacer(Modifier.height(20.dp))
            GlassCard(contentPadding = PaddingValues(horizontal = 18.dp, vertical = 16.dp)) {
                Text(
                    text = exercise.description,
                    style = MaterialTheme.typography.bodyLarge,
                    color = Glass.textPrimary,
                )
            }
        }

        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Step page: index is the 1-based step number and total is the number of steps, both used only for
 * the overline.
 */
@Composable
internal fun StepPage(index: Int, total: Int, step: ExerciseStepDto) {
    val strings = LocalStrings.current
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp),
    ) {
        Spacer(Modifier.height(4.dp))
        HeroImage(url = step.fileDownloadPath, contentDescription = step.title)
        Spacer(Modifier.height(10.dp))

        // For example, the second of five steps passes (2, 5) to exerciseStepOverline.
        GlassOverline(text = strings.exerciseStepOverline(index, total))
        Spacer(Modifier.height(8.dp))

        // A step with no title shows no heading, and the overline follows straight after.
        step.title?.let {
            Text(
                text = it,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = Glass.textPrimary,
            )
        }
        if (!step.description.isNullOrBlank()) {
            Spacer(Modifier.height(14.dp))
            GlassCard(contentPadding = PaddingValues(horizontal = 18.dp, vertical = 16.dp)) {
                Text(
                    text = step.description,
                    style = MaterialTheme.typography.bodyLarge,
                    color = Glass.textPrimary,
                )
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}

/** Glass media frame holding the hero image, or a placeholder icon when there is no URL. */
@Composable
private fun HeroImage(url: String?, contentDescription: String?) {
    // The 4:3 aspect ratio keeps the frame the same size whether it shows an image or the
    // placeholder. ContentScale.Fit inside 20.dp padding scales the whole image to fit, so it is
    // never cropped.
    GlassMediaFrame(modifier = Modifier.aspectRatio(4f / 3f)) {
        if (!url.isNullOrBlank()) {
            AsyncImage(
                model = url,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize().padding(20.dp),
                contentScale = ContentScale.Fit,
            )
        } else {
            Icon(
                Icons.Default.FitnessCenter,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                tint = Color.White.copy(alpha = 0.32f),
            )
        }
    }
}

/**
 * Plan page: it keeps no plan data of its own. The values it shows come from the caller, and every
 * change leaves through the three callbacks, so the sliders and times move only when the caller
 * passes new values back.
 */
@Composable
internal fun PlanPage(
    durationDays: Int,
    sessionsPerDay: Int,
    intervals: List<LocalTimeDto>,
    onSetDays: (Int) -> Unit,
    onSetSessions: (Int) -> Unit,
    onTimeSet: (index: Int, hour: Int, minute: Int) -> Unit,
) {
    val strings = LocalStrings.current
    // editingIndex is the row whose time is being edited, and null means no dialog is open.
    var editingIndex by remember { mutableStateOf<Int?>(null) }
    // For example, 14 days with 3 sessions per day gives 42, which the overline shows next to the
    // day count.
    val totalSessions = durationDays * sessionsPerDay

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp, vertical = 24.dp),
    ) {
        GlassOverline(text = strings.planOverline(durationDays, totalSessions))
        Spacer(Modifier.height(10.dp))
        Text(
            text = strings.planCreateTitle,
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold,
            color = Glass.textPrimary,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = strings.planCreateSubtitle,
            style = MaterialTheme.typography.bodyLarge,
            color = Glass.textSecondary,
        )

        Spacer(Modifier.height(28.dp))
        GlassCard {
            // Each slider reports integers within its min and max constants through the matching
            // callback.
            SliderControl(Icons.Default.CalendarMonth, strings.planDurationDays, durationDays, DURATION_MIN_DAYS, DURATION_MAX_DAYS, onSetDays)
        }
        Spacer(Modifier.height(14.dp))
        GlassCard {
            SliderControl(Icons.Default.Repeat, strings.planSessionsPerDayLabel, sessionsPerDay, SESSIONS_MIN, SESSIONS_MAX, onSetSessions)
        }

        // The times card appears only when there are intervals. Its row count follows
        // intervals.size, not sessionsPerDay.
        if (intervals.isNotEmpty()) {
            Spacer(Modifier.height(14.dp))
            GlassCard {
                GlassSectionHeader(icon = Icons.Default.AccessTime, title = strings.planSessionTimesTitle)
                Spacer(Modifier.height(10.dp))
                intervals.forEachIndexed { i, interval ->
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(
                            Modifier
                                .size(26.dp)
                                .clip(CircleShape)
                                .background(Indigo500.copy(alpha = 0.16f))
                                .border(BorderStroke(1.dp, Indigo500.copy(alpha = 0.38f)), CircleShape),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The badge shows the 1-based session number, matching the number
                            // passed to planSessionLabel.
                            Text(
                                "${i + 1}",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.Bold,
                                color = Indigo700,
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        // hhmm zero-pads the time, so 7:05 is shown as 07:05.
                        Text(
                            text = strings.planSessionLabel(i + 1, hhmm(interval)),
                            style = MaterialTheme.typography.bodyMedium,
                            color = Glass.textSecondary,
                            modifier = Modifier.weight(1f),
                        )
                        // Tapping sets editingIndex to this row, which opens the time dialog below
                        // on the next recomposition.
                        TextButton(onClick = { editingIndex = i }) {
                            Text(
                                strings.okText,
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.SemiBold,
                                color = Indigo500,
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.height(24.dp))
    }

    // The dialog is composed outside the scrolling column. If idx no longer exists in intervals,
    // the picker starts at 08:00. Confirm sends the index, hour and minute and then closes the
    // dialog, while dismiss only closes it.
    editingIndex?.let { idx ->
        val current = intervals.getOrNull(idx) ?: LocalTimeDto(8, 0)
        TimePickerDialog(
            initialHour = current.hour,
            initialMinute = current.minute,
            onDismiss = { editingIndex = null },
            onConfirm = { h, m ->
                onTimeSet(idx, h, m)
                editingIndex = null
            },
        )
    }
}

/**
 * An integer slider with a header that shows the current value in a pill and the range ends
 * underneath.
 */
@Composable
private fun SliderControl(
    icon: ImageVector,
    label: String,
    value: Int,
    min: Int,
    max: Int,
    onChange: (Int) -> Unit,
) {
    GlassSectionHeader(icon = icon, title = label) {
        GlassValuePill(text = "$value")
    }
    Spacer(Modifier.height(6.dp))
    // steps = max - min - 1 inner stops gives one position per integer; for example, min 1 and max
    // 7 give 5 inner stops and positions 1 to 7. coerceAtLeast(0) covers ranges where max - min is
    // 1 or less. roundToInt snaps the float to the nearest integer, and onChange can fire
    // repeatedly with the same value during a drag.
    Slider(
        value = value.toFloat(),
        onValueChange = { onChange(it.roundToInt()) },
        valueRange = min.toFloat()..max.toFloat(),
        steps = (max - min - 1).coerceAtLeast(0),
        colors = SliderDefaults.colors(
            thumbColor = Indigo500,
            activeTrackColor = Indigo500,
            activeTickColor = Color.Transparent,
            inactiveTrackColor = Navy900.copy(alpha = 0.15f),
            inactiveTickColor = Color.Transparent,
        ),
    )
    // The range ends shown under the track are the same min and max that bound the slider.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text("$min", style = MaterialTheme.typography.labelSmall, color = Glass.textMuted)
        Text("$max", style = MaterialTheme.typography.labelSmall, color = Glass.textMuted)
    }
}

/**
 * A bottom bar with page dots and the Back and primary buttons. It takes the last page as the plan
 * page.
 */
@Composable
private fun BottomActionBar(
    currentPage: Int,
    pageCount: Int,
    creating: Boolean,
    onPrev: () -> Unit,
    onNext: () -> Unit,
) {
    val strings = LocalStrings.current
    val isFirst = currentPage == 0
    val planPage = pageCount - 1
    val isPlan = currentPage == planPage
    // Bottom padding from the navigation bar inset keeps the buttons clear of the system
    // navigation bar.
    val navBarPadding = WindowInsets.navigationBars.asPaddingValues()

    Column(Modifier.fillMaxWidth().padding(bottom = navBarPadding.calculateBottomPadding())) {
        // Page dots.
        Row(
            Modifier.fillMaxWidth().padding(vertical = 14.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // One dot per page; the active dot widens from 7.dp to 22.dp.
            repeat(pageCount) { i ->
                val active = i == currentPage
                Box(
                    Modifier
                        .padding(horizontal = 4.dp)
                        .size(width = if (active) 22.dp else 7.dp, height = 7.dp)
                        .clip(RoundedCornerShape(4.dp))
                        .background(if (active) Indigo500 else Navy900.copy(alpha = 0.18f)),
                )
            }
        }

        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Back is hidden on the first page, so the primary button's weight makes it fill the
            // row alone.
            if (!isFirst) {
                OutlinedButton(
                    onClick = onPrev,
                    modifier = Modifier.weight(1f).height(54.dp),
                    shape = RoundedCornerShape(18.dp),
                    colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White, contentColor = Navy900),
                    border = BorderStroke(1.dp, ButtonPrimary.copy(alpha = 0.45f)),
                ) {
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, contentDescription = null, modifier = Modifier.size(22.dp))
                    Spacer(Modifier.width(4.dp))
                    Text(strings.commonBack, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
                }
            }
            // Primary action: next page, or create the program on the plan page.
            Box(
                Modifier
                    .weight(1f)
                    .height(54.dp)
                    .shadow(elevation = 16.dp, shape = RoundedCornerShape(18.dp), ambientColor = ButtonPrimary.copy(alpha = 0.25f), spotColor = ButtonPrimary.copy(alpha = 0.45f))
                    .clip(RoundedCornerShape(18.dp))
                    .background(ButtonPrimary)
                    .clickable(enabled = !creating, onClick = onNext),
                contentAlignment = Alignment.Center,
            ) {
                // The spinner replaces the label only on the plan page while creating. The
                // clickable above is disabled whenever creating is true, whatever the page.
                if (isPlan && creating) {
                    CircularProgressIndicator(Modifier.size(20.dp), color = OnButtonPrimary, strokeWidth = 2.5.dp)
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The label and icon switch together, so the plan page shows the
                        // start-program text with a check mark.
                        Text(
                            if (isPlan) strings.planStartProgram else strings.programNextStep,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold,
                            color = OnButtonPrimary,
                        )
                        Spacer(Modifier.width(4.dp))
                        Icon(
                            if (isPlan) Icons.Default.Check else Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = null,
                            modifier = Modifier.size(if (isPlan) 18.dp else 22.dp),
                            tint = OnButtonPrimary,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The picker runs in 24-hour mode, and the chosen hour and minute are read from the state only
 * when confirm is pressed. The dialog leaves composition whenever editingIndex is null, so each
 * opening builds fresh state from the initial values passed in.
 */
@Composable
private fun TimePickerDialog(initialHour: Int, initialMinute: Int, onDismiss: () -> Unit, onConfirm: (hour: Int, minute: Int) -> Unit) {
    val strings = LocalStrings.current
    val state = rememberTimePickerState(initialHour = initialHour, initialMinute = initialMinute, is24Hour = true)
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { onConfirm(state.hour, state.minute) }) { Text(strings.commonOk) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(strings.commonCancel) } },
        text = { Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { TimePicker(state = state) } },
    )
}

/**
 * Pads hour and minute to two digits, so hour 9 and minute 5 give 09:05. Values with more than two
 * digits are not truncated.
 */
internal fun hhmm(t: LocalTimeDto): String =
    "${t.hour.toString().padStart(2, '0')}:${t.minute.toString().padStart(2, '0')}"
