/*
 * Holds three EditorView panels, built once in the constructor in the order pager, font, size, and
 * serves each panel's root view as its pager page. instantiateItem adds that root view to the
 * container and returns it as the page key, which is why isViewFromObject compares by identity and
 * destroyItem removes the same view. setActionListener, refresh and release are forwarded to every
 * panel, while setItems reaches only the pager panel.
 */
package com.sohu.module.editor.ui.menu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.module.editor.ui.adapter.EditorView;
import com.sohu.module.editor.ui.main.EditorActionListener;
import com.sohu.module.editor.ui.font.FontMenuPanel;
import com.sohu.module.editor.ui.pager.PagerMenu;
import com.sohu.module.editor.ui.size.SizeMenu;

import java.util.ArrayList;

/**
 * Info:菜单栏分页适配器  提供 分页菜单、字体菜单、字号菜单
 *
 * <p>
 * 遵循观察者模式，各分页监听菜单栏事件 setActionListener方法.
 */
public class MenuPagerAdapter extends PagerAdapter{

    //页面数据
    private ArrayList<EditorView> pages;

    public MenuPagerAdapter(Context context){
        pages = new ArrayList<>();
        // Index order matters: EditorMenuController maps tab n to position n - 1 and treats
        // position 0 as the pager panel.
        pages.add(new PagerMenu().init(context));  //初始化，分页菜单
        pages.add(new FontMenuPanel().init(context));   //初始化，字体菜单
        pages.add(new SizeMenu().init(context));    //初始化，字号菜单
    }

    //设置分页的菜单栏（分页，字体，字号）事件监听器
    public void setActionListener(EditorActionListener actionListener){
        for (EditorView editorView : this.pages){
            editorView.setPresenter(actionListener);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the root view itself, so the key and the page are the same
        // object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //移除分页
        container.removeView(this.pages.get(position).getRootView()); //使用EditorView的根View作为每个分页
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(this.pages.get(position).getRootView());  //填充
        return this.pages.get(position).getRootView();
    }

    //设置分页数据
    public void setItems(ArrayList<? extends InkBaseBean> datas){
        //设置分页菜单数据
        if (this.pages.get(0) instanceof PagerMenu){
            this.pages.get(0).setItems(datas);
        } else if (this.pages.get(1) instanceof FontMenuPanel){

        }
    }

    //刷新视图
    public void refresh(){
        for (EditorView editorView : this.pages){
            editorView.refresh();
        }
    }
    //释放资源
    public void release(){
        for (EditorView editorView : this.pages){
            editorView.release();
        }
    }
}
