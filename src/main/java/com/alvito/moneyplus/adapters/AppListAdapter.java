/*
 * Feeds a ListView with one row per map in the supplied list, showing an app icon, name, view and
 * install counts, and a status string. getView builds each row afresh from the map at that
 * position and looks values up by the ApiConstants keys, so every map is expected to carry those
 * keys; a missing key shows as the text null in the concatenated fields. The list is held by
 * reference, not copied, so the caller's edits to it change what getCount and getView see.
 */
package com.alvito.moneyplus.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvito.moneyplus.Extra.AppPreferences;
import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

import static com.alvito.moneyplus.Extra.ApiConstants.comImpressionKey;
import static com.alvito.moneyplus.Extra.ApiConstants.comInstalledKey;
import static com.alvito.moneyplus.Extra.ApiConstants.iconFieldKey;
import static com.alvito.moneyplus.Extra.ApiConstants.impressionKey;
import static com.alvito.moneyplus.Extra.ApiConstants.installedKey;
import static com.alvito.moneyplus.Extra.ApiConstants.statusFieldKey;
import static com.alvito.moneyplus.Extra.ApiConstants.subAppNameKey;

public class AppListAdapter extends BaseAdapter {

    Context context;
    /**
     * Overwritten on every getView call with the map being drawn, so it holds only the last row
     * rendered, not any particular row.
     */
    HashMap<String, String> currentItem = new HashMap<>();

    private int pos;
    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;
    private Uri uri;
    private MediaController mediacontroller;
    private AppPreferences preferencesUtility;
    private CardView card_view;

    public AppListAdapter(Context context, ArrayList<HashMap<String, String>> items) {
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
        // A new row is inflated on every call and the recycled view argument is ignored;
        // attachToRoot is false because the ListView adds the returned view itself.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.sub_app_list_items, parent, false);

        this.pos = pos;

        currentItem = items.get(pos);

        ImageView appIcon = rowView.findViewById(R.id.img_userlevel);
        Glide.with(context).load(currentItem.get(iconFieldKey)).into(appIcon);

        TextView txtappname = rowView.findViewById(R.id.txt_amount);
        txtappname.setText("" + currentItem.get(subAppNameKey));

        TextView txtimmpresssion = rowView.findViewById(R.id.txt_mobile);
        // For impression 5 and comImpression 10 the row reads View : 5 / 10.
        txtimmpresssion.setText("View : " + currentItem.get(impressionKey) + " / " + currentItem.get(comImpressionKey));

        TextView txtinstall = rowView.findViewById(R.id.txt_date_time);
        txtinstall.setText("Install : " + currentItem.get(installedKey) + " / " + currentItem.get(comInstalledKey));

        TextView txtstatus = rowView.findViewById(R.id.tvstatus);
        txtstatus.setText(currentItem.get(statusFieldKey));


        return rowView;
    }
}
