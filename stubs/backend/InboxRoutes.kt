// Backend stand-in: support chat (messages, after id, send, edit, mark read; replies come only from
// the in-process addSupportReply), notifications the stand-in makes on its own events, and the
// push device tokens (register / unregister).
package stubs.backend

internal fun inboxRoutes(r: Router, s: Store) {
    r.get("api/mobile/chat/messages") { c -> ok(s.chat.filter { it.userId == c.me.id }.map(::messageJson)) }

    r.get("api/mobile/chat/messages/after/{afterId}") { c ->
        val after = c.pathLong("afterId")
        ok(s.chat.filter { it.userId == c.me.id && it.id > after }.map(::messageJson))
    }

    r.post("api/mobile/chat/messages") { c ->
        val text = c.optStr("text")?.trim()?.takeIf { it.isNotEmpty() }
        val fileId = c.optStr("fileId")?.takeIf { it.isNotBlank() }
        if (text == null && fileId == null) throw c.fail(400, "message_empty")
        if ((text?.length ?: 0) > 4000) throw ApiError(400, "A message can be at most 4000 characters")
        val m = ChatMsg(s.nextId("chat"), c.me.id, text, fileId, "USER", s.nowLocal())
        s.chat += m
        ok(messageJson(m), "Message sent")
    }

    r.patch("api/mobile/chat/messages/{id}") { c ->
        val m = s.chat.firstOrNull { it.id == c.pathLong("id") && it.userId == c.me.id } ?: throw c.fail(404, "not_found")
        if (m.sender != "USER") throw ApiError(403, "Only your own messages can be edited")
        val text = c.optStr("text")?.trim()?.takeIf { it.isNotEmpty() } ?: throw c.fail(400, "message_empty")
        m.text = text
        m.editedAt = s.nowLocal()
        ok(messageJson(m), "Message edited")
    }

    r.post("api/mobile/chat/mark-read") { c ->
        val unread = s.chat.filter { it.userId == c.me.id && it.sender != "USER" && !it.read }
        unread.forEach { it.read = true }
        ok(obj("updated" to unread.size))
    }

    r.get("api/mobile/notifications") { c ->
        ok(s.notices.filter { it.userId == c.me.id }.reversed().page(c.queryInt("page", 0), c.queryInt("size", 20)).map(::noticeJson))
    }

    r.get("api/mobile/notifications/unread-count") { c -> ok(s.notices.count { it.userId == c.me.id && !it.read }) }

    r.post("api/mobile/notifications/{id}/mark-read") { c ->
        val n = s.notices.firstOrNull { it.id == c.pathLong("id") && it.userId == c.me.id } ?: throw c.fail(404, "not_found")
        n.read = true
        ok(noticeJson(n))
    }

    r.post("api/mobile/notifications/mark-all-read") { c ->
        val unread = s.notices.filter { it.userId == c.me.id && !it.read }
        unread.forEach { it.read = true }
        ok(obj("updated" to unread.size))
    }

    r.post("user/me/device-token") { c ->
        val token = c.str("token")
        val platform = c.str("platform")
        // A token belongs to one account: the device's latest signed-in user.
        s.deviceTokens.values.forEach { it.remove(token) }
        s.deviceTokens.getOrPut(c.me.id) { LinkedHashMap() }[token] = platform
        ok(obj("token" to token, "platform" to platform), "Device token registered")
    }

    r.delete("user/me/device-token") { c ->
        val token = c.query["token"]?.takeIf { it.isNotBlank() } ?: throw ApiError(400, "Query parameter 'token' is required")
        val removed = s.deviceTokens[c.me.id]?.remove(token) != null
        ok(obj("token" to token, "removed" to removed), if (removed) "Device token removed" else "Device token was not registered")
    }
}

/** Adds a support operator's reply to [user]'s chat; the user's messages count as read by support. */
internal fun Store.supportReply(user: User, text: String): Long {
    chat.filter { it.userId == user.id && it.sender == "USER" }.forEach { it.read = true }
    val m = ChatMsg(nextId("chat"), user.id, text, null, "SUPPORT", nowLocal())
    chat += m
    notify(user, "SUPPORT_REPLY", t(user.lastLang, "n_support_reply"), text.take(200))
    return m.id
}

internal fun messageJson(m: ChatMsg) = obj(
    "id" to m.id, "text" to m.text, "fileId" to m.fileId, "sender" to m.sender, "isEdited" to (m.editedAt != null),
    "editedAt" to m.editedAt?.iso(), "createdDate" to m.createdAt.iso(), "readByRecipient" to m.read,
)

internal fun noticeJson(n: Notice) = obj(
    "id" to n.id, "type" to n.type, "title" to n.title, "body" to n.body, "readByUser" to n.read, "createdDate" to n.createdAt.iso(),
)
