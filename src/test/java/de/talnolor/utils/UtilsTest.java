/*
 * Robolectric tests for small app utilities, run with the German resource qualifier against one
 * Application taken from RuntimeEnvironment. They cover a one-shot Event, locale-dependent
 * formatting of distances, dates and stop times, and error message texts. They also cover a
 * JsonParcel round trip through an android.os.Parcel, CustomListView fed by an adapter, and
 * GeoJsonStyle reading a JSON style object. Each test builds its own objects, so the tests share
 * only the application and its resources.
 */
package de.talnolor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;


import de.talnolor.ui.view.CustomListView;
import de.talnolor.utils.extension.DateFormatType;
import de.talnolor.utils.extension.DateTimeExt;
import de.talnolor.utils.livedata.Event;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlin.jvm.internal.StringCompanionObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import talnolor.CustomListAdapter;
import talnolor.GeoJsonStyle;

/**
 * The "de" qualifier selects German resources and locale, which is why the expected texts use a
 * decimal comma (1,3 km) and day.month dates (04.03.).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eventContentIsHandedOutOnce() {
        Event<String> event = new Event<>("go");
        assertEquals("go", event.getContentIfNotHandled());
        // The first call handed the content out and marked it handled, so a second call gets null;
        // peek still returns the content, ignoring that mark.
        assertNull(event.getContentIfNotHandled());
        assertEquals("go", event.peek());
    }

    @Test
    public void distancesAndDatesAreWrittenInTheDeviceLocale() {
        // 850 m stays in metres, 1340 m becomes 1,3 km with one decimal, and 12400 m becomes 12 km
        // with none.
        assertEquals("850 m", StringUtils.getFormattedDistance(app, 850));
        assertEquals("1,3 km", StringUtils.getFormattedDistance(app, 1340));
        assertEquals("12 km", StringUtils.getFormattedDistance(app, 12400));
        ZonedDateTime date = ZonedDateTime.of(2024, 3, 4, 14, 5, 0, 0, ZoneId.of("Europe/Berlin"));
        assertEquals("04.03.", DateTimeExt.getDateString(date, app, DateFormatType.SHORT_NODAY, true, false));
        assertEquals("14:05", DateTimeExt.getTimeString(date, app));
        // 24 * 60 + 10 = 1450 minutes passes midnight, so with the true argument the text is 00:10
        // followed by the day offset (+1).
        assertEquals("00:10 (+1)", StringUtils.getStopTime(app, 24 * 60 + 10, true));
    }

    @Test
    public void errorsNameTheUnknownLocationAndTheServerText() {
        de.talnolor.data.Location.Builder market = new de.talnolor.data.Location.Builder();
        market.setName("Talstadt Markt");
        assertEquals("The location Talstadt Markt is unknown.", ErrorMessageFormatter.formatErrorForOutput(app,
                talnolor.ErrorCode.LOCATION_UNKNOWN, market.build()));
        assertEquals("The timetable server reports an error: No trips found", ErrorMessageFormatter.formatErrorForOutput(app,
                new talnolor.ErrorData(talnolor.ErrorData.ErrorType.SERVICE, "H890", "No trips found")));
    }

    @Test
    public void jsonParcelArrivesAsJsonText() {
        JsonParcel sent = new JsonParcel(new JsonParcel.Payload.FromSerializableX<>("Bahnhof",
                BuiltinSerializersKt.serializer(StringCompanionObject.INSTANCE)));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Reading starts where the write ended unless the position is reset to 0; without the
        // reset, createFromParcel would find no data.
        parcel.setDataPosition(0);
        JsonParcel received = JsonParcel.CREATOR.createFromParcel(parcel);
        // The receiving side gets a FromBundle payload holding the JSON text, so the string
        // arrives wrapped in its JSON quotes.
        assertEquals("\"Bahnhof\"", ((JsonParcel.Payload.FromBundle) received.getContent()).getJson());
    }

    @Test
    public void customListShowsAdapterItemsAndReportsClicks() {
        List<String> items = new ArrayList<>();
        // The adapter reads the items list on each call, so items added later show up once
        // notifyDataChanged runs.
        CustomListAdapter adapter = new CustomListAdapter() {
            @Override
            public View createEmptyView(CustomListView listView) {
                TextView v = new TextView(listView.getContext());
                v.setText("empty");
                return v;
            }

            @Override
            public View getItemView(CustomListView listView, int position) {
                TextView v = new TextView(listView.getContext());
                v.setText(items.get(position));
                return v;
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        CustomListView list = new CustomListView(app);
        list.setAdapter(adapter);
        // With no items, the list's only child is the adapter's empty view.
        assertEquals("empty", ((TextView) list.getChildAt(0)).getText().toString());
        items.add("a");
        items.add("b");
        adapter.notifyDataChanged();
        // After notifyDataChanged, the two item views take the place of the empty view.
        assertEquals(2, list.getChildCount());
        // A one-element array is used because a Java lambda may only capture effectively final
        // locals; the -1 remains if no click arrives.
        int[] clicked = {-1};
        list.setOnItemClickListener((position, view, listView) -> clicked[0] = position);
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void geoJsonStyleReadsNumbersAndMarker() throws Exception {
        // stroke-width is a JSON number and fill-opacity a string that still parses to 0.5; no
        // z-index key is given, so zIndex stays null.
        GeoJsonStyle style = new GeoJsonStyle(new JSONObject("{\"stroke-width\":3,\"fill-opacity\":\"0.5\",\"marker-symbol\":\"bus\"}"), "pin");
        assertEquals(Integer.valueOf(3), style.strokeWidth);
        assertEquals(Double.valueOf(0.5), style.fillOpacity);
        assertNull(style.zIndex);
        assertEquals("bus", style.iconResName);
    }
}
