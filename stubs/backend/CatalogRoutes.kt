// Backend stand-in: the catalog (categories, exercises by category, exercise detail; LOCKED until
// free or bought) and purchases (preview with promo codes, checkout, order status, retry-payment,
// my-exercises). Billing is not rebuilt: an order stays unpaid until the in-process payOrder call.
package stubs.backend

import kotlin.math.min

internal fun catalogRoutes(r: Router, s: Store) {
    r.get("category/get-all", Auth.OPTIONAL) { c ->
        ok(s.seed.categories.page(c.queryInt("page", 0), c.queryInt("size", 50)).map {
            obj("id" to it.id, "name" to it.name.loc(c.lang), "description" to it.description.loc(c.lang), "state" to 1)
        })
    }

    r.get("api/mobile/exercises/get-all-by-category-id", Auth.OPTIONAL) { c ->
        val categoryId = c.queryLong("categoryId")
        if (s.seed.categories.none { it.id == categoryId }) throw c.fail(404, "not_found")
        val list = s.seed.exercises.filter { it.categoryId == categoryId }
        ok(list.page(c.queryInt("page", 0), c.queryInt("size", 50)).map { exerciseJson(s, it, c.user, c.lang, withSteps = false) })
    }

    r.get("api/mobile/exercises/detail/{exerciseId}", Auth.OPTIONAL) { c ->
        ok(exerciseJson(s, s.exercise(c, c.pathLong("exerciseId")), c.user, c.lang, withSteps = true))
    }

    r.get("api/mobile/purchase/preview") { c ->
        val ex = s.exercise(c, c.queryLong("exerciseId"))
        val q = quote(c, s, ex, c.query["promoCode"])
        ok(obj(
            "exerciseId" to ex.id, "exerciseName" to ex.name.loc(c.lang),
            "originalAmount" to q.original, "discountAmount" to q.discount, "finalAmount" to q.final,
            "currency" to s.seed.currency, "discountDescription" to q.promo?.let { p -> p.description.loc(c.lang) ?: p.code },
            "isFree" to (q.final == 0L), "promoApplied" to (q.promo != null), "promoCode" to q.promo?.code,
        ))
    }

    r.post("api/mobile/purchase/checkout") { c ->
        val user = c.me
        val ex = s.exercise(c, c.long("exerciseId"))
        val provider = c.str("provider").uppercase()
        if (provider !in setOf("CLICK", "PAYME", "CARD", "FREE")) throw ApiError(400, "Unknown payment provider '$provider'")
        if (s.hasAccess(user, ex)) {
            return@post ok(obj(
                "originalAmount" to ex.price, "discountAmount" to 0, "finalAmount" to 0, "currency" to s.seed.currency,
                "status" to "PAID", "provider" to provider, "accessGranted" to true,
            ), "Access already granted")
        }
        val q = quote(c, s, ex, c.optStr("promoCode"))
        if (q.final > 0 && provider == "FREE") throw c.fail(400, "not_free")
        val order = Order(
            s.nextId("order"), user.id, ex.id, q.original, q.discount, q.final,
            if (q.final == 0L) "FREE" else provider, q.promo?.code, null, s.nowLocal(),
        )
        s.orders[order.id] = order
        if (q.final == 0L) {
            order.status = "PAID"; order.paidAt = s.nowLocal()
            s.grant(user, ex, order.id)
        } else {
            order.wlcmOrderId = nextWlcm(s)
        }
        ok(checkoutJson(s, order))
    }

    r.get("api/mobile/purchase/order/{orderId}/status") { c ->
        val o = ownOrder(c, s)
        ok(obj(
            "orderId" to o.id, "exerciseId" to o.exerciseId, "status" to o.status, "paid" to (o.status == "PAID"),
            "paidAt" to o.paidAt?.iso(), "finalAmount" to o.final, "currency" to s.seed.currency, "wlcmOrderId" to o.wlcmOrderId,
        ))
    }

    r.post("api/mobile/purchase/order/{orderId}/retry-payment") { c ->
        val o = ownOrder(c, s)
        if (o.status == "PAID") throw c.fail(409, "order_paid")
        // A new payment attempt for the same order.
        o.wlcmOrderId = nextWlcm(s)
        ok(checkoutJson(s, o))
    }

    r.get("api/mobile/purchase/my-exercises") { c ->
        ok(s.access.filter { it.userId == c.me.id }.map { a ->
            val ex = s.seed.exercises.firstOrNull { it.id == a.exerciseId }
            obj("exerciseId" to a.exerciseId, "name" to ex?.name.loc(c.lang), "accessGrantedAt" to a.grantedAt.iso(), "isPermanent" to true)
        })
    }
}

private class Quote(val original: Long, val discount: Long, val final: Long, val promo: SeedPromo?)

private fun quote(c: Call, s: Store, ex: SeedExercise, promoCode: String?): Quote {
    val code = promoCode?.trim()?.takeIf { it.isNotEmpty() } ?: return Quote(ex.price, 0, ex.price, null)
    val promo = s.seed.promoCodes.firstOrNull { it.code.equals(code, ignoreCase = true) } ?: throw c.fail(400, "promo_unknown", code)
    val discount = min(ex.price, ex.price * promo.percentOff.coerceIn(0, 100) / 100 + promo.amountOff)
    return Quote(ex.price, discount, ex.price - discount, promo)
}

private fun nextWlcm(s: Store): Long = 7_000_000L + s.nextId("wlcm")

private fun ownOrder(c: Call, s: Store): Order =
    s.orders[c.pathLong("orderId")]?.takeIf { it.userId == c.me.id } ?: throw c.fail(404, "not_found")

private fun checkoutJson(s: Store, o: Order) = obj(
    "orderId" to o.id, "originalAmount" to o.original, "discountAmount" to o.discount, "finalAmount" to o.final,
    "currency" to s.seed.currency, "status" to o.status, "provider" to o.provider, "wlcmOrderId" to o.wlcmOrderId,
    "accessGranted" to (o.status == "PAID"),
)

internal fun exerciseJson(s: Store, ex: SeedExercise, user: User?, lang: String, withSteps: Boolean) = s.hasAccess(user, ex).let { open ->
    obj(
        "id" to ex.id, "name" to ex.name.loc(lang), "description" to ex.description.loc(lang), "duration" to ex.duration,
        "categoryId" to ex.categoryId, "categoryName" to s.seed.categories.firstOrNull { it.id == ex.categoryId }?.name.loc(lang),
        "durationDays" to ex.durationDays, "sessionPerDay" to ex.sessionPerDay,
        "activeProgram" to (user?.let { u -> s.programs.values.count { it.userId == u.id && it.exerciseId == ex.id && s.programStatus(it) == "ACTIVE" } } ?: 0),
        "status" to if (open) "UNLOCKED" else "LOCKED",
        "priceAmount" to ex.price, "discountAmount" to 0, "finalAmount" to ex.price,
        // The steps are the paid content: a locked exercise shows only its intro.
        "steps" to if (withSteps && open) stepsJson(ex, lang) else null,
    )
}

internal fun stepsJson(ex: SeedExercise, lang: String) = ex.steps.sortedBy { it.orderNo }.map {
    obj("id" to it.id, "orderNo" to it.orderNo, "name" to it.name.loc(lang), "description" to it.description.loc(lang))
}

/** Marks [orderId] paid (the payment provider's confirmation, which the stand-in does not rebuild). */
internal fun Store.payOrder(orderId: Long): Boolean {
    val o = orders[orderId] ?: return false
    if (o.status == "PAID") return false
    val user = users[o.userId] ?: return false
    val ex = seed.exercises.first { it.id == o.exerciseId }
    o.status = "PAID"; o.paidAt = nowLocal()
    grant(user, ex, o.id)
    notify(user, "ORDER_PAID", t(user.lastLang, "n_order_paid"), t(user.lastLang, "n_order_paid_body", o.id, ex.name.loc(user.lastLang)))
    return true
}
