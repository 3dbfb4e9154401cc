// Backend stand-in: auth/* (sign-up, sign-in with device confirmation, codes, password reset,
// refresh rotation, me, delete-account), user/edit and the reference lists sp/* (regions,
// districts, genders) from the seed.
package stubs.backend

import java.time.Duration
import java.time.LocalDate

internal fun authRoutes(r: Router, s: Store) {
    r.post("auth/send-otp", Auth.NONE) { c ->
        val phone = validPhone(c, c.str("phoneNumber"))
        s.requireLinked(c, phone)
        val code = s.newOtp(phone)
        println("[backend stand-in] code for $phone: $code")
        ok(obj("phoneNumber" to phone, "expiresInSeconds" to 300), t(c.lang, "otp_sent"))
    }

    r.post("auth/sign-up", Auth.NONE) { c ->
        val phone = validPhone(c, c.str("phoneNumber"))
        s.requireLinked(c, phone)
        if (s.userByPhone(phone) != null) throw c.fail(409, "phone_taken")
        val password = c.optStr("password").orEmpty()
        if (password.length < 4) throw c.fail(400, "password_short")
        val regionId = c.str("regionId")
        val districtId = c.str("districtId")
        val genderId = c.int("genderId")
        val region = s.seed.regions.firstOrNull { it.id == regionId } ?: throw ApiError(400, "Unknown region '$regionId'")
        if (region.districts.none { it.id == districtId }) throw ApiError(400, "District '$districtId' is not in region '$regionId'")
        if (s.seed.genders.none { it.id == genderId }) throw ApiError(400, "Unknown gender $genderId")
        val birthdate = c.str("birthdate").let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: throw ApiError(400, "Field 'birthdate' must be a date (yyyy-MM-dd)")
        val firstName = c.str("firstName")
        val lastName = c.str("lastName")
        // The code is checked last, so a form error does not spend it.
        s.checkOtp(c, phone, c.str("otpCode"))
        val user = User(
            s.nextId("user"), phone, password, firstName, lastName, regionId, districtId, genderId,
            birthdate.toString(), c.optStr("profileImage"), c.lang,
        )
        user.trustedDevices += c.device
        s.users[user.id] = user
        ok(s.issueTokens(user), "Account created")
    }

    r.post("auth/sign-in", Auth.NONE) { c ->
        val phone = validPhone(c, c.str("phoneNumber"))
        s.requireLinked(c, phone)
        val user = s.userByPhone(phone)?.takeIf { it.password == c.optStr("password") }
            ?: throw c.fail(400, "bad_credentials")
        user.lastLang = c.lang
        if (c.device in user.trustedDevices) {
            ok(s.issueTokens(user))
        } else {
            // Password right, device unknown: no tokens until a code confirms this device.
            s.pendingLogins[user.id to c.device] = s.now()
            Reply(null, t(c.lang, "otp_required"), "OTP_REQUIRED")
        }
    }

    r.post("auth/verify-otp", Auth.NONE) { c ->
        val phone = validPhone(c, c.str("phoneNumber"))
        val code = c.str("code")
        val user = s.userByPhone(phone)
        if (user == null) {
            // No account yet (sign-up): the code stays valid for auth/sign-up.
            s.checkOtp(c, phone, code, consume = false)
            return@post ok(obj("verified" to true, "phoneNumber" to phone))
        }
        s.checkOtp(c, phone, code)
        user.trustedDevices += c.device
        val pending = s.pendingLogins.remove(user.id to c.device)
        if (pending != null && Duration.between(pending, s.now()) <= Duration.ofMinutes(15)) {
            ok(s.issueTokens(user), t(c.lang, "device_verified"))
        } else {
            // No password sign-in waits on this device: it is trusted now, the password still opens it.
            ok(obj("verified" to true, "phoneNumber" to phone), t(c.lang, "device_verified"))
        }
    }

    r.post("auth/forgot-password", Auth.NONE) { c ->
        val phone = validPhone(c, c.str("phoneNumber"))
        s.requireLinked(c, phone)
        s.userByPhone(phone) ?: throw c.fail(404, "user_not_found")
        val code = s.newOtp(phone)
        println("[backend stand-in] password reset code for $phone: $code")
        ok(obj("phoneNumber" to phone, "expiresInSeconds" to 300), t(c.lang, "otp_sent"))
    }

    r.post("auth/reset-password", Auth.NONE) { c ->
        val phone = validPhone(c, c.str("phoneNumber"))
        val user = s.userByPhone(phone) ?: throw c.fail(404, "user_not_found")
        val password = c.optStr("newPassword").orEmpty()
        if (password.length < 4) throw c.fail(400, "password_short")
        s.checkOtp(c, phone, c.str("otpCode"))
        user.password = password
        // A new password ends every other session; this device is confirmed by the code.
        s.sessions.removeAll { it.userId == user.id }
        user.trustedDevices += c.device
        ok(s.issueTokens(user), "Password changed")
    }

    r.post("auth/refresh", Auth.NONE) { c ->
        val old = c.query["refreshToken"]?.let(s::sessionByRefresh)
            ?: throw ApiError(401, t(c.lang, "session_expired"), "INVALID_REFRESH_TOKEN")
        val user = s.users[old.userId] ?: throw ApiError(401, t(c.lang, "session_expired"), "INVALID_REFRESH_TOKEN")
        // Rotation: the old pair stops working.
        s.sessions.remove(old)
        ok(s.issueTokens(user))
    }

    r.get("auth/me") { c -> ok(meJson(s, c.me, c.lang)) }

    r.post("auth/delete-account") { c ->
        s.deleteUser(c.me)
        ok(obj("deleted" to true), "Account deleted")
    }

    r.post("user/edit") { c ->
        val u = c.me
        c.optStr("firstName")?.takeIf { it.isNotBlank() }?.let { u.firstName = it }
        c.optStr("lastName")?.takeIf { it.isNotBlank() }?.let { u.lastName = it }
        val regionId = c.optStr("regionId") ?: u.regionId
        val districtId = c.optStr("districtId") ?: if (regionId != u.regionId) throw ApiError(400, "Field 'districtId' is required with a new region") else u.districtId
        val region = s.seed.regions.firstOrNull { it.id == regionId } ?: throw ApiError(400, "Unknown region '$regionId'")
        if (region.districts.none { it.id == districtId }) throw ApiError(400, "District '$districtId' is not in region '$regionId'")
        u.regionId = regionId; u.districtId = districtId
        c.optInt("genderId")?.let { g -> if (s.seed.genders.none { it.id == g }) throw ApiError(400, "Unknown gender $g"); u.genderId = g }
        c.optStr("birthdate")?.let { u.birthdate = (parseDate(it) ?: throw ApiError(400, "Field 'birthdate' must be a date")).toString() }
        c.optStr("profileImage")?.let { u.profileImage = it }
        c.optStr("language")?.let { l ->
            if (l !in setOf("uz", "ru", "en", "lat")) throw ApiError(400, "Unknown language '$l'")
            u.language = l
        }
        c.optInt("voiceNotification")?.let { u.voiceNotification = it }
        c.optStr("reminderSound")?.let { u.reminderSound = it }
        c.optStr("ringtone")?.let { u.ringtone = it }
        ok(meJson(s, u, c.lang), "Profile updated")
    }

    // ---- reference lists ----

    r.get("sp/region/get-all", Auth.NONE) { c ->
        ok(s.seed.regions.page(c.queryInt("page", 0), c.queryInt("size", 100)).map { obj("id" to it.id, "name" to it.name.loc(c.lang)) })
    }

    r.get("sp/district/by-region/get-all/{regionId}", Auth.NONE) { c ->
        val region = s.seed.regions.firstOrNull { it.id == c.vars["regionId"] } ?: throw c.fail(404, "not_found")
        ok(region.districts.map { obj("id" to it.id, "name" to it.name.loc(c.lang), "regionId" to region.id) })
    }

    r.get("sp/gender/get-all", Auth.NONE) { c ->
        ok(s.seed.genders.page(c.queryInt("page", 0), c.queryInt("size", 10)).map { obj("id" to it.id, "name" to it.name.loc(c.lang)) })
    }
}

private fun validPhone(c: Call, raw: String): String {
    val digits = phoneKey(raw)
    if (digits.length !in 9..15) throw c.fail(400, "invalid_phone")
    return "+$digits"
}

private fun meJson(s: Store, u: User, lang: String) = obj(
    "id" to u.id, "firstName" to u.firstName, "lastName" to u.lastName, "language" to u.language,
    "birthdate" to u.birthdate, "profileImage" to u.profileImage, "voiceNotification" to u.voiceNotification,
    "reminderSound" to u.reminderSound, "ringtone" to u.ringtone,
    "regionId" to u.regionId, "regionName" to s.seed.regions.firstOrNull { it.id == u.regionId }?.name.loc(lang),
    "districtId" to u.districtId,
    "districtName" to s.seed.regions.flatMap { it.districts }.firstOrNull { it.id == u.districtId }?.name.loc(lang),
    "genderId" to u.genderId, "genderName" to s.seed.genders.firstOrNull { it.id == u.genderId }?.name.loc(lang),
    "phoneNumber" to u.phone, "roles" to listOf("USER"),
)
