package talnolor

import de.talnolor.data.Journey

/** The journey the user took as "my train", kept on the device (store "mytrain", its JSON) so it outlives the process. */
object MyTrainStore {
    private val store get() = HciUtils.getStorage("mytrain")

    var journey: Journey?
        get() = store["journey"]?.let(JourneyGson::journeyFromJson)
        set(value) = store.put("journey", value?.let(JourneyGson::journeyToJson))
}
