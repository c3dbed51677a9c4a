/*
 * An open id with the list of its LoginServerResult.BindInfo bindings.
 */
package com.dravitia.sdklibs.server.protols;

import java.util.ArrayList;

public class ServedBindResult {
    public String openId;
    public ArrayList<LoginServerResult.BindInfo> bindingInfo;
}
