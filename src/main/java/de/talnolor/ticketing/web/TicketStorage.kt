package de.talnolor.ticketing.web

import com.google.gson.Gson
import de.talnolor.ticketing.Ticket
import talnolor.Storages

/**
 * The tickets the web shop handed to the app, kept in the key-value store "tickets" (one JSON
 * entry per ticket id). Callers lock on the instance while they read [tickets].
 */
class TicketStorage private constructor() {
    val tickets = ArrayList<Ticket>()
    private var loaded = false
    private val store by lazy { Storages.getStorage("tickets") }

    /** Reads the stored tickets on first use. */
    @Synchronized
    fun ensureLoaded() {
        if (loaded) return
        for (key in store.keys) {
            store[key]?.let { tickets.add(Gson().fromJson(it, Ticket::class.java)) }
        }
        loaded = true
    }

    /** Stores a ticket, replacing one with the same id. */
    @Synchronized
    fun add(ticket: Ticket) {
        ensureLoaded()
        tickets.removeAll { it.id == ticket.id }
        tickets.add(ticket)
        store.put(ticket.id ?: return, Gson().toJson(ticket))
    }

    companion object {
        private val instance = TicketStorage()

        @JvmStatic
        fun getInstance(): TicketStorage = instance
    }
}
