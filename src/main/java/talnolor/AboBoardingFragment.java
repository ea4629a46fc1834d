/*
 * Shows a screen where the user picks a boarding and an alighting stop of a journey, then turns
 * that choice into an active push subscription. onCreate must read the scope name from the
 * arguments before onCreateView uses it to fetch the shared AboBoardingViewModel. That view
 * model's LiveData drive the journey title and both stop buttons. subscribeToJourney reads the
 * journey and both stop indices back from it, builds a JourneyPushAbo from stop times and resource
 * defaults, passes it to AboViewModel and dispatches a completion result. createAdapter wraps
 * location/index pairs in a list adapter.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.spf.R;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;

public class AboBoardingFragment extends BaseFragment {

    public static final int INITIAL_VALUE = 0;

    /**
     * Set in onCreate and reused for every view model lookup and as the prefix of the completion
     * result key.
     */
    public String scopeName;
    /**
     * Assigned only in onCreateView, so subscribeToJourney must not run before the view has been
     * created.
     */
    public AboBoardingViewModel viewModel;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an argument bundle scopeName stays null, so a missing bundle and a missing key
        // both end in the exception below.
        if (getArguments() != null) {
            scopeName = getArguments().getString("ScopedViewModels.scopeName");
        }
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        FragmentResultManager.INSTANCE.setResultListener("AboBoardingAboBoarding.subscriptionComplete", this, new FragmentResultHandler(0, this));
        setTitle(R.string.haf_deprecated_aboboarding);
        titleFixed = true;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The provider is built with the scope name, so the view model lookup depends on the scope
        // passed in the arguments.
        viewModel = JsonUtil.getViewModelProvider(requireActivity(), this, scopeName).get(AboBoardingViewModel.class);

        ViewGroup rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_abo_boarding_selection, container, false);

        TextView tvJourneyName = rootView.findViewById(R.id.abo_train_name);
        // Bound to the view lifecycle owner, so the observer stops receiving updates once the view
        // is destroyed.
        viewModel.journey.observe(getViewLifecycleOwner(), new ViewUpdateObserver(14, tvJourneyName));

        View btnConfirm = rootView.findViewById(R.id.abo_button);
        btnConfirm.setOnClickListener(new IntervalClickListener(24, this));

        ComplexButton btnAb = rootView.findViewById(R.id.abo_ab_button);
        // The button is disabled but still observed below, so its label keeps updating.
        if (AppConfig2.INSTANCE.getBoolean("PUSH_ABO_BOARDING_NO_START", false)) {
            btnAb.setEnabled(false);
        }

        viewModel.boardingLabel.observe(getViewLifecycleOwner(), new ComplexButtonObserver(btnAb, 0));
        btnAb.setOnClickListener(new ClickDispatcher(15, this));

        ComplexButton btnAn = rootView.findViewById(R.id.abo_an_button);
        viewModel.alightingLabel.observe(getViewLifecycleOwner(), new ComplexButtonObserver(btnAn, 0));
        btnAn.setOnClickListener(new ViewClickListener(14, this));

        return rootView;
    }

    public final void subscribeToJourney(HostActivity hostActivity, ResultDispatcher resultHandler) {
        Journey journey = viewModel.journey.getValue();

        // Both values are unboxed from Integer, so a null index throws NullPointerException here.
        int boardingIndex = viewModel.boardingIndex.getValue();
        int alightingIndex = viewModel.alightingIndex.getValue();

        // calculate stop information
        StopSequence stops = journey.getAllStops();

        Stop boardingStop = stops.getStop(boardingIndex);
        Stop alightingStop = stops.getStop(alightingIndex);

        // Stop times are minute offsets from the sequence start date; a departureTime of 90 gives
        // the start date plus one hour thirty.
        DateTime departureDateTime = stops.getStartDate().addMinutes(boardingStop.departureTime);

        // build subscription
        JourneyPushAbo pushAbo = new JourneyPushAbo(journey);

        pushAbo.setJourneyDepartureLocation(boardingStop.location);
        pushAbo.setJourneyDepartureTime(departureDateTime);

        // fall back to the departure time if the stop has no arrival time
        if (alightingStop.arrivalTime >= 0) {
            // Any negative arrivalTime counts as absent; arrivalTime -1 with departureTime 615
            // sets the arrival to start date plus 615 minutes.
            pushAbo.setJourneyArrivalTime(stops.getStartDate().addMinutes(alightingStop.arrivalTime));
        } else {
            pushAbo.setJourneyArrivalTime(stops.getStartDate().addMinutes(alightingStop.departureTime));
        }

        pushAbo.setJourneyArrivalLocation(alightingStop.location);
        pushAbo.setStatus(AbstractPushAbo.Status.ACTIVE);

        // Channels, lead time, initial delay and monitor flags are all defaults taken through
        // hostActivity, not chosen by the user on this screen.
        pushAbo.setSubscribedChannelIds(PushChannels.getChannelIds(hostActivity));
        pushAbo.setNotifyLeadTime(hostActivity.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        pushAbo.setNotifyInitialDelay(hostActivity.getResources().getInteger(R.integer.haf_push_delay_minutes_default));

        pushAbo.addMonitorFlags(hostActivity.getResources().getString(R.string.haf_push_monitorflags_flags_journey_default));

        // add subscription
        JsonUtil.getViewModelProvider(hostActivity, this, scopeName).get(AboViewModel.class).addAbo(pushAbo, true);

        // report that the subscription is complete
        resultHandler.dispatch(StringHelper.concat(scopeName, "AboBoardingAboBoarding.subscriptionComplete"), null, 7);
    }

    /**
     * Items are added in list order; an empty list yields an empty adapter.
     */
    public final LocationAdapter createAdapter(List<Pair<Location, Integer>> locations) {
        LocationAdapter adapter = new LocationAdapter(requireContext());
        for (Pair<Location, Integer> location : locations) {
            adapter.add(location);
        }
        return adapter;
    }

    public static final class LocationAdapter extends ArrayAdapter<Pair<Location, Integer>> {
        public LocationAdapter(@NonNull Context context) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0);
        }

        @NonNull
        @Override
        public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            TextView view;
            // A recycled view is reused only if it is a TextView; otherwise simple_list_item_1 is
            // inflated, whose root is a TextView.
            if (convertView instanceof TextView) {
                view = (TextView) convertView;
            } else {
                view = (TextView) LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            // Only the location name is shown; the Integer in the pair is not displayed, and first
            // must not be null.
            view.setText(getItem(position).first.getName());
            return view;
        }
    }
}
