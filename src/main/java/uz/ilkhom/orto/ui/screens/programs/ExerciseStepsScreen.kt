/*
 * Shows a paged walk-through of one exercise program: one page per step, then a completion page
 * where the user rates pain and writes notes before logging the session. ExerciseStepsScreen gets
 * a view model keyed by programId, collects its state and passes plain callbacks to
 * ExerciseStepsContent, which shows a loading view, an empty view or the pager. One pager state
 * drives the top progress bar, the pager and the bottom action bar, so all three always show the
 * same current page. Pain level and notes live in the view model state: the completion page reads
 * them back and reports edits through setPainLevel and setNotes, and the final button calls
 * submitProgress with the scheduleId.
 */
package uz.ilkhom.orto.ui.screens.programs

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import uz.ilkhom.orto.data.remote.dto.ExerciseStepDto
import uz.ilkhom.orto.data.remote.dto.UserProgramDto
import uz.ilkhom.orto.ui.components.EmptyState
import uz.ilkhom.orto.ui.components.GlassCard
import uz.ilkhom.orto.ui.components.GlassMediaFrame
import uz.ilkhom.orto.ui.components.GlassPageBackground
import uz.ilkhom.orto.ui.components.LoadingScreen
import uz.ilkhom.orto.ui.components.OrtoTopBar
import uz.ilkhom.orto.ui.i18n.LocalStrings
import uz.ilkhom.orto.ui.i18n.Strings
import uz.ilkhom.orto.ui.theme.ButtonPrimary
import uz.ilkhom.orto.ui.theme.Glass
import uz.ilkhom.orto.ui.theme.Indigo500
import uz.ilkhom.orto.ui.theme.Navy900
import uz.ilkhom.orto.ui.theme.OnButtonPrimary

/**
 * Index i of this list is pain level i in PainEmojiRow, so its eleven entries set the 0 to 10
 * scale that PainLevelCard shows as a value out of 10.
 */
private val PainEmojis = listOf("😄", "🙂", "😊", "😐", "😕", "😟", "😣", "😖", "😫", "😩", "😭")

/**
 * Connects the view model to the stateless content. The view model is built with programId as its
 * Koin parameter, while scheduleId is used only on submit. onFinish is not called here; it is
 * handed to submitProgress, so when it runs depends on the view model.
 */
@Composable
fun ExerciseStepsScreen(
    programId: Long,
    scheduleId: Long,
    onBackClick: () -> Unit,
    onFinish: () -> Unit,
    model: ExerciseStepsViewModel = koinViewModel { parametersOf(programId) },
) {
    // Each new state emission recomposes the content below with that snapshot.
    val state by model.state.collectAsState()

    ExerciseStepsContent(
        state = state,
        onBackClick = onBackClick,
        onPainChange = model::setPainLevel,
        onNotesChange = model::setNotes,
        onSubmitProgress = { model.submitProgress(scheduleId, onFinish) },
    )
}

/**
 * Everything shown comes from state, and every user action leaves through a callback. isLoading is
 * checked first, so a loading state still shows the spinner even if it carries a program; a null
 * program shows the empty state only when not loading.
 */
@Composable
private fun ExerciseStepsContent(
    state: ExerciseStepsState,
    onBackClick: () -> Unit,
    onPainChange: (Int) -> Unit,
    onNotesChange: (String) -> Unit,
    onSubmitProgress: () -> Unit,
) {
    val s = LocalStrings.current
    GlassPageBackground {
        Column(Modifier.fillMaxSize()) {
            OrtoTopBar(title = s.programExerciseStepsTitle, onBackClick = onBackClick)

            when {
                state.isLoading -> LoadingScreen()
                state.program == null -> EmptyState(title = s.programNoPlans, subtitle = s.programNoPlansSubtitle)
                else -> {
                    val program = state.program
                    // Steps with no orderNo count as 0 and so sort before step 1; sortedBy
                    // is stable, so steps with equal order keep the order they arrived in.
                    val steps = program.steps?.sortedBy { it.orderNo.orZero() } ?: emptyList()
                    // When the program's steps are null or empty, one step is built from the
                    // program itself, so effectiveSteps always has at least one entry and
                    // pageCount is at least 2.
                    val effectiveSteps = steps.ifEmpty { listOf(singleStepFromProgram(program)) }

                    // Button callbacks run outside composition, and animateScrollToPage is a
                    // suspend function, so page changes are launched in this scope tied to the
                    // composition.
                    val scope = rememberCoroutineScope()
                    // One page per step plus a final completion page.
                    val pageCount = effectiveSteps.size + 1
                    // The pager reads its size through this lambda; with three steps, pages 0 to 2
                    // are steps and page 3 is the completion page.
                    val pagerState = rememberPagerState(pageCount = { pageCount })

                    StepProgressIndicator(
                        page = pagerState.currentPage,
                        total = pageCount,
                        strings = s,
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    )

                    // weight(1f) gives the pager all the height left between the indicator and the
                    // action bar. Indices below effectiveSteps.size map straight to steps, and the
                    // single index after them is the completion page.
                    HorizontalPager(state = pagerState, modifier = Modifier.weight(1f)) { page ->
                        if (page < effectiveSteps.size) {
                            StepPage(
                                page = page,
                                total = effectiveSteps.size,
                                dto = effectiveSteps[page],
                                strings = s,
                            )
                        } else {
                            CompletionPage(
                                title = program.exerciseName,
                                painLevel = state.painLevel,
                                notes = state.notes,
                                onPainChange = onPainChange,
                                onNotesChange = onNotesChange,
                                strings = s,
                            )
                        }
                    }

                    // Both flags follow currentPage, so Back hides and Next turns into Finish
                    // whenever the current page changes, by swipe or by button.
                    val isLastPage = pagerState.currentPage == pageCount - 1
                    val isFirstPage = pagerState.currentPage == 0

                    // The bounds checks in onPrevious and onNext keep the target within 0 until
                    // pageCount. Each tap computes its target from currentPage at that moment and
                    // starts a separate animation.
                    BottomActionBar(
                        isFirstStep = isFirstPage,
                        isLastStep = isLastPage,
                        isSubmitting = state.isSubmitting,
                        isDone = state.isDone,
                        strings = s,
                        onPrevious = {
                            if (pagerState.currentPage > 0) scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
                        },
                        onNext = {
                            if (pagerState.currentPage < pageCount - 1) scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        },
                        onSubmit = onSubmitProgress,
                    )
                }
            }
        }
    }
}

/**
 * A null id marks this step as built on the client from the program's fields rather than received
 * as its own step; orderNo 1 puts it first.
 */
private fun singleStepFromProgram(program: UserProgramDto): ExerciseStepDto = ExerciseStepDto(
    id = null,
    orderNo = 1,
    name = program.exerciseName,
    description = program.exerciseDescription,
    fileDownloadPath = program.exerciseFileDownloadPath,
)

/**
 * Turns the zero-based page into a one-based label, a whole-number percentage and a bar fraction.
 * With total 4, page 0 gives 1 of 4, 1*100/4 = 25% and fraction 0.25, and page 3 gives 4 of 4 and
 * 100%. The percentage uses integer division, so with total 3, page 0 shows 33%. The only caller
 * passes a total of at least 2.
 */
@Composable
private fun StepProgressIndicator(
    page: Int,
    total: Int,
    strings: Strings,
    modifier: Modifier = Modifier,
) {
    val currentOneBased = page + 1
    // coerceIn keeps the fill inside its track even if page runs past total, and coerceAtMost caps
    // the label the same way.
    val fraction = (currentOneBased / total.toFloat()).coerceIn(0f, 1f)
    // Each time the page changes, the bar width animates toward the new fraction over 500 ms
    // instead of jumping.
    val animated by animateFloatAsState(fraction, tween(500), label = "stepProgress")

    Column(modifier.fillMaxWidth()) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                strings.programStepXOfY(currentOneBased.coerceAtMost(total), total),
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.SemiBold,
                color = Glass.textSecondary,
            )
            Text(
                "${(currentOneBased * 100 / total)}%",
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Bold,
                color = Indigo500,
            )
        }
        Spacer(Modifier.height(10.dp))
        // The outer box is the full-width track, and the inner box fills the animated fraction of
        // it from the start edge.
        Box(
            Modifier.fillMaxWidth().height(8.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(Navy900.copy(alpha = 0.10f)),
        ) {
            Box(
                Modifier.fillMaxWidth(animated).fillMaxHeight()
                    .clip(RoundedCornerShape(4.dp))
                    .background(Indigo500),
            )
        }
    }
}

/**
 * One step page: the image with a badge over its top-start corner, then the title and description,
 * all in a vertically scrolling column. total counts steps only, so on the first of three steps
 * the badge reads 1/3, while the top indicator, which also counts the completion page, reads 1 of
 * 4.
 */
@Composable
internal fun StepPage(
    page: Int,
    total: Int,
    dto: ExerciseStepDto,
    strings: Strings,
) {
    val scroll = rememberScrollState()

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(scroll)
            .padding(horizontal = 20.dp),
    ) {
        Spacer(Modifier.height(4.dp))

        Box(Modifier.fillMaxWidth()) {
            // A blank path becomes null here, so StepHeroImage shows its placeholder icon instead
            // of trying to load it.
            StepHeroImage(url = dto.fileDownloadPath?.takeIf { it.isNotBlank() }, contentDescription = dto.title)
            StepBadge(
                text = strings.exerciseStepN(page + 1),
                progress = "${page + 1}/$total",
                modifier = Modifier.align(Alignment.TopStart).padding(16.dp),
            )
        }

        Spacer(Modifier.height(22.dp))

        // A null title leaves out the heading entirely; a blank but non-null title still gets a
        // Text.
        dto.title?.let {
            Text(
                it,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = Glass.textPrimary,
            )
        }
        // The description and its spacer appear only for non-blank text, so a step with no
        // description leaves no gap.
        if (!dto.description.isNullOrBlank()) {
            Spacer(Modifier.height(14.dp))
            Text(dto.description, style = MaterialTheme.typography.bodyLarge, color = Glass.textSecondary)
        }

        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Shows the step image inside a frame of fixed aspect, or a faint icon when there is no url. The
 * url is checked again here, so a blank string falls back to the icon even if a caller did not
 * filter it.
 */
@Composable
private fun StepHeroImage(url: String?, contentDescription: String?) {
    GlassMediaFrame(Modifier.aspectRatio(1.4545455f)) {
        if (url != null && url.isNotBlank()) {
            // ContentScale.Fit with inner padding keeps the whole image visible in the frame,
            // leaving empty space rather than cropping when the shapes differ.
            AsyncImage(
                model = url,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize().padding(20.dp),
                contentScale = ContentScale.Fit,
            )
        } else {
            // The icon is only decorative, so it has no content description.
            Icon(
                Icons.Default.FitnessCenter,
                null,
                Modifier.size(52.dp),
                Color.White.copy(alpha = 0.32f),
            )
        }
    }
}

/**
 * Pill-shaped label. The 999.dp radius is larger than half the badge height, and Compose clamps
 * corner sizes to that half, so both ends come out fully round. It holds a dot, the step label and
 * the short position text.
 */
@Composable
private fun StepBadge(text: String, progress: String, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(999.dp),
        color = Color.White.copy(alpha = 0.94f),
        shadowElevation = 6.dp,
    ) {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(8.dp).clip(CircleShape).background(Indigo500))
            Spacer(Modifier.width(8.dp))
            Text(text, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold, color = Navy900)
            Spacer(Modifier.width(8.dp))
            Text(progress, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Medium, color = Glass.textMuted)
        }
    }
}

/**
 * Last pager page, where the session is rated. It holds no state of its own: painLevel and notes
 * are shown as given, and each change goes out through onPainChange or onNotesChange, so the
 * screen shows whatever the caller passes back.
 */
@Composable
internal fun CompletionPage(
    title: String?,
    painLevel: Int,
    notes: String,
    onPainChange: (Int) -> Unit,
    onNotesChange: (String) -> Unit,
    strings: Strings,
) {
    val scroll = rememberScrollState()
    val focusManager = LocalFocusManager.current
    // imePadding comes after verticalScroll, so the keyboard height is added inside the scrolled
    // content and the notes field can be scrolled up above the keyboard.
    Column(
        Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // A tap on the page clears focus, which takes it off the notes field;
                // detectTapGestures reacts only to taps, so drags still reach verticalScroll.
                detectTapGestures(onTap = { focusManager.clearFocus() })
            }
            .verticalScroll(scroll)
            .imePadding()
            .padding(horizontal = 20.dp),
    ) {
        Spacer(Modifier.height(8.dp))

        SuccessCard(strings)

        Spacer(Modifier.height(22.dp))

        title?.let {
            Text(it, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = Glass.textPrimary)
            Spacer(Modifier.height(6.dp))
        }
        Text(strings.progressLogSubtitle, style = MaterialTheme.typography.bodyLarge, color = Glass.textSecondary)

        Spacer(Modifier.height(22.dp))

        PainLevelCard(painLevel = painLevel, onChange = onPainChange, strings = strings)

        Spacer(Modifier.height(18.dp))

        Text(
            strings.progressNotesTitle,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold,
            color = Navy900,
        )
        Spacer(Modifier.height(8.dp))
        // Controlled field: its text is always notes from state, so a keystroke shows only after
        // the caller stores it and passes it back. The field grows from three to five lines, then
        // scrolls inside itself.
        OutlinedTextField(
            value = notes,
            onValueChange = onNotesChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(strings.progressNotesPlaceholder, color = Navy900.copy(alpha = 0.45f)) },
            maxLines = 5,
            minLines = 3,
            shape = RoundedCornerShape(18.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = Navy900,
                unfocusedTextColor = Navy900,
                focusedContainerColor = Color.White,
                unfocusedContainerColor = Color.White,
                cursorColor = Indigo500,
                focusedBorderColor = Indigo500,
                unfocusedBorderColor = Indigo500.copy(alpha = 0.35f),
            ),
        )

        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Banner confirming the steps are done, in a media frame 3.4 times as wide as it is tall. Its
 * white text is drawn straight over the frame's background.
 */
@Composable
private fun SuccessCard(strings: Strings) {
    GlassMediaFrame(Modifier.fillMaxWidth().aspectRatio(3.4f)) {
        Row(Modifier.fillMaxWidth().padding(20.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(
                Modifier.size(48.dp).clip(CircleShape).background(Indigo500),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Default.Check, null, Modifier.size(26.dp), tint = OnButtonPrimary)
            }
            Spacer(Modifier.width(16.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    strings.programWellDone,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    strings.progressLogSubtitle,
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.White.copy(alpha = 0.78f),
                    maxLines = 2,
                )
            }
        }
    }
}

/**
 * Groups the pain scale: a title with a chip showing the current level out of 10, the emoji row,
 * and the two end labels. The chip's text, fill and outline take painColor of the current level,
 * so they change colour as the level moves.
 */
@Composable
private fun PainLevelCard(painLevel: Int, onChange: (Int) -> Unit, strings: Strings) {
    val accent = painColor(painLevel)
    GlassCard(Modifier.fillMaxWidth(), PaddingValues(20.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                strings.progressPainLevelTitle,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = Navy900,
                modifier = Modifier.weight(1f),
            )
            Surface(
                shape = RoundedCornerShape(999.dp),
                color = accent.copy(alpha = 0.16f),
                border = BorderStroke(1.dp, accent.copy(alpha = 0.45f)),
            ) {
                Row(Modifier.padding(horizontal = 12.dp, vertical = 5.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "${strings.progressPainUnit} $painLevel/10",
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.SemiBold,
                        color = accent,
                    )
                }
            }
        }

        Spacer(Modifier.height(18.dp))

        PainEmojiRow(
            selected = painLevel,
            onChange = onChange,
        )

        Spacer(Modifier.height(14.dp))

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // weight(1f) on the left label pushes the right label to the far end, so the two
            // labels sit under the ends of the emoji row.
            Text(strings.progressPainNone, style = MaterialTheme.typography.labelMedium, color = Navy900.copy(alpha = 0.55f), modifier = Modifier.weight(1f))
            Text(strings.progressPainSevere, style = MaterialTheme.typography.labelMedium, color = Navy900.copy(alpha = 0.55f))
        }
    }
}

/**
 * Lays out one equal-width circular cell per PainEmojis entry, and each cell's index is the pain
 * level it sets. A cell is active only when its index equals selected, so a selected value outside
 * 0 to 10 highlights no cell.
 */
@Composable
private fun PainEmojiRow(selected: Int, onChange: (Int) -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PainEmojis.forEachIndexed { idx, emoji ->
            val active = idx == selected
            val emphasisColor = painColor(idx)
            // The list has a fixed size, so these per-cell animations are called in the same order
            // on every composition. Over 180 ms the active cell grows to 1.05 and the rest shrink
            // to 0.88.
            val scale by animateFloatAsState(
                targetValue = if (active) 1.05f else 0.88f,
                animationSpec = tween(180),
                label = "emojiScale",
            )
            // weight and aspectRatio make every cell a square of equal width. scale comes before
            // clip and background, so the circle, fill and border scale with the emoji while the
            // layout size stays fixed. The clickable has no indication, so scale and border are
            // the only feedback on a tap.
            Box(
                Modifier
                    .weight(1f)
                    .aspectRatio(1f)
                    .scale(scale)
                    .clip(CircleShape)
                    .then(
                        if (active) {
                            // Only the active cell gets a tinted fill and a border, both in
                            // painColor of its own index.
                            Modifier
                                .background(emphasisColor.copy(alpha = 0.16f))
                                .border(BorderStroke(1.5.dp, emphasisColor), CircleShape)
                        } else {
                            Modifier
                        },
                    )
                    .clickable(
                        indication = null,
                        interactionSource = remember { MutableInteractionSource() },
                        onClick = { onChange(idx) },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Text(emoji, fontSize = if (active) 22.sp else 18.sp)
            }
        }
    }
}

/**
 * Maps a level onto a blend of good, mid and bad. The level becomes t in 0 to 1; the lower half
 * blends good into mid and the upper half blends mid into bad. Level 3 gives t 0.3, which is 0.6
 * of the way from good to mid. Level 5 gives exactly mid, and level 8 is 0.6 of the way from mid
 * to bad. Levels below 0 or above 10 clamp to good or bad.
 */
private fun painColor(level: Int): Color {
    val good = Color(0xFF22C55E)
    val mid = Color(0xFFF59E0B)
    val bad = Color(0xFFEF4444)
    val t = (level / 10f).coerceIn(0f, 1f)
    return if (t < 0.5f) lerp(good, mid, t * 2f) else lerp(mid, bad, (t - 0.5f) * 2f)
}

/**
 * Back and primary actions for the pager. On the first page Back is not shown, and the primary
 * button then takes the full width through its weight. The primary button advances on step pages
 * and submits on the last page.
 */
@Composable
private fun BottomActionBar(
    isFirstStep: Boolean,
    isLastStep: Boolean,
    isSubmitting: Boolean,
    isDone: Boolean,
    strings: Strings,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSubmit: () -> Unit,
) {
    // Bottom padding equal to the navigation bar height keeps the buttons clear of the system
    // navigation bar.
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    Row(
        Modifier.fillMaxWidth()
            .padding(bottom = bottomInset)
            .padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        if (!isFirstStep) {
            OutlinedButton(
                onClick = onPrevious,
                modifier = Modifier.weight(1f).height(54.dp),
                shape = RoundedCornerShape(18.dp),
                border = BorderStroke(1.5.dp, ButtonPrimary.copy(alpha = 0.55f)),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = Color.White,
                    contentColor = Navy900,
                ),
            ) {
                Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft, null, Modifier.size(22.dp))
                Spacer(Modifier.width(4.dp))
                Text(strings.commonBack, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
            }
        }

        // Enabled unless a submission is running. On the last page it is also enabled only until
        // isDone is set, while on step pages isDone has no effect. Trace for the last page with
        // isSubmitting false and isDone true: !false is true, and (!true || !true) is false, so
        // enabled is false.
        Button(
            onClick = if (isLastStep) onSubmit else onNext,
            modifier = Modifier.weight(1f).height(54.dp),
            enabled = !isSubmitting && (!isLastStep || !isDone),
            shape = RoundedCornerShape(18.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = ButtonPrimary,
                contentColor = OnButtonPrimary,
                disabledContainerColor = ButtonPrimary.copy(alpha = 0.5f),
                disabledContentColor = OnButtonPrimary.copy(alpha = 0.7f),
            ),
            elevation = ButtonDefaults.buttonElevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
        ) {
            when {
                // While the last page is submitting, a spinner replaces the label, and the enabled
                // rule above disables the button at the same time.
                isLastStep && isSubmitting -> CircularProgressIndicator(Modifier.size(20.dp), OnButtonPrimary, strokeWidth = 2.5.dp)
                isLastStep -> {
                    Icon(Icons.Default.Check, null, Modifier.size(20.dp))
                    Spacer(Modifier.width(8.dp))
                    Text(strings.programFinishTodayExercise, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold, maxLines = 1)
                }
                else -> {
                    Text(strings.programNextStep, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.width(4.dp))
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(22.dp))
                }
            }
        }
    }
}

/**
 * Treats a missing orderNo as 0 for sorting only.
 */
private fun Int?.orZero() = this ?: 0
