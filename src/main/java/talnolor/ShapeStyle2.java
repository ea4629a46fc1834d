/*
 * Style values for a drawn shape: fill and stroke colours with their opacities, stroke width,
 * z-index and an icon resource name, each boxed so it can be null.
 */
package talnolor;

public interface ShapeStyle2 {
    Integer getFillColor();

    Double getFillOpacity();

    String getIconResName();

    Integer getStrokeColor();

    Double getStrokeOpacity();

    Integer getStrokeWidth();

    Integer getZIndex();
}
