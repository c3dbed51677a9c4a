/*
 * Three order states: unkown, ok and fail.
 */
package com.dravitia.sdklibs.server.protols;

public enum OrderState {
	unkown,
	ok,
	fail,
}
