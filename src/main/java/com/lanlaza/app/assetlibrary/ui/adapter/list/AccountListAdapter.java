/*
 * Shows a plain list of Account rows with no header or footer. Each row gets an AccountHolder
 * filled from the account at its position. Tapping a row passes the holder, the position and the
 * account to the item-click callback.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lanlaza.app.account.Account;
import com.lanlaza.app.assetlibrary.ui.adapter.list.holder.AccountHolder;

import java.util.List;

public class AccountListAdapter extends BaseHeaderFooterAdapter<Account> {
    private static final String TAG = "AccountListAdapter";

    public AccountListAdapter(List<Account> dataList) {
        super(dataList);
    }

    @Override
    protected boolean hasFooter() {
        return false;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderHolder(Context context, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(Context context, int viewType) {
        return AccountHolder.makeHolder(context);
    }

    @Override
    protected void onBindItemHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final AccountHolder holder = (AccountHolder) viewHolder;
        holder.setAccount(getItem(position));

        // The account is looked up again by the bound position when the row is tapped, so the
        // callback gets whatever sits at that index at click time, not the object that was bound.
        holder.itemView.setOnClickListener(v -> {
            performItemClick(holder, position, getItem(position));
        });
    }
}
