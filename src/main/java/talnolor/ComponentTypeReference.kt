/*
 * Wraps the component-type lookup as a function object; classes that are not arrays yield null.
 */
package talnolor

/**
 * Function reference to [Class.getComponentType].
 */
object ComponentTypeReference : (Class<*>) -> Class<*>? {
    override fun invoke(p0: Class<*>): Class<*>? {
        return p0.componentType
    }
}
