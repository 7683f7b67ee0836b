package drarator.custodash.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;

/**
 * Body rows of a scrolling widget table, one cell per value, styled like the rows UniversalWidget
 * builds for the table in a list: striped rows, equal-width cells, the table text size from the
 * settings, and a cell's icon (growth, alarm) in front of its text.
 */
public class TableWidgetAdapter extends RecyclerView.Adapter<TableWidgetAdapter.RowHolder> {

    private final ArrayList<DataClassWidgetData.DataList> mRows;

    public TableWidgetAdapter(ArrayList<DataClassWidgetData.DataList> rows) {
        mRows = rows;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_table_row, parent, false);
        return new RowHolder(row);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        LinearLayout row = holder.mRow;
        row.removeAllViews();
        row.setBackgroundColor((position % 2 == 0) ? Color.rgb(248, 248, 248) : Color.WHITE);

        ArrayList<DataClassWidgetData.DataValue> values = mRows.get(position).getDataValue();
        for (int k = 0; k < values.size(); k++) {
            DataClassWidgetData.DataValue value = values.get(k);
            TextView tv = new TextView(row.getContext());
            tv.setMaxLines(2);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(AppMain.getTextTableSize());
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
            ));
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            // Every cell but the last draws the column separator.
            if (values.size() - 1 > k) {
                tv.setBackgroundResource(R.drawable.bg_table2);
            }
            if (value.getIDResourceImg() != -1) {
                tv.setCompoundDrawablesWithIntrinsicBounds(value.getIDResourceImg(), 0, 0, 0);
            }
            tv.setText(value.getValue());
            row.addView(tv);
        }
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout mRow;

        RowHolder(View itemView) {
            super(itemView);
            mRow = (LinearLayout) itemView;
        }
    }
}
