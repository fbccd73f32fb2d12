/*
 * Lists the seven editing tools, each tied to an EditMode, and highlights the row at
 * selectedPosition with its selected icon and a blue label. A tap on a row's wrap layout sends
 * that row's EditMode to the editing activity through setEditMode, then toggles the selection and
 * rebinds every row. The callback must be an EditPhotoMainActivity, since the click handler casts
 * it to that type; ToolCallback itself declares no methods.
 */
package app.editor.tools;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.editor.mode.EditMode;

import com.belvolio.cameraAI.R;
import com.belvolio.cameraAI.activity.EditPhotoMainActivity;

import java.util.ArrayList;
import java.util.List;

public class ToolAdapter extends RecyclerView.Adapter {
    public ToolCallback callback;
    public List<ToolItem> items = new ArrayList<>();
    /**
     * -1 means no tool is highlighted, which is also the starting state.
     */
    public int selectedPosition = -1;

    public ToolAdapter(ToolCallback callback) {
        this.callback = callback;
        // Display order follows these calls; each ToolItem pairs two drawable resource ids with
        // the EditMode sent on a tap.
        items.add(new ToolItem("Filter", R.drawable.ic_filter, R.drawable.ic_filter_selected, EditMode.FILTER));
        items.add(new ToolItem("Light", R.drawable.ic_light, R.drawable.ic_light_selected, EditMode.LIGHT));
        items.add(new ToolItem("Dust", R.drawable.ic_dust, R.drawable.ic_dust_selected, EditMode.DUST));
        items.add(new ToolItem("Mask", R.drawable.ic_mask, R.drawable.ic_mask_selected, EditMode.MASK));
        items.add(new ToolItem("Gradient", R.drawable.ic_gradient, R.drawable.ic_gradient_selected, EditMode.GRADIENT));
        items.add(new ToolItem("Adjust", R.drawable.ic_adjust, R.drawable.ic_adjust_selected, EditMode.ADJUST));
        items.add(new ToolItem("Time", R.drawable.ic_calendar, R.drawable.ic_calendar_selected, EditMode.TIME));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ToolViewHolder viewHolder = (ToolViewHolder) holder;
        ToolItem item = items.get(position);
        viewHolder.label.setText(item.title);
        // Only one row can match selectedPosition, and none does while it is -1.
        if (position == selectedPosition) {
            viewHolder.icon.setImageResource(item.selectedIcon);
            viewHolder.label.setTextColor(Color.parseColor("#00aeef"));
        }else {
            viewHolder.icon.setImageResource(item.icon);
            viewHolder.label.setTextColor(Color.BLACK);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_editing_tools, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public LinearLayout wrap;
        public ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            wrap = itemView.findViewById(R.id.wrapTool);
            // The listener sits on the wrap layout rather than on itemView, so only taps that
            // reach that layout select a tool.
            wrap.setOnClickListener((v) -> {
                // A tap before the relayout that follows a refresh has no position.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                ((EditPhotoMainActivity) callback).setEditMode(items.get(getAdapterPosition()).tool);
                // a second click on the selected tool clears the selection
                selectedPosition = selectedPosition == getAdapterPosition() ? -1 : getAdapterPosition();
                ToolAdapter.this.notifyDataSetChanged();
            });
        }
    }

    public static class ToolItem {
        public String title;
        public int icon;
        public int selectedIcon;
        public EditMode tool;

        public ToolItem(String title, int icon, int selectedIcon, EditMode tool) {
            this.title = title;
            this.icon = icon;
            this.tool = tool;
            this.selectedIcon = selectedIcon;
        }
    }

    public interface ToolCallback {
    }
}
