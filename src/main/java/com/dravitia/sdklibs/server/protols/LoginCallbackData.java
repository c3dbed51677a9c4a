/*
 * Holds two nested types, TableConf and GameCurrency, both without fields.
 */
package com.dravitia.sdklibs.server.protols;

public class LoginCallbackData {
    public static class TableConf {
    }

    public static class GameCurrency {
    }
}
