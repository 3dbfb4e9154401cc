// Backend stand-in: the user-facing texts it answers with (error messages, notifications, tips)
// in the app's three languages (the Lang header: uz, ru, en).
package stubs.backend

internal val LANGS = setOf("uz", "ru", "en")

private val TEXTS: Map<String, Map<String, String>> = mapOf(
    "invalid_phone" to tr("Invalid phone number", "Неверный номер телефона", "Telefon raqami noto'g'ri"),
    "tg_not_linked" to tr(
        "This phone number is not linked to the Telegram bot @%s. Open the bot, share your number and try again.",
        "Этот номер не привязан к Telegram-боту @%s. Откройте бота, отправьте свой номер и повторите попытку.",
        "Bu raqam @%s Telegram botiga ulanmagan. Botni oching, raqamingizni yuboring va qayta urinib ko'ring.",
    ),
    "bad_credentials" to tr("Wrong phone number or password", "Неверный номер телефона или пароль", "Telefon raqami yoki parol noto'g'ri"),
    "otp_required" to tr(
        "Confirm this device with the code sent to your Telegram",
        "Подтвердите это устройство кодом из Telegram",
        "Ushbu qurilmani Telegramga yuborilgan kod bilan tasdiqlang",
    ),
    "otp_sent" to tr("The code was sent to your Telegram", "Код отправлен в Telegram", "Kod Telegramga yuborildi"),
    "otp_wrong" to tr("Invalid confirmation code", "Неверный код подтверждения", "Tasdiqlash kodi noto'g'ri"),
    "otp_expired" to tr(
        "The code has expired or was not requested. Request a new one",
        "Код истёк или не запрашивался. Запросите новый",
        "Kod muddati o'tgan yoki so'ralmagan. Yangi kod so'rang",
    ),
    "device_verified" to tr("Device confirmed", "Устройство подтверждено", "Qurilma tasdiqlandi"),
    "phone_taken" to tr("An account with this phone number already exists", "Аккаунт с этим номером уже существует", "Bu raqam bilan hisob allaqachon mavjud"),
    "user_not_found" to tr("No account with this phone number", "Аккаунт с этим номером не найден", "Bu raqam bilan hisob topilmadi"),
    "password_short" to tr("Password must be at least 4 characters", "Пароль должен быть не короче 4 символов", "Parol kamida 4 ta belgidan iborat bo'lishi kerak"),
    "auth_required" to tr("Please sign in", "Пожалуйста, войдите в аккаунт", "Iltimos, tizimga kiring"),
    "session_expired" to tr("Session expired, please sign in again", "Сессия истекла, войдите снова", "Sessiya muddati tugadi, qayta kiring"),
    "promo_unknown" to tr("Promo code \"%s\" was not found", "Промокод «%s» не найден", "\"%s\" promokodi topilmadi"),
    "exercise_locked" to tr("Buy this exercise first", "Сначала купите это упражнение", "Avval ushbu mashqni sotib oling"),
    "not_free" to tr("This exercise is not free", "Это упражнение платное", "Bu mashq pullik"),
    "order_paid" to tr("This order is already paid", "Этот заказ уже оплачен", "Bu buyurtma allaqachon to'langan"),
    "program_not_active" to tr("This plan is not active", "Этот план не активен", "Bu reja faol emas"),
    "not_found" to tr("Not found", "Не найдено", "Topilmadi"),
    "message_empty" to tr("The message is empty", "Сообщение пустое", "Xabar bo'sh"),
    "n_program_created" to tr("Plan created", "План создан", "Reja yaratildi"),
    "n_program_created_body" to tr(
        "Your plan \"%s\" starts on %s: %d days, %d sessions a day.",
        "Ваш план «%s» начинается %s: %d дн., %d занятий в день.",
        "\"%s\" rejangiz %s kuni boshlanadi: %d kun, kuniga %d mashg'ulot.",
    ),
    "n_order_paid" to tr("Payment received", "Оплата получена", "To'lov qabul qilindi"),
    "n_order_paid_body" to tr(
        "Order #%d is paid. \"%s\" is now open.",
        "Заказ №%d оплачен. «%s» теперь доступно.",
        "#%d buyurtma to'landi. \"%s\" endi ochiq.",
    ),
    "n_support_reply" to tr("Support replied", "Ответ поддержки", "Qo'llab-quvvatlash javob berdi"),
    "tip_start" to tr(
        "Create a plan and do your first session today.",
        "Создайте план и выполните первое занятие сегодня.",
        "Reja tuzing va bugun birinchi mashg'ulotni bajaring.",
    ),
    "tip_today_left" to tr(
        "%d session(s) left for today. Keep going!",
        "На сегодня осталось занятий: %d. Продолжайте!",
        "Bugun yana %d ta mashg'ulot qoldi. Davom eting!",
    ),
    "tip_streak" to tr(
        "%d days in a row. Don't break the streak!",
        "%d дн. подряд. Не прерывайте серию!",
        "Ketma-ket %d kun. Seriyani uzmang!",
    ),
    "tip_come_back" to tr(
        "Regular sessions speed up recovery. Come back today.",
        "Регулярные занятия ускоряют восстановление. Вернитесь сегодня.",
        "Muntazam mashg'ulotlar tiklanishni tezlashtiradi. Bugun qayting.",
    ),
    "tip_all_done" to tr(
        "All of today's sessions are done. Great work!",
        "Все занятия на сегодня выполнены. Отличная работа!",
        "Bugungi barcha mashg'ulotlar bajarildi. Zo'r!",
    ),
)

private fun tr(en: String, ru: String, uz: String) = mapOf("en" to en, "ru" to ru, "uz" to uz)

/** The text [key] in [lang] (uz when the language is unknown), formatted with [args]. */
internal fun t(lang: String, key: String, vararg args: Any?): String {
    val forms = TEXTS[key] ?: return key
    val text = forms[lang] ?: forms.getValue("uz")
    return if (args.isEmpty()) text else text.format(*args)
}
