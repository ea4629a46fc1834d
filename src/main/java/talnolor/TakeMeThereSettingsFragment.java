/*
 * Settings screen for saved quick-access locations. Attaching sets the title, enables back
 * navigation and launches a cloud sync coroutine. onCreateView builds the RecyclerView with a
 * LocationsAdapter, wires the add button and observes the quick-access history items for the
 * view's lifetime, and each resume reports the screen to tracking. LocationsAdapter binds
 * HistoryItem entries holding SmartLocation data into LocationViewHolder rows, and
 * LocationDiffCallback lets the list update only the rows that changed.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.spf.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public class TakeMeThereSettingsFragment extends BaseFragment {

    public static final int INITIAL_VALUE = 0;

    @Nullable
    public View maxItemCountView;

    @Nullable
    public TextView emptyText;

    @Nullable
    public RecyclerView locationList;

    @Nullable
    public LocationsAdapter adapter;

    @Nullable
    public FloatingActionButton addButton;

    public TakeMeThereSettingsFragment() {
        super();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setTitle(context.getString(R.string.haf_takemethere_button_options_title));
        // Runs on every attach, so each attach starts a fresh sync.
        this.enableBackNavigation = true;

        FragmentActivity activity = requireActivity();
        // The job runs in the lifecycle scope of the sync's owner, not of the fragment's view, so
        // it is bound to that owner. EmptyCoroutineContext adds nothing to the scope's context,
        // and DEFAULT start schedules the job at once.
        CloudTakeMeThereSync sync = new CloudTakeMeThereSync(activity);
        // start the sync in the background
        BuildersKt.launch(LifecycleScopes.INSTANCE.scopeOf(sync.getOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CloudTakeMeThereSyncJob(sync, null));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new adapter is built for each view, so a recreated view does not reuse the old
        // adapter.
        this.adapter = new LocationsAdapter(new MultiListener(21, this));
        // Inflated without attaching; the fragment hands the root back to be attached.
        ViewGroup layout = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_takemethere_settings, container, false);
        locationList = layout.findViewById(R.id.list_takemethere_locations);
        locationList.setAdapter(this.adapter);
        emptyText = layout.findViewById(R.id.text_takemethere_list_empty);
        maxItemCountView = layout.findViewById(R.id.text_takemethere_max_item_count_reached);
        addButton = layout.findViewById(R.id.button_takemethere_add);
        addButton.setOnClickListener(new FragmentClickListener(22, this));

        // Observing with the view lifecycle owner stops updates when the view is destroyed, so the
        // observer never touches views from an earlier onCreateView.
        History.getQuickAccessLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), new EventObserver16(21, this));
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, so returning to the screen counts again.
        Webbug.trackScreen(requireActivity(), "myaddresses");
    }

    /**
     * Items are HistoryItem<SmartLocation> values; the adapter is raw, so getItem results are cast
     * in onBindViewHolder.
     */
    public static final class LocationsAdapter extends ListAdapter {

        @NonNull
        public final OnLocationActionListener listener;

        public LocationsAdapter(@NonNull final MultiListener onLocationActionListener) {
            super(new LocationDiffCallback(0));
            this.listener = onLocationActionListener;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder only creates LocationViewHolder.
            final LocationViewHolder viewHolder = (LocationViewHolder) holder;
            SmartLocation location = ((HistoryItem<SmartLocation>) this.getItem(position)).getData();

            // A new click listener is set on each bind, so a recycled holder always captures the
            // location at its current position.
            viewHolder.container.setOnClickListener(new ItemClickListener(10, viewHolder, location));
            ViewUtils.setImageDrawable(viewHolder.icon, location.getDrawable(viewHolder.container.getContext()));
            ViewUtils.setText(viewHolder.name, location.getTitle());
            ViewUtils.setText(viewHolder.location, location.getDescription());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, final int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // it.
            final View view = LayoutInflater.from(viewGroup.getContext()).inflate(de.talnolor.android.R.layout.haf_view_takemethere_settings_list_item, viewGroup, false);
            return new LocationViewHolder(view);
        }

        /**
         * Declares no methods.
         */
        public interface OnLocationActionListener {

        }

        /**
         * areContentsTheSame compares the wrapped locations with equals; areItemsTheSame compares item keys.
         */
        public static final class LocationDiffCallback extends DiffUtil.ItemCallback {

            public LocationDiffCallback(final int flags) {
                super();
            }

            @Override
            public boolean areContentsTheSame(Object o, Object o2) {
                final HistoryItem<SmartLocation> oldItem = (HistoryItem<SmartLocation>) o;
                final HistoryItem<SmartLocation> newItem = (HistoryItem<SmartLocation>) o2;
                return oldItem.getData().equals(newItem.getData());
            }

            /**
             * Equal keys mark the same entry; only then does DiffUtil call areContentsTheSame, and
             * a false result there rebinds the row.
             */
            @Override
            public boolean areItemsTheSame(Object o, Object o2) {
                final HistoryItem<SmartLocation> oldItem = (HistoryItem<SmartLocation>) o;
                final HistoryItem<SmartLocation> newItem = (HistoryItem<SmartLocation>) o2;
                return oldItem.getKey().equals(newItem.getKey());
            }
        }

        /**
         * Inner class, so each holder keeps a reference to its adapter.
         */
        public final class LocationViewHolder extends RecyclerView.ViewHolder {

            @NonNull
            public final View container;

            @NonNull
            public final ImageView icon;

            @NonNull
            public final TextView location;

            @NonNull
            public final TextView name;

            /**
             * Child views are looked up once per holder, so binding does not search the view tree.
             */
            public LocationViewHolder(final View itemView) {
                super(itemView);
                container = itemView;
                icon = itemView.findViewById(R.id.image_takemethere_icon);
                name = itemView.findViewById(R.id.text_takemethere_name);
                location = itemView.findViewById(R.id.text_takemethere_location);
            }
        }
    }
}
