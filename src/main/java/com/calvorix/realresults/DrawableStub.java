/*
 * Empty class with a single no-argument constructor and no state.
 */
package com.calvorix.realresults;

class DrawableStub {

	DrawableStub() {

	}

}
