/*
 * Continuation object for ByteChannelSequentialBase.awaitAtLeastNBytesAvailableForWrite$ktor_io.
 * On resume it stores the incoming result and calls that method again, passing 0 and itself, so
 * the method continues with this same object.
 */
package talnolor;

import io.ktor.utils.io.ByteChannelSequentialBase;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.ktor.utils.io.ByteChannelSequentialBase", f = "ByteChannelSequential.kt", l = 81, m = "awaitAtLeastNBytesAvailableForWrite$ktor_io")
public final class AwaitWriteContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final ByteChannelSequentialBase channel;
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR-ing Integer.MIN_VALUE sets only the sign bit and keeps the low bits, e.g. label 1
        // becomes 0x80000001.
        this.label |= Integer.MIN_VALUE;
        return channel.awaitAtLeastNBytesAvailableForWrite$ktor_io(0, this);
    }

    public AwaitWriteContinuation(ByteChannelSequentialBase byteChannel, Continuation<? super AwaitWriteContinuation> continuation) {
        super((Continuation) continuation);
        this.channel = byteChannel;
    }
}
