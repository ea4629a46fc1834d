/*
 * Mutable bundle of nullable layout values in dp, an icon resource and a style.
 */
package talnolor;

public final class LayoutSpec {
    public Integer widthDp;
    public Integer heightDp;
    public Integer iconRes;
    public Integer paddingDp;
    public Integer marginDp;
    public StyleSpec style;
}
