/*
 * Shows withdrawal history, one row per map with the amount, mobile number and payment date-time
 * read by ApiConstants keys. getView inflates withdraw_history_items afresh for each position and
 * prefixes the values with a currency sign or padding spaces.
 */
package com.alvito.moneyplus.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.MediaController;
import android.widget.TextView;

import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

import static com.alvito.moneyplus.Extra.ApiConstants.amountKey;
import static com.alvito.moneyplus.Extra.ApiConstants.mobileFormKey;
import static com.alvito.moneyplus.Extra.ApiConstants.payDatetimeKey;

public class WithdrawAdapter extends BaseAdapter {

    Context context;
    HashMap<String, String> currentItem = new HashMap<>();

    private int pos;
    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;
    private Uri uri;
    private MediaController mediacontroller;
    private AppPreferences preferencesUtility;
    private CardView card_view;

    public WithdrawAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
        preferencesUtility = new AppPreferences(context);


    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is built on every call; the recycled view argument is ignored, and
        // attachToRoot is false because the list attaches it.
        View rowView = inflater.inflate(R.layout.withdraw_history_items, parent, false);

        this.pos = pos;

        currentItem = items.get(pos);

        TextView txtAmount = rowView.findViewById(R.id.txt_amount);
        txtAmount.setText(" \u20B9 " + currentItem.get(amountKey));

        TextView TxtMobile = rowView.findViewById(R.id.txt_mobile);
        // The two leading spaces on mobile and date-time pad the text inside the row; the
        // concatenation also makes a missing value read null.
        TxtMobile.setText("  " + currentItem.get(mobileFormKey));
        TextView txtDateTime = rowView.findViewById(R.id.txt_date_time);
        txtDateTime.setText("  " + currentItem.get(payDatetimeKey));


        return rowView;
    }
}
