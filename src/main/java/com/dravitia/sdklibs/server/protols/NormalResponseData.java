/*
 * Generic response envelope; the short setters setC, setM, setOk and setR also fill code, message,
 * succeed and data.
 */
package com.dravitia.sdklibs.server.protols;

public class NormalResponseData<T> {

    public int code;
    public void setC(int c) {
        code = c;
    }

    public String message;
    public void setM(String m) {
        message = m;
    }

    public boolean succeed;
    public void setOk(boolean ok) {
        succeed = ok;
    }

    public T data;
    public void setR(T r) {
        data = r;
    }
}
