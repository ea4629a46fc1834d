package talnolor

import java.lang.reflect.Type
import java.lang.reflect.WildcardType

/**
 * Our own implementation of [WildcardType].
 */
class WildcardTypeImpl(private val upperBound: Type?, private val lowerBound: Type?) :
    WildcardType {
    /**
     * Two wildcard types are equal if their upper and lower bounds are equal.
     *
     * @return True if the other type is the same.
     */
    override fun equals(other: Any?): Boolean {
        // Works through the WildcardType interface, so it can equal other implementations with the
        // same bounds.
        return other is WildcardType && upperBounds.contentEquals(other.upperBounds) && lowerBounds.contentEquals(other.lowerBounds)
    }

    /**
     * Get the lower bounds.
     *
     * @return An empty array if the lower bound is null.
     */
    override fun getLowerBounds(): Array<Type> {
        return if (lowerBound == null) arrayOf() else arrayOf(lowerBound)
    }

    /**
     * @return The type name.
     */
    override fun getTypeName(): String {
        val result: String

        if (lowerBound != null) {
            result = "? super " + typeToString(lowerBound)
        } else {
            val bound: Type? = upperBound
            // An Object upper bound prints as "?", the same as no bound.
            result = if (null == bound || bound == Any::class.java) "?" else "? extends " + typeToString(
                bound
            )
        }
        return result
    }

    /**
     * Gets the upper bounds.
     *
     * @return [Object] if the upper bound is null.
     */
    override fun getUpperBounds(): Array<Type> {
        // A null upper bound reads as Object, so WildcardTypeImpl(null, null) equals
        // WildcardTypeImpl(Object, null).
        return arrayOf(upperBound ?: Any::class.java)
    }

    /**
     * @return The hash of this type.
     */
    override fun hashCode(): Int {
        // Uses the same arrays as equals, so equal instances hash alike.
        return upperBounds.contentHashCode() xor lowerBounds.contentHashCode()
    }

    /**
     * @return The type name.
     */
    override fun toString(): String {
        return typeName
    }

    companion object {
        /**
         * The unbounded wildcard `?`.
         */
        val ANY_WILDCARD: WildcardTypeImpl = WildcardTypeImpl(null, null)
    }
}
