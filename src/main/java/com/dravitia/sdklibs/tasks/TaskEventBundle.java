package com.dravitia.sdklibs.tasks;

/**
 * What a task reports through FTaskCallback.onEvent before it ends.
 */
public class TaskEventBundle {
}
