package talnolor

import kotlinx.coroutines.channels.ProducerScope as ProducerChannel
import kotlinx.coroutines.flow.internal.ChannelFlow as CollectingFlow

/**
 * Returns a suspending function that collects [flow] into the producer scope it is invoked with.
 */
fun <T> collectToFun(flow: CollectingFlow<T>): suspend (ProducerChannel<T>) -> Unit = { flow.collectTo(it) }
