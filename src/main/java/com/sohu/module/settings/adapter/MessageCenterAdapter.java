/*
 * Binds a list of message beans to rows that show the title, the summary without spaces, the send
 * time formatted by TimeFormatter, and a pin icon for top messages. The owning activity supplies
 * the list through setMessages and the click target through setListener. Each bound row stores its
 * position as a tag on its container, and the adapter's single onClick reads that tag back to hand
 * the position and bean to the listener.
 */
package com.sohu.module.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.inkapi.beans.dbbean.MessageCenterBaseBean;
import com.sohu.module.settings.R;
import com.sohu.module.settings.date.TimeFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class MessageCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

  public LayoutInflater inflater;
  private OnItemClickListener listener;
  private ArrayList<MessageCenterBaseBean> messages;

  public void setListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void setMessages(ArrayList<MessageCenterBaseBean> messages) {
    this.messages = messages;
  }

  private Context context;

  public MessageCenterAdapter(Context context){
    this.context = context;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemCount() {
    // A null list yields zero rows, so no bind happens before setMessages is called.
    if(messages == null)
      return 0;
    else
      return messages.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with no parent; the RecyclerView attaches the row itself.
    View v = inflater.inflate(R.layout.m_settings_activity_message_center_item, null);
    MessageViewHolder holder = new MessageViewHolder(v);
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MessageViewHolder viewHolder = (MessageViewHolder) holder;
    MessageCenterBaseBean message = messages.get(position);

    viewHolder.titleView.setText(message.title);
    // Removes every space from the summary, which must be non-null.
    viewHolder.summaryView.setText(message.summary.replaceAll(" ",""));

    String time = message.sendTime;
    // A value shaped like yyyy-MM-ddTHH:mm:ssZ becomes yyyy-MM-dd HH:mm:ss:000, which matches the
    // pattern below with zero milliseconds.
    time = time.replace("T"," ").replace("Z",":000");

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    // The trailing Z marked UTC, so the text is parsed as UTC.
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    // If parsing fails, timeMillis stays 0 and formatTimestamp receives the epoch start.
    long timeMillis = 0;
    try {
      timeMillis = dateFormat.parse(time).getTime();
    } catch (ParseException e) {
      e.printStackTrace();
    }

    String showTime = TimeFormatter.formatTimestamp(timeMillis);
    viewHolder.timeView.setText(showTime);

    if(message.isTop){
      viewHolder.topIcon.setVisibility(View.VISIBLE);
    }else {
      viewHolder.topIcon.setVisibility(View.GONE);
    }
    viewHolder.container.setOnClickListener(this);
    // The position is keyed by a resource id so it cannot clash with other tags on the view;
    // onClick reads it back.
    viewHolder.container.setTag(R.id.m_settings_message_center_position, position);
  }

  @Override
  public void onClick(View v) {
    // The position is the one stored at bind time and indexes the current messages list.
    int pos = (int) v.getTag(R.id.m_settings_message_center_position);
    listener.onMessageCenterItemclicked(pos,messages.get(pos));
  }


  public interface OnItemClickListener{
    void onMessageCenterItemclicked(int pos,MessageCenterBaseBean message);
  }

  public class MessageViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout container;
    public TextView titleView;
    public TextView summaryView;
    public TextView timeView;
    public ImageView topIcon;

    public MessageViewHolder(View itemView) {
      super(itemView);
      container = (RelativeLayout) itemView.findViewById(R.id.m_settings_activity_message_center_item);
      titleView = (TextView) itemView.findViewById(R.id.m_settings_activity_message_center_item_title);
      topIcon = (ImageView) itemView.findViewById(R.id.m_settings_activity_message_center_item_top);
      summaryView = (TextView) itemView.findViewById(R.id.m_settings_activity_message_center_item_content);
      timeView = (TextView) itemView.findViewById(R.id.m_settings_activity_message_center_item_time);
    }
  }
}
