/*
 * Draws a small rounded info box shown below a live-map marker. The box holds a coloured line-name
 * pill and either a delay text or, in the real-icon style, a shared real-time icon. hasInfoChanged
 * pulls the line name, the next-stop delay and the product colours from the marker's journey into
 * mutable fields and measures their bounds. getContentWidth, getContentHeight and draw then size
 * and paint the box from those same fields, so hasInfoChanged must run first. generateBitmap
 * chains these steps, and getOffsetBelowMarker and getAnchorYBelowMarker place the result under
 * the marker according to its heading.
 */
package de.talnolor.maps.marker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.mapcore.R;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.RealtimeFormatter;

import talnolor.ConnectionUtils;
import talnolor.ResourceHelper;
import talnolor.Stop;

/**
 * Helper class for rendering the map marker info text.
 */
public class LiveMapMarkerInfoBelowDrawer {
    /**
     * Zero means no product text colour is set, and draw then falls back to the signet text colour
     * resource.
     */
    public int lineTextColor = 0;
    public int lineBackgroundColor = 0;
    public int delayColor = Color.BLACK;
    /**
     * Set by draw: offsetBottom moves the line-name baseline down when the delay column is taller,
     * and offsetTop moves the delay column down when the line name is taller.
     */
    public int offsetBottom;
    public int offsetTop;

    public int infoFlags;

    public final MapMarker marker;
    public String delayText;
    public String lineName;
    public final int realtimeMinWidth;
    public final int lineNameMinWidth;
    public final Rect delayBounds;
    public final Rect lineNameBounds;
    public final int borderWidth;
    public final int boxPaddingInner;
    public final float borderRadius;
    public final int boxPadding;
    public final int minHeight;
    public final Paint borderPaint;
    public final Paint fillPaint;
    public final int distanceToMarker;
    public final float markerRadius;
    /**
     * Distance from the marker centre to a corner of the square around its circle, used by
     * getOffsetBelowMarker.
     */
    public final double markerDiagonal;
    public final Paint textPaint;

    public final Context context;
    public final MainConfig.IconStyle iconStyle;

    /**
     * Static, so hasInfoChanged loads the real-time icon lazily once and every drawer shares it.
     */
    public static Bitmap realIconBitmap;

    /**
     * Next-stop values the current delay text was formatted from; hasInfoChanged reformats only
     * when one of them differs.
     */
    public int lastRealTime;
    public int lastTime;
    public int lastDelayFlag;

    public LiveMapMarkerInfoBelowDrawer(MapMarker marker, Context context) {
        this.context = context;
        this.marker = marker;
        iconStyle = MainConfig.instance.getIconStyle();
        lineNameBounds = new Rect();
        delayBounds = new Rect();
        borderWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_border_width);
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(ResourceHelper.Colors.getColor(context, R.color.haf_livemap_signet_border));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_textsize));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        boxPadding = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_box_padding);
        boxPaddingInner = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_box_padding_inner);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        borderRadius = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_border_radius);
        lineNameMinWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_linename_minwidth);
        realtimeMinWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_realtime_minwidth);
        minHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_info_below_minheight);
        distanceToMarker = context.getResources().getDimensionPixelSize(R.dimen.haf_livemap_marker_info_distance);
        markerRadius = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_livemap_diameter) / 2f;
        markerDiagonal = Math.sqrt(2) * markerRadius;
    }

    /**
     * With no info bits set it returns null and drops the instance. Otherwise it reuses the passed
     * instance, keeping its measured bounds and cached delay values; the marker and context of a
     * reused instance are not replaced.
     */
    public static LiveMapMarkerInfoBelowDrawer getInstance(MapMarker marker, int infoFlags,
                                          Context context, LiveMapMarkerInfoBelowDrawer instance) {
        if (infoFlags == 0) {
            return null;
        }
        if (instance == null) {
            instance = new LiveMapMarkerInfoBelowDrawer(marker, context);
        }
        instance.infoFlags = infoFlags;
        return instance;
    }

    /**
     * Takes the taller of the line-name pill and the delay column, adds padding and border on both
     * sides when either is shown, then applies minHeight. Example: a 20 px name with inner padding
     * 2 gives 24, and an 18 px delay gives 22. With padding 3 and border 1 that is 24+6+2 = 32,
     * above a minHeight of 30, so 33 is returned; the extra pixel is taken back by draw's -1
     * edges.
     */
    public final int getContentHeight() {
        int lineNameHeight = 0;
        if (!TextUtils.isEmpty(lineName)) {
            lineNameHeight = lineNameBounds.height() + 2 * boxPaddingInner;
        }
        int delayTextHeight = 0;
        if (!TextUtils.isEmpty(delayText)) {
            delayTextHeight = delayBounds.height();
            if (iconStyle != MainConfig.IconStyle.REAL_ICON) {
                delayTextHeight += 2 * boxPaddingInner;
            }
        }
        int height = Math.max(lineNameHeight, delayTextHeight);
        if (height != 0) {
            height += 2 * boxPadding + 2 * borderWidth;
        }
        height = Math.max(height, minHeight);
        return height + 1;
    }

    /**
     * Returns 0 only when both bounds are empty. Otherwise the padding and border around the line
     * name always count, even without a line name. The delay adds its width, a padding gap when a
     * line name sits beside it, and inner padding unless the icon is drawn.
     */
    public final int getContentWidth() {
        if (isEmpty()) {
            return 0;
        }
        int width = lineNameBounds.width();
        width += 2 * boxPaddingInner;
        width += 2 * boxPadding;
        width += 2 * borderWidth;
        if (!TextUtils.isEmpty(delayText)) {
            width += delayBounds.width();
            if (!TextUtils.isEmpty(lineName)) {
                width += boxPadding;
            }
            if (iconStyle != MainConfig.IconStyle.REAL_ICON) {
                width += 2 * boxPaddingInner;
            }
        }
        return width + 1;
    }

    public void draw(Canvas canvas, Point labelBottomCenter) {
        // Refreshes the texts, bounds and colours before sizing; the returned flag is not needed
        // here.
        hasInfoChanged();
        if (TextUtils.isEmpty(lineName) && TextUtils.isEmpty(delayText)) {
            return;
        }
        int contentWidth = getContentWidth();
        int contentHeight = getContentHeight();

        int lineNameHeight = 0;
        if (!TextUtils.isEmpty(lineName)) {
            lineNameHeight += lineNameBounds.height() + 2 * boxPaddingInner;
        }
        int delayTextHeight = 0;
        if (!TextUtils.isEmpty(delayText)) {
            delayTextHeight += delayBounds.height();
            if (iconStyle != MainConfig.IconStyle.REAL_ICON) {
                delayTextHeight += 2 * boxPaddingInner;
            }
        }

        offsetTop = 0;
        offsetBottom = 0;

        // Uses integer halves of both column heights. Example: a line name of 24 and a delay of 20
        // give 12 - 10 = 2, so the delay is pushed down 2 px to share the line name's centre.
        int difference = lineNameHeight / 2 - delayTextHeight / 2;
        if (difference > 0) {
            // align center of label
            offsetTop = difference;
        } else {
            // align center of text
            offsetBottom = Math.abs(difference);
        }

        // The box hangs from labelBottomCenter: its top edge is at that point's y, and it is
        // centred on its x.
        RectF boxRect = new RectF(labelBottomCenter.x - (float) contentWidth / 2, labelBottomCenter.y, labelBottomCenter.x + (float) contentWidth / 2 - 1, labelBottomCenter.y + contentHeight - 1);
        fillPaint.setColor(Color.WHITE);
        canvas.drawRoundRect(boxRect, borderRadius, borderRadius, fillPaint);

        // Inset by half the stroke width so the whole border stroke lies inside the filled box.
        RectF borderRect = new RectF(boxRect.left + borderWidth / 2f, boxRect.top + borderWidth / 2f, boxRect.right - borderWidth / 2f, boxRect.bottom - borderWidth / 2f);
        canvas.drawRoundRect(borderRect, borderRadius, borderRadius, borderPaint);

        RectF lineNameRect = new RectF();
        // lineNameRect stays empty without a line name, so its width of 0 lets the delay start
        // right after the padding.
        if (this.lineName != null) {
            lineNameRect.set(borderRect.left + borderWidth / 2f + boxPadding, borderRect.top + borderWidth / 2f + boxPadding, borderRect.left + borderWidth / 2f + boxPadding + lineNameBounds.width() + 2 * boxPaddingInner, borderRect.bottom - borderWidth / 2f - boxPadding);
            fillPaint.setColor(lineBackgroundColor);
            canvas.drawRoundRect(lineNameRect, borderRadius, borderRadius, fillPaint);
            textPaint.setColor(lineTextColor != 0 ? lineTextColor : ResourceHelper.Colors.getColor(context, R.color.haf_product_signet_text));
            // With centre alignment this x is the middle of the text; the y is a baseline one text
            // height below the inner padding.
            canvas.drawText(this.lineName, lineNameRect.left + boxPaddingInner + (float) lineNameBounds.width() / 2, lineNameRect.top + boxPaddingInner + lineNameBounds.height() + offsetBottom, textPaint);
        }
        if (!TextUtils.isEmpty(delayText)) {
            if (iconStyle == MainConfig.IconStyle.REAL_ICON) {
                if (realIconBitmap != null) {
                    canvas.drawBitmap(realIconBitmap, borderRect.left + borderWidth / 2f + 2 * boxPadding + lineNameRect.width(), borderRect.top + borderWidth / 2f + boxPadding + offsetTop, null);
                }
            } else {
                textPaint.setColor(delayColor);
                canvas.drawText(delayText, borderRect.left + borderWidth / 2f + 2 * boxPadding + lineNameRect.width() + boxPaddingInner + (float) delayBounds.width() / 2, borderRect.top + borderWidth / 2f + boxPadding + boxPaddingInner + delayBounds.height() + offsetTop, textPaint);
            }
        }
    }

    /**
     * Returns null both when nothing changed and when there is nothing to show. Otherwise the
     * bitmap is exactly content-sized, and its top centre is passed to draw as the anchor.
     */
    public Bitmap generateBitmap(boolean forceRegenerate) {
        if (hasInfoChanged() || forceRegenerate) {
            if (isEmpty()) {
                return null;
            }
            int origWidth = getContentWidth();
            Bitmap bitmap = Bitmap.createBitmap(origWidth, getContentHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas, new Point(origWidth / 2, 0));
            return bitmap;
        } else {
            return null;
        }
    }

    public float getAnchorYBelowMarker(float heading) {
        // Gives the offset as a negative fraction of the bitmap height, which puts the anchor
        // above the bitmap's top. Example: 40 px over a height of 33 gives about -1.21.
        return -getOffsetBelowMarker(heading) / (float) getContentHeight();
    }

    public int getOffsetBelowMarker(float heading) {
        // Change heading in range from 0 to 360
        while (heading < 0) heading += 360;
        while (heading > 360) heading -= 360;

        // Projects the half-diagonal onto the vertical for this heading, with the marker radius as
        // the floor. Example: with radius 10, heading 180 gives sin 90° = 1, about 14.1 px;
        // heading 0 gives -1, which is raised to 10. A distance of 5 then turns 14.1 into 19.
        double height = markerDiagonal * Math.sin(Math.toRadians(heading - 90));
        height = Math.max(markerRadius, height);

        return (int) (distanceToMarker + height);
    }


    public boolean hasInfoChanged() {
        boolean changed = false;
        // Without a journey nothing is read or updated, and no change is reported.
        if (marker == null || marker.getJourneyParams() == null  || marker.getJourneyParams().getJourney() == null) {
            return false;
        }

        MatchingJourney journey = marker.getJourneyParams().getJourney();

        String lineNameLocal;
        // bit 1: show line name, bit 2: show delay
        boolean infoLine = (infoFlags & 1) == 1;
        boolean infoDelay = (infoFlags & 2) == 2 && journey.getNextStop() != null;

        lineNameLocal = infoLine ? journey.getProduct().styledIcon.name : null;

        // Keeps the previous delay text so that the check below can compare against it after
        // delayText is overwritten.
        String delayTextLocal = delayText;

        if (infoDelay) {
            Stop stop = journey.getNextStop();
            int realTime = stop.realTime;
            int time = stop.time;
            int delayFlags = stop.delayFlags;
            // A real time of -1 or a negative time keeps the previous text and colour.
            if (realTime != -1 && time >= 0) {
                if (iconStyle == MainConfig.IconStyle.REAL_ICON) {
                    // This text is never drawn; being non-empty makes the delay slot count in
                    // sizing and drawing, where the icon is painted instead.
                    delayText = "1";
                } else {
                    // Formatting and the colour lookup run only when the stop values differ from
                    // the cached ones.
                    if (lastRealTime != realTime || lastTime != time || lastDelayFlag != delayFlags) {
                        lastRealTime = realTime;
                        lastTime = time;
                        lastDelayFlag = delayFlags;
                        RealtimeFormatter formatter = new RealtimeFormatter(context);
                        delayText = formatter.getDelayAsString(realTime, time, false);
                        delayColor = formatter.getDelayColor(delayFlags, ConnectionUtils.calculateDelay(realTime, time), "livemap");
                    }
                }
            }
        } else {
            delayText = null;
            // Because formatting needs a real time other than -1, this reset guarantees that the
            // first valid values are formatted once the delay is shown again.
            lastRealTime = -1;
        }


        if (!TextUtils.equals(lineNameLocal, lineName)) {
            if (lineNameLocal != null) {
                textPaint.getTextBounds(lineNameLocal,0, lineNameLocal.length(), lineNameBounds);
                // Moves the right edge out to the minimum width, so short names still get a pill
                // of fixed width.
                if (lineNameBounds.width() < lineNameMinWidth) {
                    lineNameBounds.right += lineNameMinWidth - lineNameBounds.width();
                }
            } else {
                lineNameBounds.set(0,0,0,0);
            }
            changed = true;
        }
        lineName = lineNameLocal;

        if (!TextUtils.equals(delayTextLocal, delayText)) {
            if (delayText != null) {
                if (iconStyle == MainConfig.IconStyle.REAL_ICON) {
                    // Loaded once into the static field. If loading fails, delayBounds keeps its
                    // previous size apart from the minimum width below.
                    if (realIconBitmap == null) {
                        realIconBitmap = GraphicUtils.getBitmapOrNull(context, R.drawable.haf_rt_stboard);
                    }
                    if (realIconBitmap != null) {
                        delayBounds.set(0,0,realIconBitmap.getWidth(),realIconBitmap.getHeight());
                    }
                } else {
                    textPaint.getTextBounds(delayText,0, delayText.length(), delayBounds);
                }
                if (delayBounds.width() < realtimeMinWidth) {
                    delayBounds.right += realtimeMinWidth - delayBounds.width();
                }
            } else {
                delayBounds.set(0,0,0,0);
            }
            changed = true;
        }

        // Colours are refreshed on every call, but a colour change alone does not set changed, so
        // generateBitmap does not regenerate for it.
        StyledProductIcon styledProductIcon = journey.getProduct().styledIcon;
        lineTextColor = styledProductIcon.textColor;
        lineBackgroundColor = styledProductIcon.backgroundColor;
        if (lineBackgroundColor == 0) {
            lineBackgroundColor = context.getResources().getColor(R.color.haf_livemap_signet_product_fallback);
        }
        return changed;
    }

    public boolean isEmpty() {
        // Checks the measured bounds rather than the strings, so the result reflects the last
        // hasInfoChanged call.
        return (delayBounds == null || delayBounds.isEmpty()) && (lineNameBounds == null || lineNameBounds.isEmpty());
    }
}
