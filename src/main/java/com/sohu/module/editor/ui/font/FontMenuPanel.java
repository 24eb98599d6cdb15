/*
 * Shows the editor's font menu: a list of fonts fed by a FontListAdapter, plus a button that opens
 * a separate font screen. init must run first, since it inflates the layout and creates the
 * adapter that every other method uses. refresh turns listening on, registers for event 3001 and
 * loads the user's font list, and onEvent later rebuilds the list from the event payload; release
 * and the more button turn listening off. A tapped font comes back through onFontSelected, may
 * pass through applyFont, and reaches the presenter's onMenuFontChoose, after which the adapter
 * marks it selected.
 */
package com.sohu.module.editor.ui.font;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.util.FileUtils;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.adapter.EditorView;

import java.io.File;
import java.util.ArrayList;

/**
 * Info:字体菜单，展示字体列表并处理字体选择
 */
public class FontMenuPanel extends EditorView implements View.OnClickListener, EventListener,FontListAdapter.FontSelectListener{

    private Context context;
    private View rootView; //顶层View
    private ListView fontList; //字体列表
    private FontListAdapter adapter; //字体列表Adapter（为ListView提供数据）
    private TextView moreButton; //查看更多按钮

    /**
     * Gates onEvent: set true by refresh and false by release and by the more button, so list
     * events that arrive while it is false are ignored.
     */
    private boolean listening = false; //监听状态

    //返回顶层View
    @Override
    public View getRootView() {
        return this.rootView;
    }

    //初始化、绑定UI以及逻辑
    public FontMenuPanel init(Context context){
        this.context = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.m_editor_include_menu_font, null);

        //初始化控件
        this.fontList = (ListView) this.findViewById2(R.id.m_editor_menu_font_list);
        this.moreButton = (TextView) this.findViewById2(R.id.m_editor_menu_font_btn_more);

        //查看更多字体
        this.moreButton.setOnClickListener(this);

        //初始化适配器
        this.adapter = new FontListAdapter(context);
        this.fontList.setAdapter(this.adapter); //为ListView列表设置适配器
        this.adapter.setListener(this); //设置 选中字体 监听器

        return this;
    }

    //设置选中字体id
    public void setSelectedFont(int goodsId){
        this.adapter.setSelectedGoodsId(goodsId); //设置选中颜色
    }


    //设置列表数据（字体列表由refresh()和onEvent()加载，这里不处理）
    @Override
    public <T> void setItems(ArrayList<T> items) {
    }

    //刷新：注册字体事件并加载字体列表
    @Override
    public void refresh() {
        this.listening = true;
        EditorManager.getInstance().inkApi.getEventHelper().register(this, true, 3001); //注册字体列表事件监听
        // The font list is returned directly for the current user, so the menu is filled without
        // waiting for a 3001 event.
        ArrayList<FontBaseBean> datas = EditorManager.getInstance().inkApi.getDataProvider().getFontList(rootView.getContext().getApplicationContext(),
                EditorManager.getInstance().inkApi.getUserProvider().getUserId());
        this.adapter.setItems(datas);


        //设置选中字体
        if (ArticleDataManager.getInstance().getFont() != null){    //查询当前文章使用的字体，取id设置选中
            this.setSelectedFont(ArticleDataManager.getInstance().getFont().goodsId);
        }
    }

    //释放资源
    @Override
    public void release(){
        this.listening = false;
        EditorManager.getInstance().inkApi.getEventHelper().unregisterAll(this); //释放监听器
    }

    //实现EventListener接口，事件监听
    @Override
    public void onEvent(int code, Object info) {
        if (code == 3001 && this.listening){

            //更新列表
            FontBaseBean font = ArticleDataManager.getInstance().getFont(); //获取当前文章使用字体
            // Copies the payload into a new list so the reordering below does not change the list
            // the event carried.
            ArrayList<FontBaseBean> arrayList = new ArrayList();
            arrayList.addAll((ArrayList<FontBaseBean>)info);
            if (font == null){
                this.adapter.setItems(arrayList);
                return;
            }


            // Example: payload [a,b,c,d] becomes [f,a,b,c,d] after the insert, and remove(3) then
            // drops c, the item that was at index 2, keeping the original length. The payload
            // needs at least three items for remove(3) to succeed.
            if (font.goodsId > 0){//当前字体放到列表首位
                arrayList.add(0, font);
                arrayList.remove(3);
            }else {
                // Example: [a,b,c,d,e] loses c to give [a,b,d,e], and c is put back at index 4 to
                // give [a,b,d,e,c]. The payload needs at least five items for add(4) to succeed.
                arrayList.add(4, arrayList.remove(2));
            }


            //更新选中
            this.adapter.setSelectedGoodsId(font.goodsId);
            this.adapter.setItems(arrayList);
        }
    }

    //查看更多字体
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_editor_menu_font_btn_more) {
            // Listening stops before the other screen opens, so list events during that time are
            // ignored until refresh runs again.
            this.listening = false;
            ActivityNavigator.openFaceTypeEditor(this.context, "RIGHT_IN_LEFT_OUT", false);
        }
    }

    //选中字体回调
    @Override
    public void onFontSelected(FontBaseBean item) {

        // Non-negative ids go through applyFont, which may first ask about bold text; negative
        // ids, the default fonts, go straight to the presenter, and only when a presenter is set.
        if(item.goodsId >= 0) {
            applyFont(this.context, item);
        } else {//更改默认字体
            if(this.presenter != null) {
                this.presenter.onMenuFontChoose(item);

                //设置选中
                this.adapter.setSelectedGoodsId(item.goodsId);
                this.adapter.notifyDataSetChanged();
            }
        }

    }

    //应用字体
    public void applyFont(Context context, FontBaseBean item) {
        boolean isShowDialog = false;

        ArrayList<BlockBaseBean> blocks = ArticleDataManager.getInstance().getBlocks();
        File file_regular = new File(item.regularPath);
        File file_bold = new File(item.boldPath);

        // A bold warning is possible only when both files exist and their MD5 hashes match,
        // meaning the bold file has the same content as the regular one.
        if (file_regular.exists() && file_bold.exists()) {
            String path_regular = FileUtils.getFileMd5(file_regular);
            String path_bold = FileUtils.getFileMd5(file_bold);

            if (path_regular.equals(path_bold)) { //常规与粗体文件都存在且内容相同（没有单独的粗体）时，才可能显示对话框
                for (int i = 0; i < blocks.size(); i++) {
                    int type = blocks.get(i).type;
                    // Only blocks of type 0 are checked; the first bold one shows a confirmation
                    // dialog and ends the loop, so at most one dialog appears.
                    if (type == 0) {

                        if (blocks.get(i).isBold()) {//弹出选择框
                            isShowDialog = true;

                            AlertDialog.Builder build = new AlertDialog.Builder(context);
                            build.setMessage(R.string.m_editor_btn_has_not_font_bold_want_change);
                            build.setPositiveButton(R.string.m_editor_btn_has_not_font_bold_want_change_click_sure, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FontMenuPanel.this.presenter.onMenuFontChoose(item);

                                    //设置选中
                                    adapter.setSelectedGoodsId(item.goodsId);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // The cancel button has no listener, so cancelling leaves the current
                            // font and selection unchanged.
                            build.setNegativeButton(R.string.m_editor_btn_has_not_font_bold_want_change_click_cancel, null);

                            AlertDialog dialog = build.create();
                            dialog.setCancelable(true);
                            dialog.show();

                            break;
                        }
                    }
                }
            }
        }

        // Without a dialog the font is applied at once; with one, applying waits for the positive
        // button.
        if (!isShowDialog) {
            this.presenter.onMenuFontChoose(item);

            //设置选中
            this.adapter.setSelectedGoodsId(item.goodsId);
            this.adapter.notifyDataSetChanged();

        }
    }
}
