/*
 * Final class with no fields, methods or constructors of its own.
 */
package talnolor;

public final class EmptyHolder
{
}
