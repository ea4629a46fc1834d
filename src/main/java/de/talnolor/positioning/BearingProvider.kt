package de.talnolor.positioning

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler

/**
 * The device's compass bearing (degrees from north) from the rotation vector sensor. Listeners hear each new
 * bearing, accuracy listeners each change of the sensor's accuracy. Without the sensor nobody hears anything.
 */
class BearingProvider private constructor(context: Context) : SensorEventListener {
    fun interface BearingListener {
        fun onBearingChanged(bearing: Float)
    }

    fun interface AccuracyListener {
        fun onAccuracyChanged(accuracy: Int)
    }

    private val sensorManager = context.getSystemService(SensorManager::class.java)
    private val listeners = LinkedHashMap<BearingListener, Handler?>()
    private val accuracyListeners = LinkedHashSet<AccuracyListener>()
    private val rotation = FloatArray(9)
    private val orientation = FloatArray(3)

    /**
     * [listener] hears the bearing, on [handler]'s thread (null: the sensor's). [intervalMicros] the sensor's
     * rate; below 0 the UI rate.
     */
    fun registerListener(listener: BearingListener, handler: Handler?, intervalMicros: Long) {
        val start = listeners.isEmpty()
        listeners[listener] = handler
        if (start) {
            val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) ?: return
            sensorManager.registerListener(this, sensor, if (intervalMicros < 0) SensorManager.SENSOR_DELAY_UI else intervalMicros.toInt())
        }
    }

    fun unregisterListener(listener: BearingListener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) sensorManager?.unregisterListener(this)
    }

    fun addAccuracyListener(listener: AccuracyListener) {
        accuracyListeners.add(listener)
    }

    fun removeAccuracyListener(listener: AccuracyListener) {
        accuracyListeners.remove(listener)
    }

    override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        val bearing = ((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat()
        for ((listener, handler) in listeners.entries.toList()) {
            if (handler == null) listener.onBearingChanged(bearing) else handler.post { listener.onBearingChanged(bearing) }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        for (listener in accuracyListeners.toList()) listener.onAccuracyChanged(accuracy)
    }

    companion object {
        private var instance: BearingProvider? = null

        /** The one provider of the app. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): BearingProvider =
            instance ?: BearingProvider(context.applicationContext).also { instance = it }
    }
}
