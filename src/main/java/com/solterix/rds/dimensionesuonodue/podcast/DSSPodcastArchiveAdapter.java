/*
 * Feeds a ListView with one DSSPodcastArchiveItemView per podcast item, reusing row views and
 * giving every row the same click listener, so a tap travels from the row to whoever built the
 * adapter. The list is held as given, and updateDataset swaps it and refreshes the rows.
 */
package com.solterix.rds.dimensionesuonodue.podcast;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solterix.rds.library.model.PodcastItemDTO;

import java.util.List;

public class DSSPodcastArchiveAdapter extends BaseAdapter {
    private final Context mContext;
    private List<PodcastItemDTO> items;
    private DSSPodcastArchiveItemView.DSSPodcastArchiveItemListener listener;

    public DSSPodcastArchiveAdapter(Context context, List<PodcastItemDTO> listItems, DSSPodcastArchiveItemView.DSSPodcastArchiveItemListener listener){
        this.mContext = context;
        this.listener = listener;
        this.items = listItems;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return items!=null?items.size():0;
    }

    @Override
    public Object getItem(int i) {
        // A null list or null entry yields null; an index outside the list still throws from
        // List.get.
        return items!=null&&items.get(i)!=null?items.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        DSSPodcastArchiveItemView customItem;
        if(convertView == null) {
            customItem = new DSSPodcastArchiveItemView(mContext);
        }else{
            // The cast relies on every row sharing one view type, so a recycled view handed back
            // here was built by this method.
            customItem = (DSSPodcastArchiveItemView) convertView;

        }
        customItem.updateUI(items.get(i));
        // The listener is set on every bind because a reused row keeps whatever listener it had
        // before.
        customItem.setListener(listener);


        return customItem;
    }

    public void updateDataset(List<PodcastItemDTO> listItems){
        this.items = listItems;
        notifyDataSetChanged();
    }
}
