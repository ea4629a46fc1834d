package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

/** The departure board request screen's view states, derived from the stored request ([requestData]). */
class StationTableRequestViewModel(requestData: LiveData<RequestParams>) {
    /** The chosen station's name (null: none chosen yet). */
    val stationText: LiveData<CharSequence?> = Transformations.map(requestData) { (it as StationTableRequestParams).location?.name }
    val stationContentDescription: LiveData<CharSequence?> = stationText
    val stationInputFocused = MutableLiveData<Boolean>()
    val nearbyButtonFocused = MutableLiveData<Boolean>()

    /** "Now" is offered while the request has a fixed time. */
    val nowButtonVisible: LiveData<Boolean> = Transformations.map(requestData) { it.date != null }
    val requestOptions: LiveData<RequestParams> = requestData

    /** The options' description shows while the request has options set. */
    val optionDescriptionVisible: LiveData<Boolean> = Transformations.map(requestData) { it.options.isNotEmpty() }
    val optionsButtonState: LiveData<Boolean> = optionDescriptionVisible

    /** True while the current position is being resolved. */
    val resolvingPosition = MutableLiveData(false)
}
