package talnolor

/** Told the new product selection (a bit set of product classes) after each product click. */
interface SelectionChangedListener {
    fun onSelectionChanged(products: Int)
}
