/*
 * Renders chat messages as list rows, each map giving a message text, a datetime and a user flag
 * that picks which side of the chat_item layout is shown. Rows are recycled with a ViewHolder kept
 * in the view's tag, so findViewById runs only when a row is first inflated.
 */
package com.alvito.moneyplus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvito.moneyplus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatMessageAdapter  extends BaseAdapter {

	Context context;

	ArrayList<HashMap<String, String>> items;

	LayoutInflater inflater;

	public ChatMessageAdapter(Context context,
							  ArrayList<HashMap<String, String>> items) {

		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the position itself rather than the map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View vi, ViewGroup parent) {

		ViewHolder viewHolder;

		if (vi == null) {
			LayoutInflater vf = LayoutInflater.from(context);
			vi = vf.inflate(R.layout.chat_item, null);

			viewHolder = new ViewHolder();

			viewHolder.userMessage = vi.findViewById(R.id.text);
			viewHolder.userDateTime = vi
					.findViewById(R.id.datetime);

			viewHolder.otherMessage = vi.findViewById(R.id.text1);
			viewHolder.otherDateTime = vi
					.findViewById(R.id.datetime1);

			viewHolder.userLayout = vi.findViewById(R.id.user);
			viewHolder.otherLayout = vi.findViewById(R.id.admin);


			vi.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) vi.getTag();

		}


		// A user value of 1 shows the user block and hides the admin block; any other value does
		// the opposite. Both branches set every visibility because a recycled row may still carry
		// the other side's state. A map without a user key throws a NullPointerException here.
		if (items.get(position).get("user").equals("1")) {

			viewHolder.otherLayout.setVisibility(View.GONE);
			viewHolder.userMessage.setText(items.get(position).get("msg"));
			viewHolder.userDateTime.setText(items.get(position).get("datetime"));

			viewHolder.userLayout.setVisibility(View.VISIBLE);

			viewHolder.userDateTime.setVisibility(View.VISIBLE);
			viewHolder.otherDateTime.setVisibility(View.GONE);

		} else {

			viewHolder.userLayout.setVisibility(View.GONE);

			viewHolder.otherMessage.setText(items.get(position).get("msg"));
			viewHolder.otherDateTime.setText(items.get(position).get("datetime"));

			viewHolder.otherLayout.setVisibility(View.VISIBLE);

			viewHolder.userDateTime.setVisibility(View.GONE);
			viewHolder.otherDateTime.setVisibility(View.VISIBLE);

		}

		return vi;
	}

	public class ViewHolder {

		TextView userMessage, userDateTime, otherMessage, otherDateTime;
		LinearLayout userLayout, otherLayout;
	}

}
