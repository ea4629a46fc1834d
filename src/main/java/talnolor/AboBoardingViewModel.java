package talnolor;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.talnolor.data.Journey;

/**
 * Selection state of {@link AboBoardingFragment}: the journey and the indices of the chosen
 * boarding and alighting stops in its stop sequence, with the stop names shown on the buttons.
 */
public class AboBoardingViewModel extends ViewModel {
    public final MutableLiveData<Journey> journey = new MutableLiveData<>();
    public final MutableLiveData<Integer> boardingIndex = new MutableLiveData<>();
    public final MutableLiveData<Integer> alightingIndex = new MutableLiveData<>();
    public final MutableLiveData<String> boardingLabel = new MutableLiveData<>();
    public final MutableLiveData<String> alightingLabel = new MutableLiveData<>();

    /** The index of the last stop of [stops] after the stop [index] that has an arrival; -1 when none has. */
    public static int lastArrivalAfter(StopSequence stops, int index) {
        for (int i = stops.getStopCount() - 1; i > index; i--) {
            if (stops.getStop(i).arrivalTime >= 0) return i;
        }
        return -1;
    }
}
