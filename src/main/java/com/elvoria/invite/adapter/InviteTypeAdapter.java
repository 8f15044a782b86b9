/*
 * Binds InviteType entries to grid cells that show a rounded icon and a name, loading icons
 * through the Universal Image Loader singleton. setItems copies the given list into the adapter's
 * own list and refreshes. getCount and getInviteType tolerate a null or short list, so
 * out-of-range positions yield null. Taps on either the icon or the name call handleEvent on the
 * supplied listener with code 101, the item and its position.
 */
package com.elvoria.invite.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoria.R;
import com.elvoria.common.callback.EventListener;
import com.elvoria.common.image.ImageDisplayer;
import com.elvoria.control.tools.DensityUtil;
import com.elvoria.control.init.ApplicationBase;
import com.elvoria.control.util.StringUtil;
import com.elvoria.invite.entity.InviteType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public final class InviteTypeAdapter extends BaseAdapter {

    /**
     * Stays null until the first setItems call, and getCount treats that as zero items.
     */
    private List<InviteType> items;
    private LayoutInflater inflater;
    private EventListener callback;
    private DisplayImageOptions displayOptions = null;

    public static final class ViewHolder {
        public ImageView icon;
        public TextView  name;
    }

    public InviteTypeAdapter(LayoutInflater inflater, EventListener fastCallBack) {
        this.inflater = inflater;
        // Loading and failure both show the same default square drawable. Images are cached in
        // memory and on disk, scaled exactly, and given corners rounded by 5 dp converted to
        // pixels.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lp_common_def_header_square)
                .showImageOnFail(R.drawable.lp_common_def_header_square)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new ImageDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(ApplicationBase.appContext, 5.0F)))
                .build();
        this.callback = fastCallBack;
    }

    /**
     * Copies the caller's list rather than keeping it, so later changes to that list don't show
     * until setItems is called again; a null group empties the grid.
     */
    public final void setItems(List<InviteType> group) {
        if (this.items == null) this.items = new ArrayList<InviteType>();
        else if (this.items.size() > 0) this.items.clear();

        if (group != null) this.items.addAll(group);

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getInviteType(position);
    }

    private InviteType getInviteType(int position) {
        // Returns null for an empty list or for a position outside 0..size-1, e.g. position 3 when
        // there are 3 items.
        return getCount() > 0 && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id names a different type after setItems reorders
        // or replaces the list.
        return position;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view passed back by the grid is reused along with the holder cached in its tag, which
        // avoids repeated findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_invitetype_listitem, null, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.type_ico);
            holder.name = (TextView) convertView.findViewById(R.id.type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InviteType item = getInviteType(position);

        // With a null item, a recycled cell keeps its previous icon, name and listeners.
        if (item != null) {
            // 图标
            if (!StringUtil.isEmpty(item.getImg_url())) {
                ImageLoader.getInstance().displayImage(item.getImg_url(), holder.icon, displayOptions);
            } else {
                // Cancelling first keeps a pending load for the recycled view's previous item from
                // overwriting the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageResource(R.drawable.lp_common_def_header_square);
            }

            // 名称
            holder.name.setText(item.getName());
            // Listeners are reassigned on every bind, so a recycled cell reports its current item
            // rather than the one it was created for.
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (callback != null) {
                        // Code 101 is the value InviteTypeActivity's listener switches on; the
                        // item and its position follow it as the object arguments.
                        callback.handleEvent(101, item, position, 0);
                    }
                }
            });

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (callback != null) {
                        callback.handleEvent(101, item, position, 0);
                    }
                }
            });
        }

        return convertView;
    }
}
