/*
 * Keeps a holder's listener registered with the network map service while the service is bound,
 * and unregisters it when the connection drops. On connect, the holder's renderer redraws every
 * item so rows can reflect the live service.
 */
package talnolor

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import de.talnolor.maps.NetworkMapService

class NetworkMapServiceConnection(private val holder: MapServiceHolder) : ServiceConnection {
    override fun onServiceConnected(
        componentName: ComponentName,
        iBinder: IBinder
    ) {
        // Binders of any other type are ignored, so the holder keeps its previous state. The
        // holder's listener must be a ListRenderer.NetworkMapServiceListener, or the casts below
        // throw.
        if (iBinder is NetworkMapService.Binder) {
            iBinder.getService().listeners.add(this.holder.listener)
            this.holder.service = iBinder
            (this.holder.listener as ListRenderer.NetworkMapServiceListener).renderer.notifyItemRangeChanged(
                0,
                (this.holder.listener as ListRenderer.NetworkMapServiceListener).renderer.itemCount,
                ListRenderer.PAYLOAD
            )
        }
    }

    override fun onServiceDisconnected(componentName: ComponentName) {
        // The listener is removed before the reference is cleared, because the cleared holder
        // could no longer reach the service.
        if (this.holder.service != null) {
            this.holder.service!!.getService().listeners.remove(this.holder.listener)
        }
        this.holder.service = null
    }
}
