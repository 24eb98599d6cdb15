/*
 * Lists the current user's message center entries and opens a tapped entry as a web page. initData
 * checks connectivity, asks the configured data provider to load messages for the user id and
 * shows a loading dialog. The result arrives as event 8001 on the shared EventBus, registered in
 * initListeners and unregistered in onDestroy. onEvent acts on it only while the activity is
 * resumed and switches among the list, empty and reload layouts. Tapping the reload layout runs
 * initData again.
 */
package com.sohu.module.settings.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.dbbean.MessageCenterBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.settings.R;
import com.sohu.module.settings.adapter.MessageCenterAdapter;
import com.sohu.module.settings.widget.SettingsActionbar;

import java.util.ArrayList;

/**
 * messageCenterActivity page display the all messages
 */
public class MessageCenterActivity extends SettingBaseActivity
    implements EventListener, MessageCenterAdapter.OnItemClickListener,SettingsActionbar.OnBackRightClickListener{
  private SettingsActionbar actionbar;
  private RecyclerView recyclerView;
  private RelativeLayout layoutEmpty;
  private RelativeLayout layoutLoadAgain;
  private MessageCenterAdapter adapter;
  private LinearLayoutManager layoutManager;
  private Dialog loadingDialog;
  private String startDirection = "";
  private String userId;
  /**
   * True only between onResume and onPause; events delivered outside that window are ignored by
   * onEvent.
   */
  private boolean inCurrentActivity = false;
  /**
   * Holds the last list delivered by event 8001; the event's list object itself replaces it, with
   * no copy.
   */
  private ArrayList<MessageCenterBaseBean> messageCenterBaseBeans = new ArrayList<>();;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected int getContentLayoutResources() {
    return R.layout.m_settings_activity_message_center;
  }




  @Override
  protected void initUtils() {
    super.initUtils();
    loadingDialog = ProgressDialogHelper.createProgressDialog(this,null);
  }

  @Override
  protected void initViews() {
    actionbar = (SettingsActionbar) findSpecificViewById(R.id.tb_message_center_toolbar);
    recyclerView = (RecyclerView) findSpecificViewById(R.id.m_settings_message_center_rycyclerview);
    layoutEmpty = (RelativeLayout) findSpecificViewById(R.id.m_settings_message_center_empty);
    layoutLoadAgain = (RelativeLayout) findSpecificViewById(R.id.m_settings_message_center_load_again);
    Uri uri = getIntent().getData();
    // Same rule as in the settings intro page: RIGHT_IN_LEFT_OUT when there is no data URI,
    // otherwise the direction parameter, which may be null.
    startDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
    adapter = new MessageCenterAdapter(this);

    layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);
    // Retrying repeats the whole load, including the connectivity check.
    layoutLoadAgain.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        initData();
      }
    });
  }


  @Override
  protected void initListeners() {
    // Subscribes to event 8001, the only id onEvent handles, which carries the loaded message
    // list.
    EventBus.getInstance().register(this, true, 8001);
    adapter.setListener(this);
    actionbar.setOnBackAndRightClickListener(this);
  }

  @Override
  protected void initData() {
    boolean isconnected = NetworkUtils.isConnected(this);
    // When offline, a snackbar reports it and the reload layout is shown; no request is sent and
    // the dialog is not shown.
    if(!isconnected) {
      SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), "无网络连接");
      setLayoutVisibleState(2);
      return;
    }
    // Requires SettingsManager to have a config with user and data providers set before this runs.
    userId = SettingsManager.getInstance().getConfig().getUserProvider().getUserId();
    SettingsManager.getInstance().getConfig().getDataProvider().loadMessageCenter(this, userId);
    loadingDialog.show();
  }


  /**
   * States 0, 1 and 2 leave exactly one of the three views visible; any other value changes
   * nothing.
   */
  public void setLayoutVisibleState(int state){
    if(state == 0){ //show the recyclerview
      recyclerView.setVisibility(View.VISIBLE);
      layoutEmpty.setVisibility(View.GONE);
      layoutLoadAgain.setVisibility(View.GONE);
    }else if(state == 1){ //show empty layout
      recyclerView.setVisibility(View.GONE);
      layoutEmpty.setVisibility(View.VISIBLE);
      layoutLoadAgain.setVisibility(View.GONE);
    }else if (state == 2){ //show reload layout
      recyclerView.setVisibility(View.GONE);
      layoutEmpty.setVisibility(View.GONE);
      layoutLoadAgain.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    inCurrentActivity = true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    inCurrentActivity = false;
  }


  @Override
  public void onEvent(int eventType, Object data) {
    super.onEvent(eventType,data);
    if(inCurrentActivity){
      switch (eventType){
        case 8001:
          // A null payload is treated as a failed load: the dialog is dismissed and the reload
          // layout offered.
          if(data == null) {
            loadingDialog.dismiss();
            setLayoutVisibleState(2);
            return;
          }
          // Unchecked cast; the payload for 8001 must be an ArrayList of MessageCenterBaseBean.
          messageCenterBaseBeans = (ArrayList<MessageCenterBaseBean>) data;
          if(loadingDialog!=null){
            loadingDialog.dismiss();
          }
          // An empty list shows the empty layout without passing it to the adapter, so the adapter
          // keeps any previously set messages.
          if(messageCenterBaseBeans.size() == 0){
            setLayoutVisibleState(1);
          }else {
            setLayoutVisibleState(0);
            adapter.setMessages(messageCenterBaseBeans);
            adapter.notifyDataSetChanged();
          }
          break;
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getInstance().unregister(this,8001);
  }

  @Override
  public void onBackClick() {
    goBack(startDirection);
  }

  @Override
  public void onMessageCenterItemclicked(int pos,MessageCenterBaseBean message) {
    // Adds message_id to the message's h5Url; a URL that already has a query keeps it and gains
    // &message_id=<id>, and the result opens in a web view with a fade animation.
    Uri uri = Uri.parse(message.h5Url).buildUpon().appendQueryParameter("message_id",message.messageId).build();
    ActivityNavigator.openWebView(this,uri.toString(),"FADE_IN_FADE_OUT",false,1000);
  }

  @Override
  public void onRightClick() {
  }
}
