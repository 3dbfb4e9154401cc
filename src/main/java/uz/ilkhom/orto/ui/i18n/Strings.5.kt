package uz.ilkhom.orto.ui.i18n

// Localized UI strings for one app language.
data class Strings(
    // ── Bottom navigation tabs ────────────────────────────────────────────────
    val navHome: String,
    val navMyPlan: String,
    val navStats: String,
    val navProfile: String,

    // ── Profile screen ────────────────────────────────────────────────────────
    val profileLanguage: String,
    val profileSignOut: String,
    val profileVersion: String,
    val profileSelectLanguage: String,
    val profileLogoutConfirmTitle: String,
    val profileLogoutConfirmMessage: String,
    val profileLogoutConfirmAction: String,
    val profileDeleteAccount: String,
    val profileDeleteAccountConfirmTitle: String,
    val profileDeleteAccountConfirmMessage: String,
    val profileDeleteAccountConfirmAction: String,

    // ── Common ────────────────────────────────────────────────────────────────
    val commonCancel: String,
    val commonBack: String,

    // ── Language names ────────────────────────────────────────────────────────
    val langUz: String,
    val langRu: String,
    val langEn: String,

    // ── Coming soon ───────────────────────────────────────────────────────────
    val comingSoonTitle: String,
    val comingSoonSubtitle: String,

    // ── My Plan ───────────────────────────────────────────────────────────────
    val programNoPlans: String,
    val programNoPlansSubtitle: String,
    val programDuration: String,
    val programSessions: String,
    val programProgress: String,
    val programDaysFormat: (Int) -> String,
    val programSessionsPerDay: (Int) -> String,
    val programStarted: String,
    val programEnds: String,
    val programReminderTimes: String,
    val programNoReminderTimes: String,
    val programSchedules: String,
    val programArchiveTitle: String,
    val programArchiveEmptyTitle: String,
    val programArchiveEmptySubtitle: String,
    val programStatusActive: String,
    val programStatusCompleted: String,
    val programStatusCancelled: String,
    val programStatusPaused: String,

    // ── Cancel program ────────────────────────────────────────────────────────
    val planCancel: String,
    val planCancelConfirmTitle: String,
    val planCancelConfirmMessage: String,
    val planCancelledToast: String,
    val programCreatedToast: String,
    val commonSomethingWrong: String,

    // ── Schedule statuses ─────────────────────────────────────────────────────
    val scheduleStatusDone: String,
    val scheduleStatusPending: String,
    val scheduleStatusMissed: String,
    val scheduleStatusSkipped: String,
    val scheduleStatusDelayed: String,

    // ── Reminder alert ────────────────────────────────────────────────────────
    val programStartTodayExercises: String,
    val reminderStart: String,
    val reminderLater: String,
    val reminderSnoozeTitle: String,
    val reminderSnoozeOption: (Int) -> String,

    // ── Program context ───────────────────────────────────────────────────────
    val programExerciseStepsTitle: String,
    val programStepXOfY: (Int, Int) -> String,
    val exerciseStepN: (Int) -> String,
    val programNextStep: String,
    val programFinishTodayExercise: String,
    val programWellDone: String,

    // ── Progress log ──────────────────────────────────────────────────────────
    val progressLogSubtitle: String,
    val progressPainLevelTitle: String,
    val progressPainLevelValue: (Int) -> String,
    val progressPainNone: String,
    val progressPainSevere: String,
    val progressNotesTitle: String,
    val progressNotesPlaceholder: String,
    val progressCompletedToast: String,
    val progressQueuedOfflineToast: String,

    // ── Stats screen ──────────────────────────────────────────────────────────
    val statsTitle: String,
    val statsSubtitle: String,
    val statsActivity: String,
    val statsPrograms: String,
    val statsNoPrograms: String,
    val statsStreakLabel: String,
    val statsWeekShort: String,
    val statsTotalShort: String,
    val statsAchievementsTitle: String,
    val statsLocked: String,
    val statsXOfYSessions: (Int, Int) -> String,
    val statsAchievementCatalog: List<AchievementText>,

    // ── Notifications screen ──────────────────────────────────────────────────
    val notificationsTitle: String,
    val notificationsMarkAllRead: String,
    val notificationsEmptyTitle: String,
    val notificationsEmptySubtitle: String,

    // ── App / splash ──────────────────────────────────────────────────────────
    val appName: String,
    val splashTagline: String,

    // ── Chat ──────────────────────────────────────────────────────────────────
    val chatTitle: String,
    val chatSubtitle: String,
    val chatEmpty: String,
    val chatEmptySub: String,
    val chatInputHint: String,
    val chatSend: String,
    val chatToday: String,
    val chatYesterday: String,

    // ── Login / Auth ──────────────────────────────────────────────────────────
    val authWelcomeBack: String,
    val authSignInSubtitle: String,

    val authSignIn: String,
    val authNoAccount: String,
    val authSignUp: String,
    val authCreateAccount: String,
    val authSignUpSubtitle: String,
    val authFirstName: String,
    val authLastName: String,
    val authPhone: String,
    val authBirthdate: String,
    val authPassword: String,
    val authRegion: String,
    val authDistrict: String,
    val authGender: String,
    val authTelegramTitle: String,
    val authTelegramInstructions: String,
    val authSendCode: String,
    val authResendCode: String,
    val authOpenTelegram: String,
    val authShowQr: String,
    val authHideQr: String,
    val authScanQrHint: String,
    val authOtpCode: String,
    val authCodeSentHint: String,
    val authOtpSentViaTelegram: String,
    val authResendIn: (Int) -> String,
    val authOtpStep1: String,
    val authOtpStep2: String,
    val authOtpStep3: String,
    val authStepPersonal: String,
    val authStepPassword: String,
    val authStepVerification: String,
    val authConfirmPassword: String,
    val authPasswordMismatch: String,
    val authNext: String,
    val authStepProgress: (Int, Int) -> String,

    val authForgotPassword: String,
    val authResetTitle: String,
    val authResetSubtitle: String,
    val authNewPassword: String,
    val authResetAction: String,
    val authPasswordUpdated: String,
    val authChangePassword: String,
    val authChangePasswordSubtitle: String,
    val authTelegramNotLinked: String,

    val homeCategories: String,
    val homeHeroTagline: String,
    val homeHeroSubtitle: String,
    val homeGreetingMorning: String,
    val homeGreetingAfternoon: String,
    val homeGreetingEvening: String,
    val commonOk: String,
    val exercisesTitle: String,
    val exerciseDetailTitle: String,
    val exercisesEmptyTitle: String,
    val exercisesEmptySubtitle: String,
    val exerciseLoadErrorTitle: String,
    val exerciseLoadErrorSubtitle: String,
    val exerciseBuyTitle: String,
    val exerciseBuyAction: String,
    val exercisePriceLabel: String,
    val exercisePriceFormat: (Long) -> String,

    // ── Buy screen ────────────────────────────────────────────────────────────
    val buyOverline: String,
    val buyAboutTitle: String,
    val buyDiscountLabel: String,
    val buyTotalLabel: String,
    val buyPromoLabel: String,
    val buyPromoApply: String,
    val buyPromoApplied: String,
    val buyPaymentMethod: String,
    val buyPayAction: String,
    val buyGetFree: String,
    val buyAwaitingPayment: String,
    val buyRecheck: String,
    val buyPaySuccess: String,
    val buyPayFailed: String,
    val buyPayTimeout: String,

    // ── Create plan form ──────────────────────────────────────────────────────
    val planCreateTitle: String,
    val planCreateSubtitle: String,
    val planDurationDays: String,
    val planSessionsPerDayLabel: String,
    val planStartProgram: String,

    // ── Exercise step ─────────────────────────────────────────────────────────
    val exerciseStepOverline: (Int, Int) -> String,

    // ── Plan overline ─────────────────────────────────────────────────────────
    val planOverline: (Int, Int) -> String,

    // ── Push notification text ────────────────────────────────────────────────
    val notifReminderTitle: String,
    val notifReminderBody: (String) -> String,
)
