package de.talnolor.ui.notification.viewmodel

import android.content.Context

/** Who waits for a push load (subscriptions stored or synced): told through [context]'s local broadcasts. */
class PushUpdateListener(@JvmField val context: Context)
