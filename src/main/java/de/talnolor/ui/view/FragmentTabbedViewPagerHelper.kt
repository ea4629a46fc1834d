package de.talnolor.ui.view

/**
 * The name TicketTabsScreen (and the drawer's combined entry) uses for [TabbedViewPagerHelper]: tabs whose pages
 * are fragments, hosted as children of the owner; the selected tab is restored from the store "tabhost".
 */
typealias FragmentTabbedViewPagerHelper = TabbedViewPagerHelper
