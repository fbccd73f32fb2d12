/*
 * Shows the caller's FilterItem list as preview tiles, each with a name strip in the item's colour
 * and a check mark on the row at selectedPosition. A tap records the position, reports the
 * FilterItem to the FilterCallback and rebinds all rows so the check mark moves. The list is held
 * by reference, so changes the caller makes to it appear after the next refresh.
 */
package app.editor.tools;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvolio.cameraAI.R;
import com.bumptech.glide.Glide;

import app.camera.util.AppUtils;
import app.camera.util.model.FilterItem;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<FilterItem> items;
    public int selectedMargin;
    public int normalMargin;

    public FilterCallback callback;
    /**
     * Row 0 shows the check mark until the first tap.
     */
    public int selectedPosition = 0;

    public FilterAdapter(Context context, FilterCallback callback, List<FilterItem> items) {
        this.context = context;
        this.callback = callback;
        this.items = items;
        // Both margins are converted from dp once here, 15 dp for a selected tile and 1 dp
        // otherwise, and reused on every bind.
        selectedMargin = AppUtils.dpToPx(context, 15);
        normalMargin = AppUtils.dpToPx(context, 1);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        viewHolder.name.setText(items.get(position).name);
        viewHolder.name.setBackgroundColor(items.get(position).color);
        viewHolder.check.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        Uri uri = Uri.parse(items.get(position).url);
        // the preview image is loaded from the filter's uri
        Glide.with(context).load(uri).centerCrop().into(viewHolder.image);
        ((ViewGroup.MarginLayoutParams) viewHolder.wrap.getLayoutParams()).rightMargin = items.get(position).selected ? selectedMargin : normalMargin;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public LinearLayout wrap;
        public ImageView check;
        public FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.filterView);
            name = itemView.findViewById(R.id.name);
            wrap = itemView.findViewById(R.id.wrap);
            check = itemView.findViewById(R.id.check);
            itemView.setOnClickListener((v) -> {
                // A tap before the relayout that follows a refresh has no position.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = getAdapterPosition();
                // The callback runs before the rebind and receives the item at the new position.
                callback.onFilterChanged(items.get(selectedPosition));
                FilterAdapter.this.notifyDataSetChanged();
            });
        }
    }

    /**
     * The single hook through which a tapped FilterItem leaves this adapter.
     */
    public interface FilterCallback {
        void onFilterChanged(FilterItem item);
    }
}
