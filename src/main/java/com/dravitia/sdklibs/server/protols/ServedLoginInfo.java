/*
 * Extra login details for loginByOpenId, holding only loginNode.
 */
package com.dravitia.sdklibs.server.protols;

public class ServedLoginInfo {
    public String loginNode;
}
