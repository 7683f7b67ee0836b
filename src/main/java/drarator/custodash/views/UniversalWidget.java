/*
 * Renders one dashboard widget as a RelativeLayout that switches among loading, empty, add and
 * content panels, all inflated from a single layout. Callers push data through showWidget, which
 * stores it with a view mode; showFromData then picks a text, graph or table rendering for the
 * shared content container. The mode button cycles the stored view mode through table, line, bar
 * and pie and redraws. Add, delete, table-click and mode-change listeners are kept in fields and
 * fired from inner click handlers. The list flag and row limit set by setInListMode decide the
 * table type, chart height and whether animations run, and take effect on the next render.
 */
package drarator.custodash.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import drarator.custodash.AppMain;
import drarator.custodash.R;
import drarator.custodash.adapters.TableWidgetAdapter;
import drarator.custodash.pojo.RetrofitDataClasses.custodash.DataClassWidgetData;
import drarator.custodash.utils.Log;
import drarator.custodash.utils.ViewUtil;

public class UniversalWidget extends RelativeLayout implements UniversalWidgetInterface {

    /**
     * Chart height in dp used when the widget sits in a list; the three chart fillers convert it
     * to pixels with ViewUtil.dpToPx.
     */
    public static final int GRAPH_HEIGHT_IN_LIST = 200;
    private final String TAG = getClass().getSimpleName();
    private LinearLayout mLlModeLoading;
    private LinearLayout mLlModeEmpty;
    private LinearLayout mLlModeWidget;
    private LinearLayout mLlModeEdit;
    private LinearLayout mLlModeAdd;
    private DataClassWidgetData mDataClassWidgetData;

    private TextView mWidgetTvTitle;
    private RelativeLayout mRlWidgetGraphControls;
    private LinearLayout mLlWidgetContent;
    private ProgressBar mPbWidgetLoading;
    private View.OnClickListener mDeleteClickListener;
    private View.OnClickListener mAddClickListener;
    private Button mBtnWidgetMode;
    /**
     * Only its length is read, to wrap the mode cycle; the order matches the switch in
     * showGraphWidget, where 0 is table, 1 line, 2 bar and 3 pie.
     */
    private String[] viewModes = new String[]{"table", "line", "bar", "pie"};
    /**
     * -1 means no mode has been chosen yet. showGraphWidget turns it into 0 and reports that, and
     * the mode button also moves it to 0 because (-1 + 1) % 4 is 0.
     */
    private int mViewMode = -1;
    /**
     * Null until setTitle or getTitle runs; once getTitle has filled in the default it is never
     * null again, which keeps isWidgetMode true even after the data is cleared.
     */
    private String mTitle;
    private Boolean mEditMode = false;
    private Button miBtnAdd;
    private ImageButton miBtnDelete;
    private ImageView mIvBtnWidgetMode;
    /**
     * Set by setInListMode; true selects the non-scrolling limited table, fixed chart heights and
     * no chart animations.
     */
    private boolean mInList = false;
    /**
     * Handed back unchanged to mModeChangedListener so the receiver can tell which widget changed
     * its mode.
     */
    private UUID mUuid;
    private OnModeChangeListened mModeChangedListener;
    private View.OnClickListener mTableClickListener;
    /**
     * Maximum table rows shown in list mode; 0 means no limit, as getNonSctollTable treats it.
     */
    private int mRowLimit;

    /**
     * Every constructor ends in init, so the child views and click handlers exist whichever way
     * the widget is created.
     */
    public UniversalWidget(Context context) {
        super(context);
        init();
    }

    public UniversalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UniversalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UniversalWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Builds the view tree once per instance. The layout is added to this view before the
     * findViewById lookups because those search this view's own children and would find nothing
     * beforehand.
     */
    protected void init() {
        // set transparent color
        this.setBackgroundColor(Color.TRANSPARENT);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_universal_test, null);
        addView(layout);

        // loading and empty modes
        mLlModeLoading = (LinearLayout) findViewById(R.id.widgetModeLoading);
        mLlModeEmpty = (LinearLayout) findViewById(R.id.widgetModeEmpty);
        // widget mode
        mLlModeWidget = (LinearLayout) findViewById(R.id.widgetModeWidget);
        mLlModeEdit = (LinearLayout) findViewById(R.id.widgetModeEdit);
        mLlModeAdd = (LinearLayout) findViewById(R.id.widgetModeAdd);

        // widget mode widget
        mWidgetTvTitle = (TextView) findViewById(R.id.widgetTitle);
        mRlWidgetGraphControls = (RelativeLayout) findViewById(R.id.widgetWidgetGraph);
        mLlWidgetContent = (LinearLayout) findViewById(R.id.widgetWidgetContent);
        mPbWidgetLoading = (ProgressBar) findViewById(R.id.widgetWidgetLoading);
        mBtnWidgetMode = (Button) findViewById(R.id.widgetBtnMode);
        mIvBtnWidgetMode = (ImageView) findViewById(R.id.widgetIvBtnMode);
        miBtnDelete = (ImageButton) findViewById(R.id.imgBtnWidgetDelete);

        // mode add
        miBtnAdd = (Button) findViewById(R.id.btnWidgetAdd);

        // events
        mBtnWidgetMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles 0, 1, 2, 3, 0; with four modes, 3 wraps to 0. The listener hears the new
                // mode before the redraw, and a null mDataClassWidgetData makes the redraw show
                // the empty panel.
                mViewMode = (mViewMode + 1) % viewModes.length;
				if (mModeChangedListener != null) {
					mModeChangedListener.onChange(mUuid, mViewMode);
				}
                showWidget(mDataClassWidgetData, mViewMode);
            }
        });

        miBtnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteClickListener != null) {
                    // Passes the widget itself rather than the tapped button, so one listener can
                    // serve many widgets and still know which one to remove.
                    mDeleteClickListener.onClick(UniversalWidget.this);
                }
            }
        });

        miBtnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as delete: the whole widget is the click source.
                if (mAddClickListener != null) {
                    mAddClickListener.onClick(UniversalWidget.this);
                }
            }
        });
    }

    /**
     * Outside a list, the content area is stretched to fill its parent and the parent gets weight
     * 1. The casts assume the content's parent is a RelativeLayout laid out inside a LinearLayout.
     */
    @Override
    public void showLoading() {
        // if not in list
        if (mInList) {
            // empty mode
        } else {
            // make layout match perent
            mLlWidgetContent.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) ((RelativeLayout) mLlWidgetContent.getParent()).getLayoutParams()).weight = 1f;

        }

        // With data or a title present, only the widget's own spinner shows inside the widget
        // panel; otherwise the full loading panel replaces everything.
        if (isWidgetMode()) {
            setModeLoadingWidget();
        } else {
            setModeLoading();
            mLlModeLoading.setVisibility(VISIBLE);
        }
    }

    /**
     * Mirrors showLoading. Without data or a title, setModeLoading first hides the other panels
     * and then the loading panel is hidden too, so no panel is visible until showWidget or
     * clearWidget runs.
     */
    @Override
    public void hideLoading() {
        if (isWidgetMode()) {
            setModeShowWidget();
        } else {
            setModeLoading();
            mLlModeLoading.setVisibility(GONE);
        }
    }

    @Override
    public void showWidget(DataClassWidgetData data) {
        showWidget(data, mViewMode);
    }

    /**
     * Both values are stored before rendering so the mode button and later showWidget(data) calls
     * reuse them.
     */
    @Override
    public void showWidget(DataClassWidgetData data, int viewMode) {
        mDataClassWidgetData = data;
        mViewMode = viewMode;
        showFromData();
    }

    /**
     * Only the delete button reacts at once; the add panel is chosen from mEditMode the next time
     * clearWidget runs.
     */
    @Override
    public void setEditMode(Boolean editMode) {
        mEditMode = editMode;
        miBtnDelete.setVisibility(mEditMode ? VISIBLE : GONE);
        miBtnDelete.setClickable(editMode);
        miBtnDelete.setFocusable(editMode);
    }

    @Override
    public void setOnAddClickListener(OnClickListener clickListener) {
        mAddClickListener = clickListener;
    }

    @Override
    public void setOnDeleteClickListener(OnClickListener clickListener) {
        mDeleteClickListener = clickListener;
    }

    @Override
    public void setViewMode(int type) {
        mViewMode = type;
    }

    @Override
    public void setOnSwitchModeChangedListener(UUID uuid, OnModeChangeListened listener) {
        mUuid = uuid;
        mModeChangedListener = listener;
    }

    /**
     * Dropping the data also makes the mode button redraw to the empty panel if it is pressed
     * afterwards.
     */
    @Override
    public void clearWidget() {
        mDataClassWidgetData = null;
        if (mEditMode) {
            setModeAdd();
        } else {
            setModeEmpty();
        }
    }

    @Override
    public void setEmptyMode() {
        clearWidget();
    }

    /**
     * Nothing is redrawn here; the new values apply from the next showLoading or showWidget call.
     */
    @Override
    public void setInListMode(boolean inList, int rowLimit) {
        mInList = inList;
        mRowLimit = rowLimit;
    }

    @Override
    public void setOnTableClickListener(OnClickListener listener) {
        mTableClickListener = listener;
    }

    /**
     * True once there is data or any title, deciding whether loading uses the in-widget spinner or
     * the full loading panel.
     */
    private boolean isWidgetMode() {
        return mDataClassWidgetData != null || mTitle != null;
    }

    /**
     * The three checks are independent and each renderer clears mLlWidgetContent first. If the
     * data reports more than one kind, the last match stays on screen: table over graph over text.
     */
    private void showFromData() {
        if (mDataClassWidgetData == null) {
            setModeEmpty();
            return;
        }
        setModeWidget();

        mWidgetTvTitle.setText(getTitle());

        if (mDataClassWidgetData.isText()) {
            showTextWidget();
        }

        if (mDataClassWidgetData.isGraph()) {
            showGraphWidget();
        }

        if (mDataClassWidgetData.isTable()) {
            showTableWidget();
        }
    }

    /**
     * Leaves the graph controls as they were, unlike the text path, which hides them, and the
     * graph path, which shows them.
     */
    private void showTableWidget() {
        mLlWidgetContent.removeAllViews();
        mLlWidgetContent.addView(getTable());
    }

    /**
     * Repeats the stretch done in showLoading, so a graph outside a list fills the widget even
     * when no loading call came first.
     */
    private void showGraphWidget() {
        mLlWidgetContent.removeAllViews();
        mRlWidgetGraphControls.setVisibility(VISIBLE);

        // if not in list
        if (mInList) {
            // empty mode
        } else {
            // make layout match perent
            mLlWidgetContent.getLayoutParams().height = LayoutParams.MATCH_PARENT;
            ((LinearLayout.LayoutParams) ((RelativeLayout) mLlWidgetContent.getParent()).getLayoutParams()).weight = 1f;
        }

        View view = null;

        // First graph render with no chosen mode starts on the table and tells the listener, so
        // the stored mode and the caller stay in step.
        if (mViewMode == -1) {
            mViewMode = 0;
            if (mModeChangedListener != null) {
                mModeChangedListener.onChange(mUuid, mViewMode);
            }
        }

        // Each case shows one view and labels the button with the mode the next press will reach,
        // matching the cycle in the mode button handler.
        switch (mViewMode) {
            case 0:
                view = getTable();
                setButtonMode("switch to line", R.drawable.ic_mode_graph);
                break;
            case 1:
                view = getLine();
                setButtonMode("switch to bar", R.drawable.ic_mode_graph);
                break;
            case 2:
                view = getBar();
                setButtonMode("switch to pie", R.drawable.ic_mode_graph);
                break;
            case 3:
                view = getPie();
                setButtonMode("switch to table", R.drawable.ic_mode_table);
                break;
            // Reached only for values outside 0..3 passed through setViewMode or showWidget; it
            // shows a placeholder and leaves the button text unchanged.
            default:
                view = getDefault();
                break;
        }

        mLlWidgetContent.addView(view);
    }

    private void setButtonMode(String text, int resId) {
        mBtnWidgetMode.setText(text);
        mIvBtnWidgetMode.setImageResource(resId);
    }

    private View getDefault() {
        TextView view = new TextView(getContext());
        view.setText("Unknown type");
        return view;
    }

    private View getLine() {
        return fillLineChart(mDataClassWidgetData);
    }

    private View getPie() {
        return fillPieChart(mDataClassWidgetData);
    }

    private View getBar() {
        return fillBarChart(mDataClassWidgetData);
    }

    /**
     * In a list, rows are built directly and cut to mRowLimit; outside a list, a RecyclerView
     * holds every row.
     */
    private View getTable() {
        if(mInList) {
            return getNonSctollTable();
        } else {
            return getScrollTable();
        }
    }

    /**
     * Builds a header row and up to mRowLimit data rows as plain LinearLayouts, then a bar with
     * the "more" icon. The whole table is one click target wired to mTableClickListener.
     */
    private View getNonSctollTable() {
        ArrayList<DataClassWidgetData.DataList> rows = mDataClassWidgetData.getDataRowList();

        LinearLayout tableLayout = new LinearLayout(getContext());
        tableLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundResource(R.drawable.bg_table_header);

        // add head cells
        int columnSize = mDataClassWidgetData.getMetaColumnName().size();
        // Each cell has weight 1, so the columns share the width equally. Every cell but the last
        // gets the bg_table2 background; with 3 columns, cells 0 and 1 get it.
        for (int i = 0; i < columnSize; i++) {
            TextView tvHeader = new TextView(getContext());
            tvHeader.setMaxLines(1);
            tvHeader.setTextSize(AppMain.getTextTableSize());
            tvHeader.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1.0f
            );
            tvHeader.setLayoutParams(cellParams);
            tvHeader.setId(i);
            tvHeader.setGravity(Gravity.CENTER_HORIZONTAL);
            tvHeader.setText(mDataClassWidgetData.getMetaColumnName().get(i));
            if (columnSize - 1 > i) {
                tvHeader.setBackgroundResource(R.drawable.bg_table2);
            }
            header.addView(tvHeader);
        }

        tableLayout.addView(header);

        int rowLimit;

        // Example: 12 rows with mRowLimit 5 shows 5; mRowLimit 0 or 20 shows all 12.
        if (mRowLimit != 0 && rows.size() > mRowLimit) {
            rowLimit = mRowLimit;
        } else {
            rowLimit = rows.size();
        }

        // The reversal below works on this local copy, so the list returned by getDataRowList
        // keeps its order.
        ArrayList<DataClassWidgetData.DataList> dataRowList = new ArrayList<>();
        dataRowList.addAll(mDataClassWidgetData.getDataRowList());

        // reverse
        if(mDataClassWidgetData.getMetaIsSorted()){
            Collections.reverse(dataRowList);
        }

        for (int i = 0; i < rowLimit; i++) {
            DataClassWidgetData.DataList rowItem = dataRowList.get(i);
            // A row with fewer values than columns throws at get(k). That row is dropped because
            // tableRow is only added after its cell loop finishes, and the loop goes on with the
            // next row.
            try {
                LinearLayout tableRow = new LinearLayout(getContext());
                tableRow.setOrientation(LinearLayout.HORIZONTAL);
                tableRow.setBackgroundResource(R.drawable.bg_table_header);
                // Rows alternate shades by index: row 0 light grey, row 1 white, row 2 light grey.
                tableRow.setBackgroundColor((i % 2 == 0) ? Color.rgb(248, 248, 248) : Color.WHITE);

                for (int k = 0; k < columnSize; k++) {
                    TextView tv = new TextView(AppMain.getContext());
                    tv.setMaxLines(2); //max line in row
                    tv.setTextColor(Color.BLACK);
                    tv.setTextSize(AppMain.getTextTableSize());
                    LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT,
                            1.0f
                    );
                    tv.setLayoutParams(cellParams);
                    // Cells reuse the row index as their id, so ids repeat within a row and across
                    // header and body.
                    tv.setId(i);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    if (columnSize - 1 > k) {
                        tv.setBackgroundResource(R.drawable.bg_table2);
                    }
                    tv.setText(rowItem.getDataValue().get(k).getValue());
                    tableRow.addView(tv);
                }
                tableLayout.addView(tableRow);

                // log the row height
                Log.d("QHASH", "Row Size=" + tableRow.getHeight());

            } catch (IndexOutOfBoundsException ioe) {
                ioe.printStackTrace();
            }
        }

        // button more
        ImageButton btnMore = new ImageButton(getContext());
        btnMore.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                ViewUtil.dpToPx(getContext(), 14))
        );
        btnMore.setImageResource(R.drawable.ic_view_more);
        btnMore.setBackgroundColor(0xFFEABF4F);
        btnMore.setClickable(false);
        btnMore.setFocusable(false);
        tableLayout.addView(btnMore);

        // set the whole layout clickable
        tableLayout.setClickable(true);
        tableLayout.setOnClickListener(mTableClickListener);

        // log the widget height
        Log.d("QHASH", "Size="+getHeight());

        return tableLayout;
    }

    @NonNull
    private View getScrollTable() {
        // recycler view widget
        RecyclerView rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        ArrayList<DataClassWidgetData.DataList> dataRowList = new ArrayList<>();
        dataRowList.addAll(mDataClassWidgetData.getDataRowList());

        // reverse
        if(mDataClassWidgetData.getMetaIsSorted()){
            Collections.reverse(dataRowList);
        }

        // The adapter receives the copy, reversed when the data is marked sorted, so the displayed
        // order matches the list version.
        rv.setAdapter(new TableWidgetAdapter(dataRowList));

        LinearLayout tableLayout = new LinearLayout(getContext());
        tableLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(getContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setBackgroundResource(R.drawable.bg_table_header);

        // add head cells
        int columnSize = mDataClassWidgetData.getMetaColumnName().size();
        for (int i = 0; i < columnSize; i++) {
            TextView tvHeader = new TextView(getContext());
            tvHeader.setMaxLines(1);
            tvHeader.setTextSize(AppMain.getTextTableSize());
            tvHeader.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT,
                    1.0f
            );
            tvHeader.setLayoutParams(cellParams);
            tvHeader.setId(i);
            tvHeader.setGravity(Gravity.CENTER_HORIZONTAL);
            tvHeader.setText(mDataClassWidgetData.getMetaColumnName().get(i));
            if (columnSize - 1 > i) {
                tvHeader.setBackgroundResource(R.drawable.bg_table2);
            }
            header.addView(tvHeader);
        }

        tableLayout.addView(header);
        tableLayout.addView(rv);

        return tableLayout;
    }

    /**
     * Builds an HTML table string, with one th per column name and one td per item of each
     * non-empty row, and loads it into a WebView. Items are inserted through String.format, so
     * each item's toString supplies the text.
     */
    private View getTable3() {
        String headerCells = "";
        for (int i = 0; i < mDataClassWidgetData.getMetaColumnName().size(); i++) {
            headerCells += String.format("<th>%s</th>", mDataClassWidgetData.getMetaColumnName().get(i));
        }
        String str = String.format("<table border=\"2\"><tr>%s</tr>", headerCells);
        for (int j = 0; j < mDataClassWidgetData.getDataRowCount(); j++) {
            if (mDataClassWidgetData.getDataRowItem(j).size() > 0) {
                String bodyCells = "";
                for (int jj = 0; jj < mDataClassWidgetData.getDataRowItem(j).size(); jj++) {
                    bodyCells += String.format("<td><font color=\"#ff0000\" size=1>%s</font></td>", mDataClassWidgetData.getDataRowItem(j).get(jj));
                }
                str += String.format("<tr>%s</tr>", bodyCells);
            }
        }
        // Wraps the assembled rows again in table, body and html tags before loading, with no base
        // URL.
        str = String.format("<table><body><html>%s</table></body></html>", str);
        WebView view = new WebView(getContext());
        view.getSettings().setJavaScriptEnabled(true);

        view.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
        return view;
    }

    /**
     * Returns null without data. Otherwise it joins the column names in bold and each non-empty
     * row's items, separated by ": " plus a tab, into HTML shown in a scrolling TextView of up to
     * 1000 lines.
     */
    private View getTable2() {
        if (mDataClassWidgetData == null)
            return null;

        String headers = "<b>";
        for (int i = 0; i < mDataClassWidgetData.getMetaColumnName().size(); i++) {
            headers += mDataClassWidgetData.getMetaColumnName().get(i) + ": \t";
        }
        headers += "</b><br>";

        for (int j = 0; j < mDataClassWidgetData.getDataRowCount(); j++) {
            if (mDataClassWidgetData.getDataRowItem(j).size() > 0) {
                String row = "";
                for (int jj = 0; jj < mDataClassWidgetData.getDataRowItem(j).size(); jj++) {
                    row += mDataClassWidgetData.getDataRowItem(j).get(jj) + ": \t";
                }
                headers += row + "<br>";
            }
        }

        TextView view = new TextView(getContext());
        view.setText(Html.fromHtml(headers));
        view.setTextSize(8.0f);
        view.setMaxLines(1000);
        view.setVerticalScrollBarEnabled(true);
        view.setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    /**
     * Takes only the first value of the first row, so text data needs at least one row with one
     * value, and renders it as HTML top-left in black 14 sp text.
     */
    private void showTextWidget() {
        mLlWidgetContent.removeAllViews();
        mRlWidgetGraphControls.setVisibility(GONE);

        TextView view = new TextView(getContext());
        view.setTextColor(Color.BLACK);
        view.setTextSize(14f);
        String value = mDataClassWidgetData.getDataRowItem(0).get(0).getValue();
        view.setText(Html.fromHtml(value));
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ));
        view.setGravity(Gravity.TOP | Gravity.LEFT);

        mLlWidgetContent.addView(view);
    }

    /**
     * A null or empty title becomes "No Name" and is stored, so later calls return the stored
     * default.
     */
    private String getTitle() {
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "No Name";
        }
        return mTitle;
    }

    /**
     * Updates the visible title immediately; later renders read the same field through getTitle.
     */
    @Override
    public void setTitle(String title) {
        mTitle = title;
        mWidgetTvTitle.setText(getTitle());
    }

    /**
     * Used both to show loading and, in hideLoading, as a reset before the loading panel is hidden
     * again.
     */
    private void setModeLoading() {
        mLlModeLoading.setVisibility(VISIBLE);
        mLlModeEmpty.setVisibility(GONE);
        mLlModeWidget.setVisibility(GONE);
        mLlModeAdd.setVisibility(GONE);
    }

    private void setModeEmpty() {
        mLlModeLoading.setVisibility(GONE);
        mLlModeEmpty.setVisibility(VISIBLE);
        mLlModeWidget.setVisibility(GONE);
        mLlModeAdd.setVisibility(GONE);
    }

    private void setModeWidget() {
        mLlModeLoading.setVisibility(GONE);
        mLlModeEmpty.setVisibility(GONE);
        mLlModeWidget.setVisibility(VISIBLE);
        mLlModeAdd.setVisibility(GONE);
    }

    /**
     * Works inside the widget panel only and leaves the loading and empty panels as they were.
     * setModeShowWidget undoes the content and spinner part but does not restore the graph
     * controls; showGraphWidget does that.
     */
    private void setModeLoadingWidget() {
        mLlModeWidget.setVisibility(VISIBLE);
        mLlWidgetContent.setVisibility(GONE);
        mPbWidgetLoading.setVisibility(VISIBLE);
        mRlWidgetGraphControls.setVisibility(GONE);
        mLlModeAdd.setVisibility(GONE);
    }

    private void setModeShowWidget() {
        mLlWidgetContent.setVisibility(VISIBLE);
        mPbWidgetLoading.setVisibility(GONE);
        mLlModeAdd.setVisibility(GONE);
    }

    /**
     * Shows only the add panel.
     */
    private void setModeAdd() {
        mLlModeLoading.setVisibility(GONE);
        mLlModeEmpty.setVisibility(GONE);
        mLlModeWidget.setVisibility(GONE);
        mLlModeAdd.setVisibility(VISIBLE);
    }

    // data filler
    private View fillLineChart(DataClassWidgetData widgetData) {
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        for (int ii = 0; ii < widgetData.getDataRowCount(); ii++) {
            entries.add(new Entry(Float.valueOf(widgetData.getDataRowItem(ii).get(1).getValue()), ii));
            // The regex removes a non-word character followed by "20" and digits; "Jan 2016"
            // becomes "Jan" and "Q1-2015" becomes "Q1".
            labels.add(widgetData.getDataRowItem(ii).get(0).getValue().replaceAll("\\W20\\d+",""));
        }

        LineDataSet dataset = new LineDataSet(entries, "");
        dataset.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataset.setCircleColor(Color.parseColor("#4e4e61"));
        dataset.setCircleColorHole(Color.parseColor("#4e4e61"));

        dataset.setColor(Color.parseColor("#4e4e61"));
        dataset.setCircleColor(Color.parseColor("#4e4e61"));
        dataset.setLineWidth(1f);
        dataset.setFillColor(Color.parseColor("#7a7a88"));
        dataset.setDrawFilled(true);

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(dataset);

        // The labels list and the entry x indexes line up by row, so label ii sits under value ii.
        LineData data = new LineData(labels, sets);
        LineChart chart = new LineChart(getContext());
        chart.setTouchEnabled(true);
        chart.setBorderColor(Color.parseColor("#4e4e61"));
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.getLegend().setEnabled(false);

        chart.setDescription(null);

        chart.getXAxis().setEnabled(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.TOP);
        chart.getXAxis().setTextColor(0xFFEABF4F);
        chart.getXAxis().setTextSize(6f);
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.navigation_drawer_background));
        chart.getAxisRight().setEnabled(false);
        chart.setPinchZoom(true);
        chart.setData(data);

        LinearLayout.LayoutParams params;
        // Outside a list, the chart fills the widget and animates both axes over 3000 ms; in a
        // list it gets the fixed GRAPH_HEIGHT_IN_LIST height and no animation.
        if (!mInList) {
            chart.animateXY(3000, 3000);
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
        } else {
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    ViewUtil.dpToPx(getContext(), GRAPH_HEIGHT_IN_LIST)
            );
        }

        chart.setLayoutParams(params);

        chart.invalidate();
        // Software rendering is set for this chart only; the rest of the widget keeps its own
        // layer type.
        chart.setHardwareAccelerationEnabled(false);
        return chart;
    }

    /**
     * Same row parsing and label cleanup as fillLineChart; only the y axis animates, over 3000 ms,
     * and only outside a list.
     */
    private View fillBarChart(DataClassWidgetData widgetData) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        for (int ii = 0; ii < widgetData.getDataRowCount(); ii++) {
            entries.add(new BarEntry(Float.valueOf(widgetData.getDataRowItem(ii).get(1).getValue()), ii));
            labels.add(widgetData.getDataRowItem(ii).get(0).getValue().replaceAll("\\W20\\d+",""));
        }

        BarDataSet dataset = new BarDataSet(entries, "");
        dataset.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataset.setColor(Color.parseColor("#4e4e61"));

        ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
        sets.add(dataset);

        BarChart chart = new BarChart(getContext());

        chart.getLegend().setEnabled(false);
        chart.setDescription(null);

        BarData data = new BarData(labels, sets);

        chart.getXAxis().setPosition(XAxis.XAxisPosition.TOP);
        chart.getXAxis().setTextColor(0xFFEABF4F);
        chart.getXAxis().setTextSize(6f);
        chart.getAxisLeft().setTextColor(getResources().getColor(R.color.navigation_drawer_background));
        chart.getAxisRight().setEnabled(false);
        chart.setPinchZoom(true);
        chart.setDragEnabled(true);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setData(data);

        LinearLayout.LayoutParams params;
        if (!mInList) {
            chart.animateY(3000);
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
        } else {
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    ViewUtil.dpToPx(getContext(), GRAPH_HEIGHT_IN_LIST)
            );
        }

        chart.invalidate();
        chart.setLayoutParams(params);

        return chart;
    }

    /**
     * Same row parsing as the other charts, with one slice per row; the values are wrapped as
     * BarEntry but stored in a list of Entry.
     */
    private View fillPieChart(DataClassWidgetData widgetData) {
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        for (int ii = 0; ii < widgetData.getDataRowCount(); ii++) {
            entries.add(new BarEntry(Float.valueOf(widgetData.getDataRowItem(ii).get(1).getValue()), ii));
            labels.add(widgetData.getDataRowItem(ii).get(0).getValue().replaceAll("\\W20\\d+",""));
        }

        // Five template palettes plus holo blue are joined into one list, so slices get differing
        // colors even for larger row counts.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        PieDataSet dataset = new PieDataSet(entries, "Company 2");
        dataset.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataset.setSliceSpace(3f);
        dataset.setColors(colors);

        PieData data = new PieData(labels, dataset);

        PieChart chart = new PieChart(getContext());
        chart.setDescription(null);
        chart.setBackgroundColor(Color.TRANSPARENT);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColorTransparent(true);
        chart.setHoleRadius(60f);
        chart.setTransparentCircleRadius(10f);

        chart.getLegend().setEnabled(false);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setData(data);

        LinearLayout.LayoutParams params;
        if (!mInList) {
            // Outside a list, the pie spins from 0 to -180 degrees over 2000 ms with an
            // exponential ease-in; in a list it is drawn at its resting angle with fixed height.
            chart.spin(2000, 0, -180, Easing.EasingOption.EaseInExpo);
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
            );
        } else {
            params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    ViewUtil.dpToPx(getContext(), GRAPH_HEIGHT_IN_LIST)
            );
        }

        chart.setLayoutParams(params);
        chart.invalidate();

        return chart;
    }
}
