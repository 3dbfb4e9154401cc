/*
 * Defines one fixed table of user-facing text for each of English, Russian and Uzbek, and selects
 * among them by AppLanguage. Each table is built by passing values to the Strings constructor by
 * position, in one shared order. Most values are plain strings. Others are lambdas that put
 * counts, steps, session times, prices or names into a sentence. stringsFor maps a language to its
 * table. The caller then supplies that table through LocalStrings before any composable reads it.
 * displayName reads the language-name slots of whichever table it is called on.
 */
package uz.ilkhom.orto.ui.i18n

import androidx.compose.runtime.staticCompositionLocalOf
import uz.ilkhom.orto.util.formatThousands

// One string table per AppLanguage; arguments follow the Strings constructor order.
private val EnStrings = Strings(
    // ── App shell: bottom navigation ─────────────────────────────────────
    "Home",
    "My Plan",
    "Stats",
    "Profile",

    // ── Profile screen ───────────────────────────────────────────────────
    "Language",
    "Sign Out",
    "Orto v1.0",
    "Select language",
    "Sign out?",
    "You'll need to sign in again to use the app.",
    "Sign out",
    "Delete account",
    "Delete your account?",
    "This permanently deletes your account and all your data. This cannot be undone.",
    "Delete",
    "Cancel",
    "Back",
    "O'zbek",
    "Русский",
    "English",
    "Coming soon",
    "This section is on the way.",

    // ── My Plan screen ───────────────────────────────────────────────────
    "No active plans",
    "Browse exercises to start your recovery",
    "Duration",
    "Sessions",
    "Progress",
    { "$it days" },
    { "$it/day" },
    "Started",
    "Ends",
    "Reminder times",
    "No reminder times set",
    "Schedule",

    // ── Plan Archive screen ─────────────────────────────────────────────
    "Archive",
    "Archive is empty",
    "Completed and cancelled plans will appear here",
    "Active",
    "Completed",
    "Cancelled",
    "Paused",
    "Cancel plan",
    "Cancel this plan?",
    "The plan will be moved to the archive. You won't be able to continue it from here. Your history is kept.",
    "Plan cancelled",
    "Program created",
    "Something went wrong",

    // ── Calendar statuses ───────────────────────────────────────────────
    "Done",
    "Pending",
    "Missed",
    "Cancelled",
    "Delayed",

    // ── Reminder actions and snooze ─────────────────────────────────────
    "Start today's exercises",
    "Start",
    "Later",
    "Remind me in",
    { if (it < 60) "$it min" else "1 hour" },

    // ── Exercise player ──────────────────────────────────────────────────
    "Exercise steps",
    { step, total -> "Step $step of $total" },
    { "Step $it" },
    "Next",
    "Finish",

    // ── Completion screen ────────────────────────────────────────────────
    "Well done!",
    "How did today's exercise go?",
    "Pain level",
    { "$it / 10" },
    "Pain",
    "No pain",
    "Severe pain",
    "Notes",
    "How do you feel after today's session?",
    "Exercise completed",
    "Saved offline — it'll sync once you're back online.",

    // ── Stats screen ────────────────────────────────────────────────────
    "Your progress",
    "Track your recovery journey",
    "Activity",
    "Programs",
    "You don't have any plans yet",
    "day streak",
    "Week",
    "Total",
    "Achievements",
    "Locked",
    { done, total -> "$done of $total sessions" },
    listOf(
        AchievementText("FIRST_SESSION", "First step", "Completed your first session"),
        AchievementText("TEN_SESSIONS", "10 sessions", "Completed 10 sessions"),
        AchievementText("FIFTY_SESSIONS", "50 sessions", "Completed 50 sessions"),
        AchievementText("HUNDRED_SESSIONS", "100 sessions", "Completed 100 sessions"),
        AchievementText("STREAK_3", "3-day streak", "3 days in a row"),
        AchievementText("STREAK_7", "One week", "7 days in a row"),
        AchievementText("STREAK_30", "One month", "30 days in a row"),
        AchievementText("FIRST_PROGRAM_COMPLETED", "Program done", "Completed your first full program"),
        AchievementText("THREE_PROGRAMS_COMPLETED", "3 programs", "Completed 3 programs"),
        AchievementText("WEEKLY_CHAMPION", "Weekly champion", "Active all 7 days of the week"),
        AchievementText("PAIN_REDUCED_3", "Pain reduced", "Pain dropped by 3+ points"),
        AchievementText("PAIN_REDUCED_5", "Big relief", "Pain dropped by 5+ points"),
    ),

    // ── Notifications screen ─────────────────────────────────────────────
    "Notifications",
    "Mark all read",
    "No notifications",
    "New messages will appear here",

    // ── Support chat ────────────────────────────────────────────────────
    "Orto",
    "Recovery in your hands",
    "Chat",
    "Questions & support",
    "No messages yet",
    "Ask us anything, we're here to help",
    "Type a message…",
    "Send",
    "Today",
    "Yesterday",

    // ── Auth: login ──────────────────────────────────────────────────────
    "Welcome back",
    "Sign in to continue your recovery journey",
    "Sign In",
    "Don't have an account? ",
    "Sign Up",

    // ── Auth: signup ─────────────────────────────────────────────────────
    "Create account",
    "Tell us a bit about yourself",
    "First name",
    "Last name",
    "Phone number",
    "Birthdate (dd.MM.yyyy)",
    "Password",
    "Region",
    "District",
    "Gender",

    // ── Auth: phone verification ────────────────────────────────────────
    "Verify via Telegram",
    "You'll receive the verification code in your Telegram chat.",
    "Send code",
    "Resend code",
    "Open Telegram",
    "Show QR",
    "Hide QR",
    "Scan to open the Telegram bot",
    "Verification code",
    "Code sent — check your Telegram",
    "We've sent a verification code to you via Telegram",
    { "Resend available in $it s" },
    "Open the bot and share your contact",
    "Tap \"Send code\"",
    "Enter the code from Telegram",

    // ── Auth: multi-step signup ─────────────────────────────────────────
    "Personal info",
    "Password",
    "Phone & verification",
    "Confirm password",
    "Passwords don't match",
    "Next",
    { step, total -> "Step $step of $total" },

    // ── Auth: forgot / reset / change password ──────────────────────────
    "Forgot password?",
    "Reset password",
    "Enter your phone number and we'll send a code to your Telegram",
    "New password",
    "Reset password",
    "Password updated",
    "Change password",
    "Reset via a Telegram code",
    "Your Telegram isn't linked yet. Open the bot and share your contact, then try again.",

    // ── Home dashboard and exercises catalog ────────────────────────────
    "Exercises",
    "One step closer to recovery today",
    "Pick exercises that suit you from the sections below",
    "Good morning",
    "Good afternoon",
    "Good evening",
    "OK",
    "Exercises",

    // ── Exercise detail ─────────────────────────────────────────────────
    "Exercise Detail",
    "No exercises",
    "There are no exercises in this section yet.",
    "Couldn't load exercise",
    "Please try again.",
    "Buy",
    "Buy",
    "Price",
    { "${formatThousands(it)} so'm" },

    // ── Purchase screen ─────────────────────────────────────────────────
    "PURCHASE",
    "About the exercise",
    "Discount",
    "Total",
    "Promo code",
    "Apply",
    "Promo code applied",
    "Payment method",
    "Pay",
    "Get for free",
    "Waiting for payment…",
    "I've paid — check again",
    "Purchase successful!",
    "Payment failed",
    "Payment not confirmed yet. Try checking again.",

    // ── Plan builder screen ──────────────────────────────────────────────
    "Create your plan",
    "Adjust duration, sessions per day, and reminder times.",
    "Duration (days)",
    "Sessions per day",
    "Start program",
    "Session times",
    { n, time -> "Session $n · $time" },
    "OK",
    { step, total -> "STEP $step / $total" },
    { days, sessions -> "$days DAYS · $sessions SESSIONS" },

    // ── Reminder notification ────────────────────────────────────────────
    "Time to exercise",
    { name -> if (name.isBlank()) "It's time for your exercise" else "It's time for $name" },
)

/**
 * Entries are positional, like EnStrings. Each one sits in the same slot, in the same order, as
 * its English counterpart. The compiler catches only a slot whose type changes, such as a String
 * where a lambda goes or a lambda of the wrong arity. Swapping two plain strings still compiles
 * and shows the wrong label. Slots that repeat a word in English stay separate because Russian
 * splits some of them. The two "Buy" slots become "Покупка" and "Купить", and the two "Reset
 * password" slots become "Сброс пароля" and "Сбросить пароль". Merging such slots would force one
 * wording on both places. Counts use abbreviations ("дн.", "мин", "сек"), so "$it дн." reads the
 * same for 1, 3 or 21 without case endings; the sessions count follows its label ("СЕССИЙ: 2").
 */
private val RuStrings = Strings(
    // ── App shell: bottom navigation ─────────────────────────────────────
    "Главная",
    "Мой план",
    "Статистика",
    "Профиль",

    // ── Profile screen ───────────────────────────────────────────────────
    "Язык",
    "Выйти",
    "Orto v1.0",
    "Выберите язык",
    "Выйти из аккаунта?",
    "Чтобы продолжить, потребуется войти заново.",
    "Выйти",
    "Удалить аккаунт",
    "Удалить аккаунт?",
    "Это навсегда удалит ваш аккаунт и все данные. Это действие нельзя отменить.",
    "Удалить",
    "Отмена",
    "Назад",
    "O'zbek",
    "Русский",
    "English",
    "Скоро",
    "Этот раздел скоро появится.",

    // ── My Plan screen ───────────────────────────────────────────────────
    "Нет активных планов",
    "Выберите упражнения, чтобы начать",
    "Длительность",
    "Сессии",
    "Прогресс",
    { "$it дн." },
    { "$it/день" },
    "Начало",
    "Окончание",
    "Время напоминаний",
    "Напоминания не заданы",
    "Расписание",

    // ── Plan Archive screen ─────────────────────────────────────────────
    "Архив",
    "Архив пуст",
    "Здесь появятся завершённые и отменённые планы",
    "Активный",
    "Завершён",
    "Отменён",
    "Приостановлен",
    "Отменить план",
    "Отменить этот план?",
    "План будет перенесён в архив. Продолжить его отсюда уже не получится. История сохранится.",
    "План отменён",
    "Программа создана",
    "Что-то пошло не так",

    // ── Calendar statuses ───────────────────────────────────────────────
    "Выполнено",
    "Ожидается",
    "Пропущено",
    "Отменено",
    "Отложено",

    // ── Reminder actions and snooze ─────────────────────────────────────
    "Начать упражнения на сегодня",
    "Начать",
    "Позже",
    "Напомнить через",
    { if (it < 60) "$it мин" else "1 час" },

    // ── Exercise player ──────────────────────────────────────────────────
    "Этапы упражнения",
    { step, total -> "Шаг $step из $total" },
    { "Шаг $it" },
    "Далее",
    "Завершить",

    // ── Completion screen ────────────────────────────────────────────────
    "Отлично!",
    "Как прошло сегодняшнее занятие?",
    "Уровень боли",
    { "$it / 10" },
    "Боль",
    "Нет боли",
    "Сильная боль",
    "Заметки",
    "Как вы себя чувствуете после сегодняшней сессии?",
    "Упражнение выполнено",
    "Сохранено офлайн — синхронизируется при подключении к сети.",

    // ── Stats screen ────────────────────────────────────────────────────
    "Ваш прогресс",
    "Отслеживайте своё восстановление",
    "Активность",
    "Программы",
    "У вас пока нет планов",
    "дней подряд",
    "Неделя",
    "Всего",
    "Достижения",
    "Закрыто",
    { done, total -> "$done из $total сессий" },
    listOf(
        AchievementText("FIRST_SESSION", "Первый шаг", "Вы выполнили первое упражнение"),
        AchievementText("TEN_SESSIONS", "10 тренировок", "Выполнено 10 тренировок"),
        AchievementText("FIFTY_SESSIONS", "50 тренировок", "Выполнено 50 тренировок"),
        AchievementText("HUNDRED_SESSIONS", "100 тренировок", "Выполнено 100 тренировок"),
        AchievementText("STREAK_3", "3 дня", "3 дня подряд"),
        AchievementText("STREAK_7", "Неделя", "7 дней подряд"),
        AchievementText("STREAK_30", "Месяц", "30 дней подряд"),
        AchievementText("FIRST_PROGRAM_COMPLETED", "Программа завершена", "Вы полностью прошли первую программу"),
        AchievementText("THREE_PROGRAMS_COMPLETED", "3 программы", "Вы завершили 3 программы"),
        AchievementText("WEEKLY_CHAMPION", "Чемпион недели", "Активны все 7 дней недели"),
        AchievementText("PAIN_REDUCED_3", "Боль уменьшилась", "Боль снизилась на 3+ балла"),
        AchievementText("PAIN_REDUCED_5", "Большое облегчение", "Боль снизилась на 5+ баллов"),
    ),

    // ── Notifications screen ─────────────────────────────────────────────
    "Уведомления",
    "Прочитать все",
    "Уведомлений нет",
    "Здесь будут появляться новые сообщения",

    // ── Support chat ────────────────────────────────────────────────────
    "Orto",
    "Восстановление в ваших руках",
    "Чат",
    "Вопросы и поддержка",
    "Пока нет сообщений",
    "Задайте вопрос, мы здесь чтобы помочь",
    "Введите сообщение…",
    "Отправить",
    "Сегодня",
    "Вчера",

    // ── Auth: login ──────────────────────────────────────────────────────
    "С возвращением",
    "Войдите, чтобы продолжить восстановление",
    "Войти",
    "Нет аккаунта? ",
    "Регистрация",

    // ── Auth: signup ─────────────────────────────────────────────────────
    "Создать аккаунт",
    "Расскажите немного о себе",
    "Имя",
    "Фамилия",
    "Номер телефона",
    "Дата рождения (дд.ММ.гггг)",
    "Пароль",
    "Регион",
    "Район",
    "Пол",

    // ── Auth: phone verification ────────────────────────────────────────
    "Подтверждение через Telegram",
    "Код подтверждения придёт в ваш чат Telegram.",
    "Отправить код",
    "Отправить снова",
    "Открыть Telegram",
    "Показать QR",
    "Скрыть QR",
    "Отсканируйте, чтобы открыть Telegram-бот",
    "Код подтверждения",
    "Код отправлен — проверьте Telegram",
    "Мы отправили код подтверждения через Telegram",
    { "Отправить снова через $it сек" },
    "Откройте бот и поделитесь контактом",
    "Нажмите «Отправить код»",
    "Введите код из Telegram",

    // ── Auth: multi-step signup ─────────────────────────────────────────
    "Личные данные",
    "Пароль",
    "Телефон и проверка",
    "Повторите пароль",
    "Пароли не совпадают",
    "Далее",
    { step, total -> "Шаг $step из $total" },

    // ── Auth: forgot / reset / change password ──────────────────────────
    "Забыли пароль?",
    "Сброс пароля",
    "Введите номер телефона — мы отправим код в Telegram",
    "Новый пароль",
    "Сбросить пароль",
    "Пароль обновлён",
    "Сменить пароль",
    "Сброс через код в Telegram",
    "Ваш Telegram ещё не привязан. Откройте бот, поделитесь контактом и повторите попытку.",

    // ── Home dashboard and exercises catalog ────────────────────────────
    "Упражнения",
    "На шаг ближе к выздоровлению",
    "Выберите подходящие упражнения из разделов ниже",
    "Доброе утро",
    "Добрый день",
    "Добрый вечер",
    "\u041e\u041a",
    "Упражнения",

    // ── Exercise detail ─────────────────────────────────────────────────
    "Об упражнении",
    "Нет упражнений",
    "В этом разделе пока нет упражнений.",
    "Не удалось загрузить",
    "Попробуйте ещё раз.",
    "Покупка",
    "Купить",
    "Цена",
    { "${formatThousands(it)} сум" },

    // ── Purchase screen ─────────────────────────────────────────────────
    "ПОКУПКА",
    "Об упражнении",
    "Скидка",
    "Итого",
    "Промокод",
    "Применить",
    "Промокод применён",
    "Способ оплаты",
    "Оплатить",
    "Получить бесплатно",
    "Ожидание оплаты…",
    "Я оплатил — проверить снова",
    "Покупка успешна!",
    "Оплата не удалась",
    "Оплата ещё не подтверждена. Попробуйте проверить снова.",

    // ── Plan builder screen ──────────────────────────────────────────────
    "Создайте план",
    "Настройте длительность, число сессий в день и время напоминаний.",
    "Длительность (дни)",
    "Сессий в день",
    "Начать программу",
    "Время сессий",
    { n, time -> "Сессия $n · $time" },
    "\u041e\u041a",
    { step, total -> "ШАГ $step / $total" },
    { days, sessions -> "$days ДН. · СЕССИЙ: $sessions" },

    // ── Reminder notification ────────────────────────────────────────────
    "Время заниматься",
    { name -> if (name.isBlank()) "Пора выполнить упражнение" else "Пора выполнить: $name" },
)

/**
 * Entries are positional like EnStrings, and every slot keeps its English type and arity. The text
 * inside a lambda follows Uzbek word order rather than the English one. The signup step lambda
 * builds "$total dan $step-qadam", so step 2 of 3 reads "3 dan 2-qadam". The player step lambda
 * gives "2 / 3 bosqich". Counts are not inflected, so "$it kun" reads the same for 1, 3 or 21. The
 * two buy slots and the two reset-password slots hold identical text here but stay separate, so a
 * later wording change can touch one place only.
 */
private val UzStrings = Strings(
    // ── App shell: bottom navigation ─────────────────────────────────────
    "Bosh sahifa",
    "Mening rejam",
    "Statistika",
    "Profil",

    // ── Profile screen ───────────────────────────────────────────────────
    "Til",
    "Chiqish",
    "Orto v1.0",
    "Tilni tanlang",
    "Tizimdan chiqilsinmi?",
    "Davom etish uchun qaytadan kirishingiz kerak bo'ladi.",
    "Chiqish",
    "Akkauntni o'chirish",
    "Akkaunt o'chirilsinmi?",
    "Bu akkauntingiz va barcha ma'lumotlaringizni butunlay o'chirib tashlaydi. Bu amalni bekor qilib bo'lmaydi.",
    "O'chirish",
    "Bekor qilish",
    "Orqaga",
    "O'zbek",
    "Русский",
    "English",
    "Tez kunda",
    "Bu bo'lim tez orada qo'shiladi.",

    // ── My Plan screen ───────────────────────────────────────────────────
    "Faol rejalar yo'q",
    "Sog'ayishni boshlash uchun mashq tanlang",
    "Davomiyligi",
    "Sessiyalar",
    "Jarayon",
    { "$it kun" },
    { "$it/kun" },
    "Boshlangan",
    "Tugaydi",
    "Eslatma vaqtlari",
    "Eslatma vaqtlari yo'q",
    "Jadval",

    // ── Plan Archive screen ─────────────────────────────────────────────
    "Arxiv",
    "Arxiv bo'sh",
    "Tugatilgan va bekor qilingan rejalar shu yerda ko'rinadi",
    "Faol",
    "Tugatilgan",
    "Bekor qilingan",
    "To'xtatilgan",
    "Rejani bekor qilish",
    "Reja bekor qilinsinmi?",
    "Reja arxivga ko'chiriladi va uni bu yerdan davom ettirib bo'lmaydi. Tarix saqlanib qoladi.",
    "Reja bekor qilindi",
    "Dastur yaratildi",
    "Xatolik yuz berdi",

    // ── Calendar statuses ───────────────────────────────────────────────
    "Bajarildi",
    "Kutilmoqda",
    "O'tkazib yuborilgan",
    "Bekor qilingan",
    "Kechiktirildi",

    // ── Reminder actions and snooze ─────────────────────────────────────
    "Mashqlarni boshlash",
    "Boshlash",
    "Keyinroq",
    "Necha daqiqadan keyin eslataylik?",
    { if (it < 60) "$it daqiqa" else "1 soat" },

    // ── Exercise player ──────────────────────────────────────────────────
    "Mashq bosqichlari",
    { step, total -> "$step / $total bosqich" },
    { "Bosqich $it" },
    "Keyingi",
    "Yakunlash",

    // ── Completion screen ────────────────────────────────────────────────
    "Barakalla!",
    "Bugungi sessiya qanday o'tdi?",
    "Og'riq darajasi",
    { "$it / 10" },
    "Og'riq",
    "Og'riq yo'q",
    "Kuchli og'riq",
    "Izoh",
    "Bugun sessiyadan keyin siz o'zingizni qanday his qilyapsiz?",
    "Mashq bajarildi",
    "Oflayn saqlandi — internet tiklanganda yuboriladi.",

    // ── Stats screen ────────────────────────────────────────────────────
    "Sizning natijangiz",
    "Sog'ayish yo'lingizni kuzating",
    "Faollik",
    "Dasturlar",
    "Hozircha rejalaringiz yo'q",
    "kun ketma-ket",
    "Bu hafta",
    "Jami",
    "Yutuqlar",
    "Qulflangan",
    { done, total -> "$done / $total sessiya" },
    listOf(
        AchievementText("FIRST_SESSION", "Birinchi qadam", "Birinchi mashqni bajardingiz"),
        AchievementText("TEN_SESSIONS", "10 mashq", "10 ta mashq bajardingiz"),
        AchievementText("FIFTY_SESSIONS", "50 mashq", "50 ta mashq bajardingiz"),
        AchievementText("HUNDRED_SESSIONS", "100 mashq", "100 ta mashq bajardingiz"),
        AchievementText("STREAK_3", "3 kun", "3 kun ketma-ket mashq"),
        AchievementText("STREAK_7", "1 hafta", "7 kun ketma-ket mashq"),
        AchievementText("STREAK_30", "1 oy", "30 kun ketma-ket mashq"),
        AchievementText("FIRST_PROGRAM_COMPLETED", "Dastur yakuni", "Birinchi dasturni yakunladingiz"),
        AchievementText("THREE_PROGRAMS_COMPLETED", "3 dastur", "3 ta dasturni yakunladingiz"),
        AchievementText("WEEKLY_CHAMPION", "Hafta chempioni", "Haftaning 7 kunida ham faol bo'ldingiz"),
        AchievementText("PAIN_REDUCED_3", "Og'riq kamaydi", "Og'riq 3 balldan ko'proq kamaydi"),
        AchievementText("PAIN_REDUCED_5", "Katta yengillik", "Og'riq 5 balldan ko'proq kamaydi"),
    ),

    // ── Notifications screen ─────────────────────────────────────────────
    "Bildirishnomalar",
    "Hammasini o'qildi",
    "Bildirishnomalar yo'q",
    "Yangi xabarlar bo'lganda shu yerda ko'rinadi",

    // ── Support chat ────────────────────────────────────────────────────
    "Orto",
    "Sog'ayish sizning qo'lingizda",
    "Chat",
    "Savol va yordam",
    "Hali xabarlar yo'q",
    "Savolingiz bo'lsa yozing, biz sizga yordam beramiz",
    "Xabar yozing…",
    "Yuborish",
    "Bugun",
    "Kecha",

    // ── Auth: login ──────────────────────────────────────────────────────
    "Xush kelibsiz",
    "Davom etish uchun tizimga kiring",
    "Kirish",
    "Hisobingiz yo'qmi? ",
    "Ro'yxatdan o'tish",

    // ── Auth: signup ─────────────────────────────────────────────────────
    "Hisob yaratish",
    "O'zingiz haqingizda bir oz ma'lumot bering",
    "Ism",
    "Familiya",
    "Telefon raqami",
    "Tug'ilgan sana (dd.MM.yyyy)",
    "Parol",
    "Viloyat",
    "Tuman",
    "Jins",

    // ── Auth: phone verification ────────────────────────────────────────
    "Telegram orqali tasdiqlash",
    "Tasdiqlash kodi Telegram chatingizga keladi.",
    "Kod yuborish",
    "Qayta yuborish",
    "Telegramni ochish",
    "QR ko'rsatish",
    "QR yashirish",
    "Telegram botni ochish uchun skanerlang",
    "Tasdiqlash kodi",
    "Kod yuborildi — Telegramni tekshiring",
    "Biz Telegram orqali tasdiqlash kodini yubordik",
    { "${it} soniyadan so'ng qayta yuborish mumkin" },
    "Botni oching va kontaktingizni ulashing",
    "«Kod yuborish» tugmasini bosing",
    "Telegramdan kelgan kodni kiriting",

    // ── Auth: multi-step signup ─────────────────────────────────────────
    "Shaxsiy ma'lumotlar",
    "Parol",
    "Telefon va tasdiqlash",
    "Parolni takrorlang",
    "Parollar mos kelmadi",
    "Keyingi",
    { step, total -> "$total dan $step-qadam" },

    // ── Auth: forgot / reset / change password ──────────────────────────
    "Parolni unutdingizmi?",
    "Parolni tiklash",
    "Telefon raqamingizni kiriting — Telegram orqali kod yuboramiz",
    "Yangi parol",
    "Parolni tiklash",
    "Parol yangilandi",
    "Parolni o'zgartirish",
    "Telegram kodi orqali tiklash",
    "Telegram hisobingiz hali bog'lanmagan. Botni oching, kontaktingizni ulashing va qayta urinib ko'ring.",

    // ── Home dashboard and exercises catalog ────────────────────────────
    "Mashqlar",
    "Bugun sog'ayishga bir qadam yaqinlashing",
    "Quyidagi bo'limlardan o'zingizga mos mashqlarni tanlang",
    "Xayrli tong",
    "Xayrli kun",
    "Xayrli kech",
    "OK",
    "Mashqlar",

    // ── Exercise detail ─────────────────────────────────────────────────
    "Mashq tafsiloti",
    "Mashqlar yo'q",
    "Bu bo'limda hozircha mashqlar yo'q.",
    "Yuklab bo'lmadi",
    "Qaytadan urinib ko'ring.",
    "Sotib olish",
    "Sotib olish",
    "Narxi",
    { "${formatThousands(it)} so'm" },

    // ── Purchase screen ─────────────────────────────────────────────────
    "XARID",
    "Mashq haqida",
    "Chegirma",
    "Jami",
    "Promo-kod",
    "Qo'llash",
    "Promo-kod qo'llandi",
    "To'lov usuli",
    "To'lash",
    "Bepul olish",
    "To'lov kutilmoqda…",
    "To'ladim — qayta tekshirish",
    "Xarid muvaffaqiyatli!",
    "To'lov amalga oshmadi",
    "To'lov hali tasdiqlanmadi. Qayta tekshirib ko'ring.",

    // ── Plan builder screen ──────────────────────────────────────────────
    "Rejangizni tuzing",
    "Davomiylik, kunlik sessiyalar soni va eslatma vaqtlarini sozlang.",
    "Davomiyligi (kun)",
    "Kunlik sessiyalar",
    "Dasturni boshlash",
    "Sessiya vaqtlari",
    { n, time -> "$n-sessiya · $time" },
    "OK",
    { step, total -> "$step / $total BOSQICH" },
    { days, sessions -> "$days KUN · $sessions SESSIYA" },

    // ── Reminder notification ────────────────────────────────────────────
    "Mashq qilish vaqti",
    { name -> if (name.isBlank()) "Mashq vaqti keldi" else "$name vaqti keldi" },
)

/**
 * The active-language string table. Must be provided at the composition root;
 * reading it without a provider throws.
 */
val LocalStrings = staticCompositionLocalOf<Strings> {
    // error throws IllegalStateException, so a missing provider fails on the first read instead of
    // showing blank text. Because this is a static composition local, providing a different table
    // recomposes everything inside the provider rather than only the readers. That full
    // recomposition is how one language switch refreshes every screen at once. The message names
    // the provider call because this default runs only when no CompositionLocalProvider sits above
    // the reader.
    error("LocalStrings not provided — wrap content in CompositionLocalProvider(LocalStrings provides ...)")
}

/** Strings for a given [AppLanguage]. */
fun stringsFor(language: AppLanguage): Strings = when (language) {
    // Each call returns the same shared table instance for a language, so nothing is allocated per
    // call. Two calls with EN give the identical object. Because this when is an expression, it
    // must cover every AppLanguage case. A new language therefore fails to compile until it gets
    // an arm here and a full positional table above. The result is what the composition root
    // should pass to LocalStrings.
    AppLanguage.EN -> EnStrings
    AppLanguage.RU -> RuStrings
    // The Uzbek table also formats prices with formatThousands followed by "so'm", the same
    // currency word as the English table.
    AppLanguage.UZ -> UzStrings
}

/** Endonym for a language — always shown in its own script. */
fun Strings.displayName(language: AppLanguage): String = when (language) {
    // The result comes from the receiver table, but the language-name slots hold the same three
    // values in EnStrings, RuStrings and UzStrings. So each language shows its own name in its own
    // script whatever the active table is. For example, RuStrings.displayName(AppLanguage.UZ) and
    // EnStrings.displayName(AppLanguage.UZ) both return "O'zbek". A language picker can list all
    // three entries this way and each stays readable to its own speakers.
    AppLanguage.EN -> langEn
    // Reads the receiver's langRu slot, which holds the Cyrillic name "Русский" in every table.
    AppLanguage.RU -> langRu
    // Reads langUz, which is "O'zbek" in Latin script in all three tables, including the Uzbek
    // one.
    AppLanguage.UZ -> langUz
}
