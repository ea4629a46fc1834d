package talnolor;

/**
 * The departure board request as its request screen edits it, kept while the app runs. The screen's
 * view model observes {@link #requestData}; a change replaces the request as a whole. As a
 * {@link DateTimeProxy} it gives the request's time and departure/arrival choice to the date/time controls.
 */
public final class RequestStateStore implements DateTimeProxy {
    public static final RequestStateStore INSTANCE = new RequestStateStore();

    /** Starts with no station, now, departures. */
    private RequestParams request = new StationTableRequestParams(null, null, false);

    public final EventLiveData<RequestParams> requestData = new EventLiveData<>(request);

    public RequestParams getRequest() {
        return request;
    }

    /** The board request as it stands now (the board screen's station search prefills its station from it). */
    public StationTableRequestParams current() {
        return (StationTableRequestParams) request;
    }

    /** Observers get the new request on the main thread; getRequest returns it at once. */
    public void setRequest(RequestParams request) {
        this.request = request;
        requestData.postValue(request);
    }

    /** The request and its change under the names the request screen's dispatchers use. */
    public RequestParams getCurrent() {
        return request;
    }

    public void set(RequestParams request) {
        setRequest(request);
    }

    @Override
    public DateTime getDate() {
        return request.getDate();
    }

    @Override
    public void setDate(DateTime date) {
        RequestParams changed = RequestParams.parse(request.serialize(0));
        changed.setDate(date);
        setRequest(changed);
    }

    @Override
    public boolean isActive() {
        return request.getDepartureMode();
    }

    @Override
    public void setActive(boolean departure) {
        RequestParams changed = RequestParams.parse(request.serialize(0));
        changed.setDepartureMode(departure);
        setRequest(changed);
    }
}
