/*
 * Couples three menu buttons with a ViewPager of three menu panels, mapping tab numbers 1 to 3 to
 * pager positions 0 to 2. A button tap goes through selectTab to setCurrentItem. The pager then
 * calls onPageSelected, which marks the matching button, records currentTab and tells the
 * EditorActionListener whether the pager panel at position 0 is showing. bind must run first
 * because it finds the views and builds the adapter, and setMenuListener comes next. setItems,
 * refresh and release are passed straight to the MenuPagerAdapter.
 */
package com.sohu.module.editor.ui.menu;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.main.EditorActionListener;
import com.sohu.module.editor.widget.EditorSelectBtn;

import java.util.ArrayList;

/**
 * Info: 编辑菜单栏   接管控制 菜单的 的 ViewPager 与3 个控制按钮
 */
public class EditorMenuController implements ViewPager.OnPageChangeListener ,View.OnClickListener  {

    private View rootView; //顶层View(布局文件中的根View（根节点）)

    private ViewPager contentPager; //内容区
    private MenuPagerAdapter pagerAdapter; //内容区适配器

    private EditorSelectBtn pagerButton; //分页菜单按钮
    private EditorSelectBtn fontButton; //字体菜单按钮
    private EditorSelectBtn sizeButton; //字号菜单按钮
    private int currentTab; //当前所在页签    1:pagerButton    2:fontButton    3:sizeButton
    private EditorActionListener menuListener; //当前控制器事件监听器

    public EditorMenuController bind(View view){
        this.rootView = view;
        this.initViews();

        return this;
    }

    private void initViews(){
        this.pagerButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_menu_btn_pager);
        this.fontButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_menu_btn_font);
        this.sizeButton = (EditorSelectBtn) rootView.findViewById(R.id.m_editor_menu_btn_size);

        //内容区
        this.contentPager = (ViewPager) this.rootView.findViewById(R.id.m_editor_menu_viewpager_content);

        //3个按钮状态控制
        this.pagerButton.setOnClickListener(this);
        this.fontButton.setOnClickListener(this);
        this.sizeButton.setOnClickListener(this);

        //设置适配器
        this.pagerAdapter = new MenuPagerAdapter(rootView.getContext());
        this.contentPager.setAdapter(this.pagerAdapter);

        //设置缓存
        this.contentPager.setOffscreenPageLimit(3); //3个页面都会进行缓存
        this.contentPager.addOnPageChangeListener(this);
        this.contentPager.setPageTransformer(true, new MenuPageTransformer()); //页面切换动画实现

        // currentTab starts at 0, so this call is not skipped and moves the pager to position 0.
        this.selectTab(1); //默认选中分页
        // Buttons are marked here directly, so the first button shows as selected even if no page
        // callback arrives for the starting page.
        this.updateButtons(1);
    }

    public void setMenuListener(EditorActionListener menuListener){
        this.menuListener = menuListener;
        // Reports the current tab at once, so the listener's pager-button state matches the menu
        // before any page change.
        menuListener.onMenuPanelSelected(this.currentTab == 1); //更新分页按钮状态
        pagerAdapter.setActionListener(menuListener);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        if (vid == R.id.m_editor_menu_btn_pager){
            this.selectTab(1); //控制ViewPager分页
        }else if (vid == R.id.m_editor_menu_btn_font){
            this.selectTab(2); //控制ViewPager分页
        }else if (vid == R.id.m_editor_menu_btn_size){
            this.selectTab(3); //控制ViewPager分页
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.updateButtons(position + 1); //内容区位置到焦点位置的映射
        // Keeps currentTab in sync with swipes as well as button taps, so selectTab skips a tap
        // only when that page is really shown.
        this.currentTab = position + 1;
        // menuListener is called without a null check, so setMenuListener must be called before
        // the user can change pages.
        this.menuListener.onMenuPanelSelected(position == 0); //如果是分页，那么需要特殊处理
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    //更新3个按钮的选中状态
    private void updateButtons(int targetIdx){
        switch (targetIdx){
            case 1:
                this.pagerButton.setSelect(true);
                this.fontButton.setSelect(false);
                this.sizeButton.setSelect(false);
                break;
            case 2:
                this.pagerButton.setSelect(false);
                this.fontButton.setSelect(true);
                this.sizeButton.setSelect(false);
                break;
            case 3:
                this.pagerButton.setSelect(false);
                this.fontButton.setSelect(false);
                this.sizeButton.setSelect(true);
                break;
            default:
        }
    }

    //选中对应页签
    private void selectTab(int targetIdx){
        // Tapping the button of the page already shown does nothing, so the listener is not
        // notified again.
        if (this.currentTab == targetIdx) //已经在该页面
            return;

        this.contentPager.setCurrentItem(targetIdx - 1, true); //触发回调
        this.currentTab = targetIdx;

        //按钮选中状态在onPageSelected()中更新
    }

    public void setItems(ArrayList<? extends InkBaseBean> items){
        this.pagerAdapter.setItems(items);
    }

    //刷新
    public void refresh(){
        this.pagerAdapter.refresh();
    }
    //释放资源
    public void release(){
        this.pagerAdapter.release();
    }
}
