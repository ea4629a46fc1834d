package talnolor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.AsyncTask
import android.os.PersistableBundle
import de.talnolor.shortcuts.ShortcutCandidate
import java.lang.ref.WeakReference

/**
 * An AsyncTask that updates the dynamic shortcuts.
 */
open class ShortcutUpdateTask
/**
 * constructor
 *
 * @param context application context
 * @param db Database containing shortcuts
 */
    (
    context: Context?,
    /**
     * Database that should be used to retrieve the shortcuts to add
     */
    @JvmField val db: ShortcutDatabase
) : AsyncTask<Void, Void, Void>() {
    /**
     * pendingResult represents the final result in the BroadcastReceiver that requested this update.
     * It is finished when this update is complete.
     */
    @JvmField
    val pendingResult: BroadcastReceiver.PendingResult? = null

    /**
     * Reference to application context as a [WeakReference] to ensure that the application context can be freed.
     */
    @JvmField
    val contextRef: WeakReference<Context?> = WeakReference(context)

    // Does the whole update here and returns null, since the task has no result type.
    public override fun doInBackground(vararg params: Void?): Void? {
        updateInBackground(*params)
        return null
    }

    // Finishing pendingResult here tells the requesting receiver only after the update has run.
    public final override fun onPostExecute(param: Void?) {
        super.onPostExecute(param)

        // need to call pendingResult.finish() whenever the update has finished
        pendingResult?.finish()
    }

    /**
     * Updates the dynamic shortcuts in the database and ShortcutManager in the background.
     */
    fun updateInBackground(vararg params: Void?) {
        updateDynamicShortcuts(null)
    }

    /**
     * Updates the dynamic shortcuts in the database and in the [ShortcutManager][android.content.pm.ShortcutManager].
     * <br></br>
     * This does the following:<br></br>
     * - Sets the dynamic shortcuts to the best candidates in the ShortcutManager<br></br>
     * - Updates [db] to contain the new set of dynamic shortcuts<br></br>
     * - Updates the shortcut informations of all dynamic shortcuts that are still valid.<br></br>
     *
     * @param usedShortcut The candidate that has been used by the user.
     */
    fun updateDynamicShortcuts(usedShortcut: ShortcutCandidate?) {
        // The feature is off unless the config flag is set; the default is false, so nothing is
        // read or written.
        if (!GlobalConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            return
        }
        // If the context has already been collected, the update is skipped without touching the
        // database or the ShortcutManager.
        val context = contextRef.get() ?: return
        val shortcutManager =
            context.getSystemService(ShortcutManager::class.java) ?: return
        val pinnedShortcuts: MutableList<ShortcutInfo?> =
            shortcutManager.pinnedShortcuts

        // Filter old dynamic shortcuts
        val oldDynamicShortcuts: MutableList<ShortcutInfo> = ArrayList()
        // Only pinned shortcuts whose extras carry the dynamic flag count; createShortcutInfos
        // sets that flag on every shortcut it builds.
        for (info in pinnedShortcuts) {
            val extras = info!!.extras
            if (extras != null && extras.getBoolean("de.talnolor.shortcuts.type.dynamic")) {
                oldDynamicShortcuts.add(info)
            }
        }

        val rawOldDynamicShortcuts: MutableList<String?> =
            ArrayList(CollectionUtils.collectionSizeOrDefault(oldDynamicShortcuts, 10))
        for (info in oldDynamicShortcuts) {
            rawOldDynamicShortcuts.add(info.id)
        }
        // The database learns which previously dynamic shortcuts are still pinned before it is
        // asked which of them are retained.
        db.updatePinnedShortcuts(rawOldDynamicShortcuts)

        // Report the used shortcut to the system
        if (usedShortcut != null) {
            // This only runs when a used shortcut is passed; updateInBackground passes null, so a
            // background update never reports usage.
            shortcutManager.reportShortcutUsed(usedShortcut.systemId)
        }

        // Candidates of the pinned shortcuts that are still retained
        val updatedDynamicShortcuts: MutableList<ShortcutCandidate> =
            db.getRetainedPinnedShortcuts(rawOldDynamicShortcuts)
        val rawUpdatedDynamicShortcuts: MutableList<String?> =
            ArrayList(CollectionUtils.collectionSizeOrDefault(updatedDynamicShortcuts, 10))
        for (item in updatedDynamicShortcuts) {
            rawUpdatedDynamicShortcuts.add(item.systemId)
        }

        // Disable shortcuts that were part of the old dynamic shortcut list but not of the new one.
        val orphanedShortcuts: MutableList<String?> = ArrayList()
        // Orphaned means old minus retained, e.g. old [a, b, c] and retained [a] give [b, c].
        for (shortcut in rawOldDynamicShortcuts) {
            if (!rawUpdatedDynamicShortcuts.contains(shortcut)) {
                orphanedShortcuts.add(shortcut)
            }
        }
        shortcutManager.disableShortcuts(orphanedShortcuts)

        // Set the best candidates as dynamic shortcuts
        val shortcuts: MutableList<ShortcutCandidate> = db.bestCandidates
        // setDynamicShortcuts replaces the whole dynamic set, so any earlier dynamic shortcut not
        // in bestCandidates is dropped.
        shortcutManager.setDynamicShortcuts(createShortcutInfos(context, shortcuts))

        // Update shortcut information
        shortcutManager.updateShortcuts(
            createShortcutInfos(context, updatedDynamicShortcuts)
        )

        // Save the ids of the current dynamic shortcuts
        val dynamicShortcuts: MutableList<ShortcutInfo> = shortcutManager.dynamicShortcuts
        // The ids are read back from the ShortcutManager, so candidates rejected by
        // fillShortcutInfo are never saved.
        val shortcutIds: MutableList<String?> =
            ArrayList(CollectionUtils.collectionSizeOrDefault(dynamicShortcuts, 10))
        for (shortcutInfo in dynamicShortcuts) {
            shortcutIds.add(shortcutInfo.id)
        }
        db.saveDynamicShortcutIds(shortcutIds)
    }

    companion object {
        /**
         * Helper method to generate the [ShortcutInfo] objects for the list of shortcuts.
         *
         * @param context   Context used to create the ShortcutInfo objects
         * @param shortcuts List of shortcuts to create.
         * @return List of ShortcutInfo objects that can be passed to the ShortcutManager.
         */
        @JvmStatic
        fun createShortcutInfos(
            context: Context,
            shortcuts: List<ShortcutCandidate>
        ): ArrayList<ShortcutInfo?> {
            // Create shortcut for all elements
            val shortcutInfos: ArrayList<ShortcutInfo?> =
                shortcuts.mapTo(ArrayList(CollectionUtils.collectionSizeOrDefault(shortcuts, 10))) { shortcutCandidate ->
                    val builder = ShortcutInfo.Builder(context, shortcutCandidate.systemId)
                        .setRank(Int.MAX_VALUE - shortcutCandidate.priority)
                    // The rank set above is Int.MAX_VALUE - priority, so a higher priority gives a
                    // lower rank and comes first. For example, priority 10 gives rank 2147483637.
                    // If fillShortcutInfo returns false, the candidate maps to null and is
                    // filtered out below.
                    if (shortcutCandidate.type.fillShortcutInfo(context, shortcutCandidate, builder)) {
                        val extras = PersistableBundle()
                        // This extra lets the next update recognise the shortcut among the pinned
                        // shortcuts.
                        extras.putBoolean("de.talnolor.shortcuts.type.dynamic", true)
                        builder.setExtras(extras)

                        return@mapTo builder.build()
                    } else {
                        return@mapTo null
                    }
                }
            // Remove all shortcuts which are "null" from the list
            return shortcutInfos.filterNotNullTo(ArrayList())
        }
    }
}
