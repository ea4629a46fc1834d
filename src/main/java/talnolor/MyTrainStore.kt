package talnolor

import de.talnolor.data.Journey

/** The journey the user took as "my train", kept while the app runs. */
object MyTrainStore {
    var journey: Journey? = null
}
