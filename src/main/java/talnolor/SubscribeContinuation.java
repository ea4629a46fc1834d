/*
 * Holds the suspended state of the coroutine's subscribe call: context, channel and result are
 * kept across suspension points, and label records where to resume. On resume, invokeSuspend
 * stores the result, sets the sign bit of label and calls registerRssChannel again with this
 * continuation.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.rss.RssChannel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.data.rss.RssPushSubscription", f = "RssPushSubscription.kt", l = {25, 30, 45}, m = "subscribe")
public final class SubscribeContinuation extends ContinuationImpl {
    public Context context;
    public RssChannel channel;
    public final TalnolorUtils owner;
    public Object result;
    public int label;

    public SubscribeContinuation(TalnolorUtils talnolorUtils, Continuation<? super SubscribeContinuation> continuation) {
        super((Continuation) continuation);
        owner = talnolorUtils;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= Integer.MIN_VALUE;
        return owner.registerRssChannel(null, null, this, false);
    }
}
