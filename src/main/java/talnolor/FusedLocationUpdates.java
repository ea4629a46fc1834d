/*
 * Registers location update listeners against a location API client. requestLocationUpdates wraps
 * the LocationRequest in an internal request, and it binds the listener to a looper through a
 * ListenerHandle. It then pairs a register method with an unregister method that share the
 * handle's key. Finally it posts the pair as a task to the client manager's handler, so
 * registration happens later on that handler's thread.
 */
package talnolor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

public final class FusedLocationUpdates extends ApiClient<ApiSpec.Options.NoOptions> {
    public FusedLocationUpdates(Context context) {
        // The client is bound to LocationApiHolder.API with no options and default settings.
        super(context, LocationApiHolder.API, ApiSpec.Options.NO_OPTIONS, ApiClient.Settings.DEFAULT);
    }

    public final void requestLocationUpdates(LocationRequest locationRequest, LocationUpdateListener listener, Looper looper) {
        Object defaultValue = InternalLocationRequest.DEFAULT_VALUE;
        ClientListBase defaultClients = ClientListHolder.DEFAULT;
        ClientList emptyClients = ClientList.EMPTY;
        // Apart from the caller's request, every field of the internal request gets a fixed value:
        // an empty client list, null or false for the middle arguments, and Long.MAX_VALUE for the
        // last.
        InternalLocationRequest internalRequest = new InternalLocationRequest(locationRequest, emptyClients, null, false, false, false, null, false, false, null, Long.MAX_VALUE);
        Looper callbackLooper;
        if (looper == null) {
            // With no looper given, callbacks go to the calling thread's looper. A calling thread
            // without a prepared Looper makes this throw IllegalStateException.
            callbackLooper = Looper.myLooper();
            if (callbackLooper == null) {
                throw new IllegalStateException();
            }
        } else {
            callbackLooper = looper;
        }
        String simpleName = LocationUpdateListener.class.getSimpleName();
        if (listener == null) {
            // The listener is checked only after the looper is resolved, so a missing looper is
            // reported before a null listener.
            throw new NullPointerException("Listener must not be null");
        }
        ListenerHandle handle = new ListenerHandle<>(callbackLooper, listener, simpleName);
        // The unregistration is built first because the registration holds a reference to it.
        LocationUpdateUnregistration unregistration = new LocationUpdateUnregistration(this, handle);
        LocationUpdateRegistration registration = new LocationUpdateRegistration(this, unregistration, handle, internalRequest);
        Binding binding = new Binding<>();
        binding.primary = registration;
        binding.secondary = unregistration;
        binding.listener = handle;
        // The same version value is handed to the register method and to prepareCall below.
        binding.version = 2436;
        ListenerHandle listenerHandle = binding.listener;
        ListenerHandle.Key key = listenerHandle.key;
        Checks.checkNotNull(key, "Key must not be null");
        RegisterListenerMethod registerMethod = new RegisterListenerMethod(binding, listenerHandle, binding.version);
        UnregisterListenerMethod unregisterMethod = new UnregisterListenerMethod(binding, key);
        // Fails with this message if the handle's key has already been cleared.
        Checks.checkNotNull(binding.listener.key, "Listener has already been released.");
        ApiManager manager = this.manager;
        manager.getClass();
        ResponseCallback taskCompletionSource = new ResponseCallback<>();
        // The completion source goes both to prepareCall and into the queued task.
        manager.prepareCall(taskCompletionSource, binding.version, this);
        ListenerRegistrationPair registrationPair = new ListenerRegistrationPair(registerMethod, unregisterMethod);
        RegisterListenerTask task = new RegisterListenerTask(registrationPair, taskCompletionSource);
        Handler handler = manager.handler;
        // The call is posted as message code 8 with the current callCounter value, and this method
        // returns before the registration runs.
        handler.sendMessage(handler.obtainMessage(8, new QueuedApiCall(task, manager.callCounter.get(), this)));
    }
}
