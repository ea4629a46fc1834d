/*
 * Coroutine body that turns a SmartLocation's icon into a bitmap scaled to the requested size. It
 * returns null when the location has no icon or the icon yields no drawable. invoke builds a fresh
 * copy bound to the given continuation through create and runs it at once; invokeSuspend does all
 * the work in one step with no suspension points, so it returns a value directly and never the
 * suspended marker.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import de.talnolor.data.history.SmartLocation;
import de.talnolor.utils.GraphicUtils;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "de.talnolor.maps.data.MapDataBitmapGenerator$getFavoriteIcon$2", f = "MapDataBitmapGenerator.kt", l = {}, m = "invokeSuspend")
public final class FavoriteIconBitmapTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SmartLocation location;
    public final Context context;
    public final int size;

    public FavoriteIconBitmapTask(int i, Context context, SmartLocation smartLocation, Continuation continuation) {
        super(2, continuation);
        this.location = smartLocation;
        this.context = context;
        this.size = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument is ignored: create copies only size, context and location into the
        // new instance, and the copy starts from Unit.
        return ((FavoriteIconBitmapTask) (Continuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new FavoriteIconBitmapTask(this.size, this.context, this.location, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure passed in as the resume result is rethrown here before any icon is loaded.
        ResultKt.throwOnFailure(obj);
        Icon icon = this.location.getIcon(this.context);
        if (icon != null) {
            Drawable drawable = icon.loadDrawable(this.context);
            if (drawable != null) {
                // The bitmap is scaled to size, the value fixed when this task was built.
                return GraphicUtils.toScaledBitmap(drawable, this.size);
            }
        }
        return null;
    }
}
