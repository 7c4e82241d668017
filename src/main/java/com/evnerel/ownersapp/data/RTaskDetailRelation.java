package com.evnerel.ownersapp.data;

import java.util.List;

/**
 * Pairs one RTaskDetail with its RTaskFile attachments; the list is null when none are sent.
 */
public class RTaskDetailRelation {
    private RTaskDetail taskDetail;
    private List<RTaskFile> files;

    public RTaskDetail getTaskDetail() {
        return taskDetail;
    }

    public List<RTaskFile> getFiles() {
        return files;
    }
}
