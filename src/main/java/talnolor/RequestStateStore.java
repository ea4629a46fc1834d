package talnolor;

/**
 * The departure board request as its request screen edits it, kept while the app runs. The screen's
 * view model observes {@link #requestData}; a new request replaces the old one as a whole.
 */
public final class RequestStateStore {
    public static final RequestStateStore INSTANCE = new RequestStateStore();

    /** Starts with no station, now, departures. */
    private RequestParams request = new StationTableRequestParams(null, null, false);

    public final EventLiveData<RequestParams> requestData = new EventLiveData<>(request);

    public RequestParams getRequest() {
        return request;
    }

    /** Observers get the new request on the main thread; getRequest returns it at once. */
    public void setRequest(RequestParams request) {
        this.request = request;
        requestData.postValue(request);
    }
}
