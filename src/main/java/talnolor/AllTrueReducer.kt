/*
 * Reduces two nullable flags to true only when both equal true.
 */
package talnolor

object AllTrueReducer : (Boolean?, Boolean?) -> Boolean {
    override fun invoke(p1: Boolean?, p2: Boolean?): Boolean {
        return p1 == true && p2 == true
    }
}
