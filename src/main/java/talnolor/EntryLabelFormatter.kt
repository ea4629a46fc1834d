/*
 * Formats a list item as "key = value"; the argument must be a `ListAdapter.ListItem` that is also
 * an `EntryNode`, or the cast fails.
 */
package talnolor

object EntryLabelFormatter : ResultFunction<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        return """%s = %s""".format(*arrayOf(
                (p1 as ListAdapter.ListItem).let{entryNode -> (entryNode as EntryNode)} .key,
                p1.let{entryNode -> (entryNode as EntryNode)} .value
        ))
    }
}
