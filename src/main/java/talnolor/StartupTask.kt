package talnolor

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A task an activity runs once at start. [type] is its kind or priority; tasks run one after
 * the other in the order of the ServiceTask constants (SHUTDOWN first, LOW last).
 */
abstract class StartupTask(val type: ServiceTask) {
    abstract suspend fun run(activity: BaseActivity)

    companion object {
        /**
         * Runs the named task classes that are in the app; a class has a no-argument constructor
         * or one taking `showProgress` (false here).
         */
        @JvmStatic
        fun runAll(activity: BaseActivity, classNames: Array<String>) {
            val tasks = classNames.mapNotNull { name ->
                try {
                    val cls = Class.forName(name)
                    (cls.constructors.firstOrNull { it.parameterCount == 0 }?.newInstance()
                        ?: cls.getConstructor(Boolean::class.javaPrimitiveType).newInstance(false)) as StartupTask
                } catch (e: ReflectiveOperationException) {
                    null
                }
            }.sortedBy { it.type.ordinal }
            MainScope().launch {
                for (task in tasks) task.run(activity)
            }
        }
    }
}

typealias AppStartTask = StartupTask

typealias AppStartTaskType = ServiceTask

typealias AppStartContext = BaseActivity
