/*
 * Builds notification rows showing a message and date, plus a tappable link block when the entry
 * carries a non-empty link. Each row is inflated anew from notification_item; the click listener
 * captures the row's position and opens the link through an ACTION_VIEW intent.
 */
package com.alvito.moneyplus.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

import static com.alvito.moneyplus.Extra.ApiConstants.dateKey;
import static com.alvito.moneyplus.Extra.ApiConstants.linkKey;
import static com.alvito.moneyplus.Extra.ApiConstants.msgKey;

public class NotificationAdapter extends BaseAdapter {

    Context context;
    HashMap<String, String> currentItem = new HashMap<>();

    private int pos;
    ArrayList<HashMap<String, String>> items;
    LayoutInflater inflater;


    public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;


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
    public View getView(final int position, View view, ViewGroup parent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.notification_item, parent, false);

        this.pos = position;

        currentItem = items.get(position);


        TextView txtmessage = rowView.findViewById(R.id.txt_message);
        txtmessage.setText(currentItem.get(msgKey));

        LinearLayout txtlink = rowView.findViewById(R.id.txtlink);
        // The link block is made visible only for a non-empty link; otherwise it keeps whatever
        // visibility notification_item gives it. A map without the link key throws a
        // NullPointerException on this line.
        if (!currentItem.get(linkKey).equals("") && !currentItem.get(linkKey).equals(null)) {
            txtlink.setVisibility(View.VISIBLE);
            txtlink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is read again from items at click time through the captured
                    // position, because currentItem will by then point at whichever row was drawn
                    // last.
                    Uri uri = Uri.parse(items.get(position).get(linkKey));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // These flags open the viewer as a separate document in its own task and leave
                    // no history entry behind.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity accepts the flagged intent, a plain ACTION_VIEW intent
                        // for the same URI is tried; an exception from this second attempt is not
                        // caught here.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }

                }
            });
        }

        TextView txtdate = rowView.findViewById(R.id.txt_date);
        txtdate.setText(currentItem.get(dateKey));


        return rowView;
    }
}
