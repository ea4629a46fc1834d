/*
 * Builds a map shape style from a JSON properties object, reading stroke width, stroke and fill
 * colors, their opacities, z-index and a marker symbol. Each value is null when the object is null
 * or lacks the key. Colors are parsed with Color.parseColor. A marker symbol, when present,
 * replaces the icon name passed in by the caller.
 */
package talnolor;

import android.graphics.Color;

import de.talnolor.utils.CoreUtilsKt;

import org.json.JSONObject;

public final class GeoJsonStyle implements ShapeStyle2 {
    /**
     * The only non-final field; it holds the caller's default icon unless 'marker-symbol' is
     * present.
     */
    public String iconResName;
    public final Integer strokeWidth;
    public final Integer strokeColor;
    public final Double strokeOpacity;
    public final Integer fillColor;
    public final Double fillOpacity;
    public final Integer zIndex;

    public GeoJsonStyle(JSONObject json, String defaultIcon) {
        String markerSymbol;
        this.strokeWidth = json != null ? CoreUtilsKt.getIntOrNull(json, "stroke-width") : null;
        if (json != null) {
            // optString returns an empty string for a missing key, so an absent 'stroke' reaches
            // the empty-string check below and ends as null.
            String strokeText = json.optString("stroke");
            Integer parsedStroke = null;
            if (strokeText != null) {
                String nonEmptyStrokeText = strokeText;
                // an empty color string means no color
                if (strokeText.length() == 0) {
                    nonEmptyStrokeText = null;
                }
                if (nonEmptyStrokeText != null) {
                    // For example '#ff0000' becomes 0xFFFF0000; text that parseColor cannot read
                    // throws IllegalArgumentException and aborts the constructor.
                    parsedStroke = Color.parseColor(nonEmptyStrokeText);
                }
            }
            this.strokeColor = parsedStroke;
        } else {
            this.strokeColor = null;
        }
        this.strokeOpacity = json != null ? CoreUtilsKt.getDoubleOrNull(json, "stroke-opacity") : null;
        if (json != null) {
            String fillText = json.optString("fill");
            Integer parsedFill = null;
            if (fillText != null) {
                String nonEmptyFillText = fillText;
                // Uses the same rule as the stroke color: empty text means no fill color.
                if (fillText.length() == 0) {
                    nonEmptyFillText = null;
                }
                if (nonEmptyFillText != null) {
                    parsedFill = Color.parseColor(nonEmptyFillText);
                }
            }
            this.fillColor = parsedFill;
        } else {
            this.fillColor = null;
        }
        this.fillOpacity = json != null ? CoreUtilsKt.getDoubleOrNull(json, "fill-opacity") : null;
        this.zIndex = json != null ? CoreUtilsKt.getIntOrNull(json, "z-index") : null;
        // getStringOrNull is used here instead of optString, so a missing 'marker-symbol' leaves
        // defaultIcon in place.
        if (json != null && (markerSymbol = CoreUtilsKt.getStringOrNull(json, "marker-symbol")) != null) {
            defaultIcon = markerSymbol;
        }
        this.iconResName = defaultIcon;
    }

    @Override
    public final Integer getFillColor() {
        return this.fillColor;
    }

    @Override
    public final Double getFillOpacity() {
        return this.fillOpacity;
    }

    @Override
    public final String getIconResName() {
        return this.iconResName;
    }

    @Override
    public final Integer getStrokeColor() {
        return this.strokeColor;
    }

    @Override
    public final Double getStrokeOpacity() {
        return this.strokeOpacity;
    }

    @Override
    public final Integer getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public final Integer getZIndex() {
        return this.zIndex;
    }
}
