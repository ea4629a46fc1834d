package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import de.talnolor.data.Journey
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails

/** The journey a details screen shows; [loadStopSequence] fetches its stops from the timetable server. */
class JourneyDetailsViewModel(application: Application) : AndroidViewModel(application) {
    val journeyLiveData = EventLiveData<Journey?>()
    /** The journey as loaded last. */
    val eventLiveData = EventLiveData<Journey?>()
    /** True once a load brought the stops, false when it failed. */
    val changedLiveData = EventLiveData<Boolean>()

    /** Changes that touch the screen's menu: the stops came (true) or did not (false). */
    val uiLiveData: androidx.lifecycle.LiveData<Boolean>
        get() = changedLiveData

    /**
     * Fetches the journey again by its handle (JourneyDetails) on a new thread; a server error, or a server that
     * can't be reached, leaves the journey (the refresh menu offers the load again).
     */
    fun loadStopSequence() {
        val handle = journeyLiveData.value?.handle ?: return
        val requests = RequestContexts.fromContext(getApplication()).requests
        Thread {
            val frame = try {
                requests.execute(requests.createJourneyDetailsRequest(handle.data!!, handle.referenceDate ?: DateTime())).svcResL[0]
            } catch (e: java.io.IOException) {
                null
            }
            val details = frame?.res as? HCIServiceResult_JourneyDetails
            if (details == null) {
                changedLiveData.postValue(false)
            } else {
                val loaded = object : JourneyBase(details.journey, details.common) {}
                journeyLiveData.postValue(loaded)
                eventLiveData.postValue(loaded)
                changedLiveData.postValue(true)
            }
        }.start()
    }
}
