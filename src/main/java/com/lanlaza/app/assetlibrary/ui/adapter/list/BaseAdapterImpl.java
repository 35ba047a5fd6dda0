/*
 * Contract for list adapters that keep their items in a list and track which positions are
 * selected, alongside the items themselves.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import java.util.List;

public interface BaseAdapterImpl<T> {

    void setData(List<T> dataList);

    List<T> getData();

    void clear();

    int getItemCount();

    T getItem(int position);

    void select(int position, boolean isSelect);

    boolean isSelect(int position);

    void toggle(int position);

    List<T> getSelections();

    void clearSelections();


}
