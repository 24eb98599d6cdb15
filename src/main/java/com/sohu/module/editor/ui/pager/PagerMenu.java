/*
 * Hosts the pager picker list inside the editor and turns a tap on a row into one of three
 * outcomes: start a download, post event 3002 directly, or ask the data provider to load the
 * pager. While registered through refresh, it listens for event 3002, swaps the received bean into
 * the list and, when the drawer is open, highlights it and hands it to the presenter. A download
 * updates the tapped holder's mask and the bean's stored progress through a callback, so a later
 * rebind shows the same state. release removes the event registration made in refresh.
 */
package com.sohu.module.editor.ui.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.adapter.BaseListAdapter;
import com.sohu.module.editor.ui.adapter.EditorView;

import java.io.File;
import java.util.ArrayList;

public class PagerMenu extends EditorView implements EventListener,
        PagerListAdapter.OnPagerClickListener {

    private View rootView;
    private ListView listView;
    private PagerListAdapter adapter;

    @Override
    public View getRootView() {
        return rootView;
    }

    public EditorView init(final Context context) {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.m_editor_include_menu_pager, null);
        listView = findViewById2(R.id.m_editor_menu_pager_list);
        adapter = new PagerListAdapter(context);
        listView.setAdapter(adapter);
        adapter.setListener(this);
        return this;
    }

    @Override
    public void refresh() {
        // Event 3002 reaches onEvent only between this call and release.
        EditorManager.getInstance().inkApi.getEventHelper().register(this, true,
                3002);
    }

    @Override
    public void onEvent(int type, Object event) {
        if (type == 3002 && event != null) {
            PagerBaseBean pagerBaseBean = (PagerBaseBean) event;
            // A bean that is not in the list (index below 0) is dropped; otherwise the new bean
            // replaces the stored one, so its state is kept even while the drawer is closed.
            int index = adapter.indexOfItem(pagerBaseBean);
            if (index < 0) return;
            adapter.getItems().set(index, pagerBaseBean);
            if (presenter.isDrawerOpen()) {
                adapter.setCheckedGoodsId(pagerBaseBean.goodsId);
                adapter.notifyDataSetChanged();
                presenter.onMenuPagerChoose(adapter.getItemAt(index));
            }
        }
    }

    @Override
    public void onPagerChosen(BaseListAdapter.BaseHolder holder, PagerBaseBean input) {
        if (presenter != null) {
            String uid = EditorManager.getInstance().
                    getInkApi().getUserProvider().getUserId();
            // 去下载
            if (input.is_bought == 0) {
                startDownload(rootView, holder, input,uid);
            } else {

                if (input.goodsId > 0 && !EditorManager.getInstance().getInkApi().getDataProvider().hasPager(uid,
                        input.goodsId)) {
                    startDownload(rootView, holder, input,uid);
                } else {
                    if (input.goodsId <=0){
                        EventBus.getInstance().post(3002, input);
                    }else {

                        EditorManager.getInstance().getInkApi().getDataProvider().loadPager(uid,
                                input.goodsId);
                    }
                }
            }
        }
    }


    public void startDownload(final View rootView, BaseListAdapter.BaseHolder holder, final PagerBaseBean input,String uid) {

        // When offline, a message is shown and the row is left as it was.
        if (!NetworkUtils.isConnected(this.adapter.getContext())) {
            SnackbarUtils.showMessage(rootView, this.adapter.getContext().getResources().getString(R.string.m_editor_network_fail));
            return;
        }
        // Holders reaching this method come from PagerViewHolder.onClick, which passes itself.
        final PagerListAdapter.PagerViewHolder pagerViewHolder = (PagerListAdapter.PagerViewHolder) holder;
        pagerViewHolder.downloadButton.setVisibility(View.GONE);
        pagerViewHolder.progressBar.setVisibility(View.VISIBLE);
        // The mask starts out covering the row fully (value 100) and shrinks as bytes arrive.
        pagerViewHolder.progressBar.setProgress(100);
        EditorManager.getInstance().getInkApi().getDataProvider().downloadPager(rootView, uid, input.goodsId,
                input.fileUrl, new SimpleCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        onDownloadComplete((File) result);
                    }

                    @Override
                    public void onProgress(Object result) {
                        updateProgress((File) result);
                    }

                    public void updateProgress(File file) {
                        // The percent is the downloaded file length over input.fileSize; for
                        // example, 500 of 2000 bytes gives 25, so the mask is set to 75 and the
                        // bean stores 25. At 100 the bean stores 0, which makes bind hide the
                        // mask.
                        int total = (int) ((float) (file.length() * 1.0 / input.fileSize) * 100.0F);
                        InkLog.logError("http--pager" + "  --------->", " 信纸-- " + input.goodsId + " 下载进度-- " + file.length() + " 下载百分比-- " + total + "%");
                        pagerViewHolder.progressBar.setProgress(100-total);
                        input.setDownLoadProgress(total==100?0:total);
                    }

                    public void onDownloadComplete(File file) {
                        InkLog.logError("http--pager" + "  --------->", " 信纸-- " + input.goodsId + " 下载成功 ");
                        pagerViewHolder.progressBar.setVisibility(View.GONE);
                        // Tells the provider that this user now has the pager; the mask is hidden
                        // here, but the download icon is not shown again.
                        EditorManager.getInstance().getInkApi().getDataProvider().onPagerDownloaded(input.goodsId,uid);
                    }

                    @Override
                    public void onStart() {
                        SnackbarUtils.showMessage(rootView, "未能下载成功，请重试!");
                        input.setDownLoadProgress(0);
                        pagerViewHolder.downloadButton.setVisibility(TextUtils.isEmpty(input.fileUrl) ? View.VISIBLE : View.GONE);
                        pagerViewHolder.progressBar.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void release() {
        EditorManager.getInstance().inkApi.getEventHelper().unregisterAll(this);
    }


    @Override
    public <T> void setItems(ArrayList<T> list) {
        adapter.setItems((ArrayList<PagerBaseBean>) list);
        if (list != null && !list.isEmpty()) {
            adapter.setCheckedGoodsId(((PagerBaseBean) list.get(0)).goodsId);
        }
        listView.setSelection(0);
    }


}
