/*
 * Binds one account row of a RecyclerView list. makeHolder inflates the item_account layout, the
 * constructor looks up the container, icon and name views once, and setAccount fills those three
 * views from an Account, asking it for each value with the row's context.
 */
package com.lanlaza.app.assetlibrary.ui.adapter.list.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlaza.app.account.Account;
import com.lanlaza.app.assetlibrary.R;

public class AccountHolder extends RecyclerView.ViewHolder {
    public final View layout;
    public final ImageView icon;
    public final TextView name;

    public AccountHolder(View itemView) {
        super(itemView);
        layout = itemView.findViewById(R.id.layout_item_account);
        icon = itemView.findViewById(R.id.iv_item_account_icon);
        name = itemView.findViewById(R.id.tv_item_account_name);
    }

    public void setAccount(Account account) {
        // Each call overwrites all three views, so a reused holder keeps nothing from the account
        // it showed before.
        layout.setBackground(account.getBackgroundDrawable(layout.getContext()));
        icon.setImageDrawable(account.getIcon(layout.getContext()));
        name.setText(account.getAccountName(layout.getContext()));
    }

    public static AccountHolder makeHolder(Context context) {
        // No parent is given, so the row comes back unattached and the root's layout_ attributes
        // are not turned into layout params at inflate time.
        return new AccountHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_account, null));
    }
}
