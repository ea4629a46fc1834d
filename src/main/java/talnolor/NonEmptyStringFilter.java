/*
 * Function that returns Boolean true for a non-null, non-empty string and false otherwise.
 */
package talnolor;

public final class NonEmptyStringFilter<I, O> implements androidx.arch.core.util.Function
{
  @Override
  public final Object apply(Object i)
  {
    String str = (String) i;
    return !(str == null || str.length() == 0);
  }

}
