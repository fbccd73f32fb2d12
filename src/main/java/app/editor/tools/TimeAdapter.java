/*
 * Shows one row per date format string, each formatting the same lastUpdated date through
 * AppUtils.formatDate, with the selected row in orange. Taps go to a TimeClickListener built at
 * bind time, which updates selectedPosition and lastUpdated, refreshes the list and passes the
 * format on to the TimeCallback.
 */
package app.editor.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.camera.util.AppUtils;

import com.belvolio.cameraAI.R;

import java.util.Date;
import java.util.List;

public class TimeAdapter extends RecyclerView.Adapter {

    public List<String> times;
    /**
     * Set at construction and replaced by TimeClickListener with the click time; every row formats
     * this one date.
     */
    public Date lastUpdated = new Date();
    public TimeCallback callback;
    public int selectedPosition = 0;

    public TimeAdapter(Context context, TimeCallback callback, List<String> datetimes) {
        this.callback = callback;
        times = datetimes;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeViewHolder viewHolder = (TimeViewHolder) holder;
        viewHolder.timeText.setText(AppUtils.formatDate(lastUpdated, times.get(position)));
        viewHolder.timeText.setTextColor(position == selectedPosition ? Color.parseColor("#ffff7700") : Color.parseColor("#ff000000"));
        // A new listener is made on each bind so it carries the position this row was bound at.
        viewHolder.timeText.setOnClickListener(new TimeClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.time_item, parent, false));
    }

    @Override
    public int getItemCount() {
        return times.size();
    }

    public class TimeViewHolder extends RecyclerView.ViewHolder{
        public TextView timeText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time);
        }
    }

}
