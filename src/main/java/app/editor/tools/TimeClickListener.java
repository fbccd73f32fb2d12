package app.editor.tools;

import android.view.View;

import java.util.Date;

/**
 * Created per row with that row's position, so a click selects the row it was made for.
 */
public class TimeClickListener implements View.OnClickListener {
    public final int position;
    public final TimeAdapter adapter;

    public TimeClickListener(TimeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.selectedPosition = position;
        // notify the adapter's observers that the data changed
        adapter.notifyDataSetChanged();
        // lastUpdated becomes the click time, so the rows show it in their formats.
        adapter.lastUpdated = new Date();
        // The callback shows the chosen format on the photo and keeps it.
        adapter.callback.onDateFormatChanged(adapter.times.get(position));
    }
}
