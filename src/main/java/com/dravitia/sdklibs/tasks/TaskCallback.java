package com.dravitia.sdklibs.tasks;

/**
 * A task callback whose failures carry a plain ErrorInfo.
 */
public abstract class TaskCallback<T> extends FTaskCallback<T, ErrorInfo> {
}
