/*
 * Suspended state of a readFully call on a ByteReadChannel: the fields keep the channel, buffer,
 * offset, length and resume point across suspension. On resume, invokeSuspend stores the result,
 * sets the top bit of label and re-enters readFullyImpl with this object.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import java.io.EOFException;

@DebugMetadata(c = "io.ktor.utils.io.ByteChannelSequentialBase", f = "ByteChannelSequential.kt", l = {541, 545}, m = "readFully$suspendImpl")
public final class ReadFullyContinuation extends ContinuationImpl {
    public ByteReadChannel channel;
    public byte[] buffer;
    public int offset;
    public int length;
    public Object result;
    public int label;
    public final ByteReadChannel owner;

    public ReadFullyContinuation(ByteReadChannel byteReadChannel, Continuation<? super ReadFullyContinuation> continuation) {
        super(continuation);
        this.owner = byteReadChannel;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws EOFException {
        this.result = obj;
        // Setting the sign bit marks this continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        return ByteReadChannel.readFullyImpl(this.owner, null, 0, this);
    }
}
