/*
 * Wraps a list of IncrementLogData in the field dataList. The field stays null until setDataList
 * runs, so readers must null-check it.
 */
package com.evnerel.ownersapp.data;

import java.util.List;

public class IncrementLogDataContainer {
    private List<IncrementLogData> dataList;

    public List<IncrementLogData> getDataList() {
        return dataList;
    }

    public void setDataList(List<IncrementLogData> dataList) {
        this.dataList = dataList;
    }
}
