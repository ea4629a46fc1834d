/*
 * A single ResultFunction whose invoke behaviour is chosen by the kind given to the constructor,
 * with target and argument cast to a different type for each kind. Kind 0 builds a location id
 * from a Location, kind 1 attaches a DoneHandler to a Results object, kind 2 runs a search for a
 * string, kind 3 stores a walk response and tells a connection details screen about the update,
 * and any other kind handles a tab switch on a connection request screen. Each kind must be paired
 * with the matching target and argument types, or the casts in invoke throw ClassCastException.
 */
package talnolor;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import de.talnolor.data.Location;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.draganddrop.DragAndDropLayout;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.planner.screen.ConnectionRequestScreen;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;

public final class DelegatingFunction implements ResultFunction {
    public final int kind;
    public final Object target;

    /**
     * Nothing is checked here; target is only cast inside invoke, so a target of the wrong type
     * shows up on the first call, not at construction.
     */
    public DelegatingFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return ((GoogleMapComponent) this.target).buildLocationID((Location) obj);
            case 1: {
                // Kind 1 only registers a listener, using DoneHandler variant 1, and returns
                // UnitValue.INSTANCE instead of a computed result.
                TileStyleCallback callback = (TileStyleCallback) this.target;
                ((Results) obj).addListener(new DoneHandler(callback, 1));
                return UnitValue.INSTANCE;
            }
            case 2:
                return ((SearchHandler) this.target).search((String) obj);
            case 3: {
                WalkCommandListener walkCommandListener = (WalkCommandListener) this.target;
                WalkResponse walkResponse = (WalkResponse) obj;
                // The response is stored before the request handle is finished. The screen is only
                // notified when both the command listener and the controller listener are set;
                // either one being null ends the chain silently.
                walkCommandListener.responseHolder.setResponse(walkResponse);
                walkCommandListener.requestHandle.finish();
                WalkCommandListener.Listener listener = walkCommandListener.listener;
                if (listener != null) {
                    // The listener must be a DelegatingListener targeting a
                    // ConnectionDetailsController, and the controller listener a ScreenListener;
                    // other types throw ClassCastException.
                    ConnectionDetailsController controller = (ConnectionDetailsController) ((DelegatingListener) listener).target;
                    ConnectionDetailsController.Listener controllerListener = controller.listener;
                    if (controllerListener != null) {
                        ConnectionData connection = controller.connection;
                        ConnectionDetailsScreen screen = ((ScreenListener) controllerListener).screen;
                        screen.onConnectionUpdated(connection);
                    }
                }
                return UnitValue.INSTANCE;
            }
            // Every kind other than 0 to 3 lands here, with obj as the selected tab name. The tab
            // must not be null, because tab.equals is called on it below; for example,
            // "drag_and_drop" switches drag and drop on and any other tab switches it off.
            default: {
                ConnectionRequestScreen connectionRequestScreen = (ConnectionRequestScreen) this.target;
                String tab = (String) obj;
                DragAndDropLayout dragAndDropLayout = connectionRequestScreen.dragAndDropLayout;
                if (dragAndDropLayout != null) {
                    dragAndDropLayout.dragAndDropActive = "drag_and_drop".equals(tab);
                    // The layout refresh runs on the UI thread, after the flag has been set.
                    AppUtils.runOnUiThread(new LayoutRefreshRunnable(dragAndDropLayout));
                }
                if (tab.equals("map")) {
                    Webbug.trackScreen(connectionRequestScreen.requireActivity(), "locationsearch-frommap");
                }
                // The map fragment is only set up when the map tab is chosen while expandingMap is
                // set and the root view contains container_map.
                if (tab.equals("map") && connectionRequestScreen.expandingMap) {
                    View view = connectionRequestScreen.rootView;
                    if (view != null && view.findViewById(de.talnolor.spf.R.id.container_map) != null) {
                        View view2 = connectionRequestScreen.rootView.findViewById(de.talnolor.spf.R.id.request_screen_container);
                        MapBinder mapBinder = new MapBinder(connectionRequestScreen, view2, connectionRequestScreen.requireActivity());
                        MapHolder mapHolder = connectionRequestScreen.stateHolder;
                        // On the first time, a "picker" holder is created and a pick handler is
                        // installed on its view model. Later, the location list is cleared, the
                        // existing view model is attached, observed and configured again, and
                        // ScreenRunnable variant 2 is posted through a Handler on the current
                        // thread's looper.
                        if (mapHolder == null) {
                            MapViewModel mapViewModel = (MapViewModel) (connectionRequestScreen.stateHolder = mapBinder.createHolder("picker")).viewModel;
                            mapViewModel.pickHandler = new LocationPickHandler(new PickerCallback(connectionRequestScreen, mapViewModel));
                        } else {
                            LiveDataUtils.update(((MapViewModel) mapHolder.viewModel).locationList, new ArrayList<>());
                            MapViewModel mapViewModel = (MapViewModel) connectionRequestScreen.stateHolder.viewModel;
                            mapBinder.attach(mapViewModel);
                            mapBinder.observe(mapViewModel);
                            mapBinder.configure(mapViewModel);
                            new Handler().post(new ScreenRunnable(connectionRequestScreen, 2));
                        }
                        // Both branches above leave stateHolder set, so it is read back here to
                        // push the current expandingMap value into mapExpanding.
                        MapViewModel mapViewModel2 = (MapViewModel) connectionRequestScreen.stateHolder.viewModel;
                        boolean expandingMap = connectionRequestScreen.expandingMap;
                        LiveDataUtils.update(mapViewModel2.mapExpanding, expandingMap);
                        FragmentManager childFragmentManager = connectionRequestScreen.getChildFragmentManager();
                        // Replaces whatever is in container_map with the holder's fragment, with
                        // reordering allowed; commit schedules the change and does not run it at
                        // once.
                        BackStackRecord transaction = new BackStackRecord(childFragmentManager);
                        transaction.setReorderingAllowed(true);
                        transaction.replace(de.talnolor.spf.R.id.container_map, (MapFragment) connectionRequestScreen.stateHolder.fragment);
                        transaction.commit();
                    }
                }
                // Runs for every tab once a holder exists, so mapTabActive turns false when the
                // user leaves the map tab. It is skipped while no map holder has been created yet.
                MapHolder mapHolder3 = connectionRequestScreen.stateHolder;
                if (mapHolder3 != null) {
                    MapViewModel mapViewModel3 = (MapViewModel) mapHolder3.viewModel;
                    boolean mapSelected = tab.equals("map");
                    LiveDataUtils.update(mapViewModel3.mapTabActive, mapSelected);
                }
                // The screen's own tab handling comes last, after the drag-and-drop and map state
                // have been updated.
                connectionRequestScreen.onTabSelected(tab);
                return UnitValue.INSTANCE;
            }
        }
    }
}
