/*
 * Lists six photo adjustments, each with a normal and a highlighted icon and a float range, and
 * highlights the one at selectedIndex. A tap stores the row's position in selectedIndex, hands
 * that row's AdjustItem to the editing activity through setCurrentDegrees, then rebinds every row
 * so only the new pick is drawn selected. The callback given to the constructor must be an
 * EditPhotoMainActivity, since the click handler casts it to that type.
 */
package app.editor.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvolio.cameraAI.R;
import com.belvolio.cameraAI.activity.EditPhotoMainActivity;

import java.util.ArrayList;
import java.util.List;

public class AdjustAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<AdjustItem> items;
    public AdjustCallback callback;
    /**
     * Starts at 0, so the Brightness row is drawn selected before any tap.
     */
    public int selectedIndex = 0;

    public AdjustAdapter(Context context, AdjustCallback callback) {
        this.context = context;
        this.callback = callback;
        items = new ArrayList<>();
        // The order of these calls sets the display order and the indices selectedIndex refers to;
        // Brightness starts at 0 inside the range -1 to 1.
        items.add(new AdjustItem("Brightness", "brightness", ContextCompat.getDrawable(context,R.drawable.brightness), context.getDrawable(R.drawable.brightness_selected),-1, 0, 1));
        items.add(new AdjustItem("Contrast", "contrast", context.getDrawable(R.drawable.contrast), context.getDrawable(R.drawable.contrast_selected),.5f, 1, 1.5f));
        items.add(new AdjustItem("Saturation", "saturation", context.getDrawable(R.drawable.saturation), context.getDrawable(R.drawable.saturation_selected),0, 1, 2));
        // Vignette's starting value equals its maximum, 0.6, so it starts at the top of its range.
        items.add(new AdjustItem("Vignette", "vignette", context.getDrawable(R.drawable.vignette), context.getDrawable(R.drawable.vignette_selected),0, 0.6f, 0.6f));
        items.add(new AdjustItem("Sharpen", "sharpen", context.getDrawable(R.drawable.sharpen), context.getDrawable(R.drawable.sharpen_selected),0, 0, 10));
        items.add(new AdjustItem("Temp", "whitebalance", context.getDrawable(R.drawable.temperature), context.getDrawable(R.drawable.temperature_selected),-1, 0, 1));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdjustViewHolder viewHolder= (AdjustViewHolder) holder;
        viewHolder.label.setText(items.get(position).label);
        // Both the icon and the label colour come from comparing the row with selectedIndex, so a
        // full rebind is needed whenever the index moves.
        viewHolder.icon.setImageDrawable(selectedIndex ==position ? items.get(position).selectedIcon : items.get(position).icon);
        viewHolder.label.setTextColor(selectedIndex ==position ? context.getResources().getColor(R.color.colorAccent) : context.getResources().getColor(R.color.black));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdjustViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adjust_view, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class AdjustViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public AdjustViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.tool_name);
            itemView.setOnClickListener((v) -> {
                // Store the index first, so the item passed to the activity is the one just
                // clicked. A tap before the relayout that follows a refresh has no position.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedIndex = getAdapterPosition();
                ((EditPhotoMainActivity) callback).setCurrentDegrees(items.get(selectedIndex));
                // Rebinding every row clears the highlight on the previously selected row as well
                // as drawing it on the new one.
                AdjustAdapter.this.notifyDataSetChanged();
            });
        }
    }

    /**
     * One adjustment row: its label, two icons and its range, given as minimum, value, maximum.
     */
    public static class AdjustItem {
        public String label;
        public Drawable icon;
        public Drawable selectedIcon;
        public float value;
        public float minimum;
        public float maximum;

        /**
         * For Contrast the arguments .5f, 1 and 1.5f give minimum 0.5, value 1 and maximum 1.5.
         */
        public AdjustItem(String label, String key, Drawable icon, Drawable selected, float minimum, float value, float maximum) {
            this.label = label;
            this.icon = icon;
            this.selectedIcon = selected;
            this.value = value;
            this.minimum = minimum;
            this.maximum = maximum;
        }
    }
}
