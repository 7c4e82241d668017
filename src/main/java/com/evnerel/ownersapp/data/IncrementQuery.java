/*
 * Pairs one IncrementTypeData with its list of IncrementProductItem entries. Both fields stay null
 * until their setters run, and the getters hand back the same references they were given.
 */
package com.evnerel.ownersapp.data;

import java.util.List;

public class IncrementQuery {
    private List<IncrementProductItem> incrementProductBeanList;
    private IncrementTypeData incrementTypeBean;

    public List<IncrementProductItem> getIncrementProductBeanList() {
        return incrementProductBeanList;
    }

    public IncrementTypeData getIncrementTypeBean() {
        return incrementTypeBean;
    }

    public void setIncrementProductBeanList(List<IncrementProductItem> incrementProductBeanList) {
        this.incrementProductBeanList = incrementProductBeanList;
    }

    public void setIncrementTypeBean(IncrementTypeData incrementTypeBean) {
        this.incrementTypeBean = incrementTypeBean;
    }
}
