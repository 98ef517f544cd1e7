/*
 * Interface with no methods; TextDrawableBuilder.useOval returns its builder as this type.
 */
package com.calvorix.realresults;

public abstract interface IShapeBuilder {

}
