/*
 * Error value with a message, a reason that defaults to "ERROR_UNKNOWN", a numeric code that
 * defaults to -1 and an optional string code sCode. Each constructor fills a different subset and
 * leaves the rest at these defaults. toString shows sCode in place of code whenever sCode is set.
 */
package com.dravitia.sdklibs.tasks;

public class ErrorInfo {
	public String message = "";

    /**
     * 错误原因
     */
    public String reason = "ERROR_UNKNOWN";

    /**
     * 错误码
     */
    public int code = -1;

    public String sCode = null;

    public ErrorInfo(ErrorInfo other) {
		copy(other);
	}

    public ErrorInfo(String message) {
        this.message = message;
    }

    /**
     * Here the message is also set to the reason.
     */
    public ErrorInfo(String reason, int code) {
        this.reason = reason;
        this.message = reason;
        this.code = code;
    }

    public ErrorInfo(String message, String reason) {
        this.message = message;
        this.reason = reason;
    }

    public ErrorInfo(String message, String reason, int code) {
        this.message = message;
        this.reason = reason;
        this.code = code;
    }

    public ErrorInfo(String message, String reason, String sCode) {
        this.message = message;
        this.reason = reason;
        this.sCode = sCode;
    }

    public ErrorInfo(Throwable e) {
        // getMessage on a Throwable may return null, so message can be null here.
        this.message = e.getMessage();
        this.reason = e.getStackTrace().toString();
    }

    public ErrorInfo() {
    }

    public void copy(ErrorInfo other) {
        // Copies message, reason and code but not sCode, so the copy constructor leaves sCode
        // null.
        this.message = other.message;
        this.reason = other.reason;
        this.code = other.code;
    }

    public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getReason() {
		return reason;
	}

    public String getsCode() { return sCode; }

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

    public void setsCode(String sCode) { this.sCode = sCode; }

    @Override
    public String toString() {
        // Message "Timeout", code 408 and reason "NET" give "Timeout(408, NET)"; setting sCode to
        // "E1" gives "Timeout(E1, NET)".
        if (sCode != null) {
            return message + "(" + sCode + ", " + reason + ")";
        } else {
            return message + "(" + code + ", " + reason + ")";
        }
    }
}
