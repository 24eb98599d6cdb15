/*
 * Builds the font picker list from one flat font list plus two header rows. Position 0 heads the
 * system fonts, which are the first five entries, and position 6 heads the store fonts after them.
 * getFont maps a row position back to a list index, and binding, click handling and download-state
 * updates all go through it. Taps on a row's state view go to a FontClickListener with the row
 * position and its font. The activity drives the display through setFonts, setSelectedFont and
 * updateDownloadState.
 */
package com.sohu.module.editor.ui.typefacestore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.module.editor.R;

import java.util.ArrayList;

public class TypefaceStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private ArrayList<FontBaseBean> fonts = new ArrayList<>();
    private Context context;
    private FontClickListener fontClickListener;
    /**
     * Starts as an empty bean, so the goodsId comparison during binding has an object to compare
     * against before setSelectedFont is first called; selection is matched by goodsId only.
     */
    private FontBaseBean selectedFont = new FontBaseBean();
    public LayoutInflater inflater;

    public TypefaceStoreAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself, so the goodsStatus and progress that updateDownloadState
     * writes land in those same beans.
     */
    public void setFonts(ArrayList<FontBaseBean> fonts) {
        this.fonts = fonts;
        notifyDataSetChanged();
    }

    public void setSelectedFont(FontBaseBean selectedFont) {
        this.selectedFont = selectedFont;
        notifyDataSetChanged();
    }

    /**
     * Only store rows (positions above 6) are changed. state is stored as goodsStatus and decides
     * what binding shows: 0 the free-download label, 1 a progress bar at progress, 2 the use label
     * or the select icon. Other state values are ignored, and only the one row is rebound.
     */
    public void updateDownloadState(int position, int state, int progress) {
        if (position > 6) {
            if (state == 0) {
                getFont(position).goodsStatus = 0;
                getFont(position).progress = progress;
                notifyItemChanged(position);
            } else if (state == 1) {
                getFont(position).goodsStatus = 1;
                getFont(position).progress = progress;
                notifyItemChanged(position);
            } else if (state == 2) {
                getFont(position).goodsStatus = 2;
                getFont(position).progress = progress;
                notifyItemChanged(position);
            }
        }
    }

    public void setOnItemClickListener(FontClickListener fontClickListener) {
        this.fontClickListener = fontClickListener;
    }

    interface FontClickListener {
        public void onItemclicked(int position, FontBaseBean font);
    }

    /**
     * Positions 1 to 5 map to index position - 1, and positions 7 and above map to position - 2.
     * For example, row 7 gives index 5, the first store font. The header positions 0 and 6 must
     * not be passed in; 0 would give index -1.
     */
    public FontBaseBean getFont(int position) {
        //位置0和6是分类标题行，需跳过
        FontBaseBean fontBaseBean;
        if (position < 6) {
            fontBaseBean = fonts.get(position - 1);
        } else {
            fontBaseBean = fonts.get(position - 2);
        }
        return fontBaseBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 is a font row and anything else is a header, matching getItemViewType.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.m_editor_typeface_store_item, null);
            return new FontViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.m_editor_typeface_store_type_item, null);
            return new TypeViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
            typeViewHolder.icon.setImageResource(R.drawable.m_editor_ic_typeface_system);
            typeViewHolder.name.setText(R.string.m_editor_typeface_system);
        } else if (position == 6) {
            TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
            typeViewHolder.icon.setImageResource(R.drawable.m_editor_ic_typeface_store);
            typeViewHolder.name.setText(R.string.m_editor_typeface_store);
        } else {
            // System rows preview with getTypeface and never show download states. They also carry
            // the font in a tag, which store rows do not.
            if (position > 0 && position < 6) {


                FontViewHolder fontViewHolder = (FontViewHolder) holder;

                FontBaseBean fontBaseBean = getFont(position);

                fontViewHolder.nameView.setText(fontBaseBean.name);
                fontViewHolder.nameView.setTypeface(fontBaseBean.getTypeface(fontViewHolder.nameView.getContext()));

                if (selectedFont.goodsId == fontBaseBean.goodsId) {
                    fontViewHolder.stateView.setVisibility(View.GONE);
                    fontViewHolder.selectIcon.setVisibility(View.VISIBLE);
                    fontViewHolder.progressBar.setVisibility(View.GONE);
                    fontViewHolder.selectIcon.setImageResource(R.drawable.m_editor_typeface_select_ic);
                } else {
                    fontViewHolder.stateView.setVisibility(View.VISIBLE);
                    fontViewHolder.selectIcon.setVisibility(View.GONE);
                    fontViewHolder.progressBar.setVisibility(View.GONE);
                    fontViewHolder.stateView.setText(R.string.m_editor_typeface_store_use);
                }
                fontViewHolder.stateView.setOnClickListener(this);
                fontViewHolder.stateView.setTag(R.id.m_editor_tag_holder_position , position);
                fontViewHolder.stateView.setTag(R.id.m_editor_tag_holder_font , fontBaseBean);

            } else {
                FontViewHolder fontViewHolder = (FontViewHolder) holder;
                FontBaseBean fontBaseBean = getFont(position);
                fontViewHolder.nameView.setText(fontBaseBean.name);
                // Store rows preview with getPreTypeface and choose which of label, progress bar
                // or select icon to show from goodsStatus.
                fontViewHolder.nameView.setTypeface(fontBaseBean.getPreTypeface(fontViewHolder.nameView.getContext()));
                    if (fontBaseBean.goodsStatus == 0) {
                        fontViewHolder.stateView.setVisibility(View.VISIBLE);
                        fontViewHolder.selectIcon.setVisibility(View.GONE);
                        fontViewHolder.progressBar.setVisibility(View.GONE);
                        fontViewHolder.stateView.setText(R.string.m_editor_typeface_store_free_download);
                    } else if (fontBaseBean.goodsStatus == 1) {
                        fontViewHolder.stateView.setVisibility(View.GONE);
                        fontViewHolder.selectIcon.setVisibility(View.GONE);
                        fontViewHolder.progressBar.setVisibility(View.VISIBLE);
                        fontViewHolder.progressBar.setMax(100);
                        fontViewHolder.progressBar.setProgress(fontBaseBean.progress);
                    }else if(fontBaseBean.goodsStatus == 2){
                        // A downloaded font shows the select icon when it is the selected one,
                        // otherwise the use label.
                        if (selectedFont.goodsId == fontBaseBean.goodsId) {
                            fontViewHolder.stateView.setVisibility(View.GONE);
                            fontViewHolder.selectIcon.setVisibility(View.VISIBLE);
                            fontViewHolder.progressBar.setVisibility(View.GONE);
                            fontViewHolder.selectIcon.setImageResource(R.drawable.m_editor_typeface_select_ic);
                        } else {
                            fontViewHolder.stateView.setVisibility(View.VISIBLE);
                            fontViewHolder.selectIcon.setVisibility(View.GONE);
                            fontViewHolder.progressBar.setVisibility(View.GONE);
                            fontViewHolder.stateView.setText(R.string.m_editor_typeface_store_use);
                        }
                    }

                fontViewHolder.stateView.setOnClickListener(this);
                fontViewHolder.stateView.setTag(R.id.m_editor_tag_holder_position , position);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The font is looked up again from the position tag, not the font tag, so store rows,
        // which set no font tag, work too. setOnItemClickListener must have been called before any
        // tap.
        int position = (int) view.getTag(R.id.m_editor_tag_holder_position);
        FontBaseBean font = getFont(position);
        fontClickListener.onItemclicked(position, font);
    }



    @Override
    public int getItemCount() {
        // For example, 3 fonts give 4 rows (one header), and 8 fonts give 10 rows (both headers,
        // store rows 7 to 9). With five or fewer fonts the store header at position 6 never
        // appears.
        if (fonts.size() == 0){
            return 0;
        }else{
            if (fonts.size() <= 5 && fonts.size() > 0) {
                return fonts.size() + 1;
            } else {
                return fonts.size() + 2;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The two header rows are type 1; every other row is a font row, type 0.
        if (position == 0 || position == 6) {
            return 1;
        } else {
            return 0;
        }
    }


    /**
     * Views of one font row; each binding branch makes one of stateView, selectIcon or progressBar
     * visible and hides the other two.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView stateView;
        public RelativeLayout rootLayout;
        public ProgressBar progressBar;
        public ImageView selectIcon;

        public FontViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.m_editor_typeface_rl);
            nameView = (TextView) view.findViewById(R.id.m_editor_typeface_name);
            stateView = (TextView) view.findViewById(R.id.m_editor_typeface_state);
            selectIcon = (ImageView) view.findViewById(R.id.m_editor_typeface_select_icon);
            progressBar = (ProgressBar) view.findViewById(R.id.m_editor_typeface_progressbar);
        }
    }

    /**
     * Header row views; onBindViewHolder fills in the icon and label for positions 0 and 6.
     */
    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView icon;

        public TypeViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.m_editor_typeface_type_icon);
            name = (TextView) view.findViewById(R.id.m_editor_typeface_type_name);
        }
    }


}
