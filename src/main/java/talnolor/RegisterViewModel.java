/*
 * Holds the registration form's values and the background registration job. The four fields are
 * what RegistrationScreen binds its inputs to. RegisterTask runs on a worker thread, initialising
 * CloudManager if needed and registering. It then posts an integer status to its result LiveData,
 * where RegisterResultObserver picks it up.
 */
package talnolor;

import android.content.Context;

/**
 * The registration form's input.
 */
public final class RegisterViewModel {
    public final EventLiveData<String> email = new EventLiveData<>();
    public final EventLiveData<String> password = new EventLiveData<>();
    public final EventLiveData<String> passwordRepeat = new EventLiveData<>();
    public final EventLiveData<Boolean> termsAccepted = new EventLiveData<>(false);

    /**
     * Registers the user in the background and posts the server's status (100 when the cloud
     * cannot be opened). Only one registration runs at a time.
     */
    public static final class RegisterTask implements Runnable {
        /**
         * Static and volatile, so every thread sees one flag shared by all tasks. It is set when a
         * task is constructed, not when it starts running.
         */
        public static volatile boolean running;
        public final EventLiveData<Integer> result;
        public final String email;
        public final String password;
        public final Context context;

        public RegisterTask(EventLiveData<Integer> result, String email, String password, Context context) {
            this.result = result;
            this.email = email;
            this.password = password;
            this.context = context;
            running = true;
        }

        @Override
        public void run() {
            // Stays 100 when init or register throws CloudException.
            int status = 100;
            try {
                // CloudManager is initialised lazily here, so the first registration pays that
                // cost.
                if (!CloudManager.INSTANCE.getInitialized()) {
                    CloudManager.INSTANCE.init(context);
                }
                status = CloudManager.INSTANCE.register(email, password);
            } catch (CloudException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so the flag drops even when registration fails.
                running = false;
            }
            // postValue, not setValue, because run executes off the main thread.
            result.postValue(status);
        }
    }
}
