package com.evnerel.ownersapp.data;

import java.util.List;

/**
 * Groups one task step with its employee and attached files; files is null when none are sent, so
 * check it before iterating.
 */
public class QTaskDetailRelation {
    private QTaskDetail taskDetail;
    private EmpData employee;
    private List<QTaskFile> files;

    public QTaskDetail getTaskDetail() {
        return taskDetail;
    }

    public EmpData getEmployee() {
        return employee;
    }

    public List<QTaskFile> getFiles() {
        return files;
    }
}
