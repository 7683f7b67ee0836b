/*
 * Parses one widget's JSON payload into metadata plus a list of rows, where each row is a list of
 * display-ready cells. The JSON constructor builds MetaData first, because its columns decide
 * which keys are read from every data row. Its describes value decides whether data is read as one
 * text string or as an array. DataList turns each cell into a DataValue holding text and an
 * optional drawable id, based on the cell's declared type.
 */
package drarator.custodash.pojo.RetrofitDataClasses.custodash;

import android.text.Html;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import drarator.custodash.R;
import drarator.custodash.utils.DateFormater;
import drarator.custodash.utils.Log;

/*
 Widget data from the server: "meta" describes the widget and its columns,
 "data" is a string for text widgets, otherwise an array of row objects
 keyed by column id.
*/
public class DataClassWidgetData {
    /**
     * These are the known describes values; MetaData lower-cases describes, so comparisons are
     * against lower-case text.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_BARS = "bars";
    public static final String TYPE_GRAPH = "graph";
    public static final String TYPE_TABLE = "table";
    public static final String TYPE_SBARS = "stackedbars";

    private MetaData mMetaData;
    private ArrayList<DataList> mDataRowList;
    private boolean mText;

    /**
     * Builds an empty widget: MetaData(null) makes it a text widget with no rows, version -1, an
     * empty campaign and a null sorted flag.
     */
    public DataClassWidgetData() {
        mMetaData = new MetaData(null);
        mDataRowList = new ArrayList<>();
    }

    /**
     * Missing keys never throw here, because every read uses the opt methods, which return null,
     * empty or default values instead.
     */
    public DataClassWidgetData(JSONObject jsonWidgetData) {
        mMetaData = new MetaData(jsonWidgetData.optJSONObject("meta"));

        mDataRowList = new ArrayList<>();
        // This is a substring test, so any describes containing text stores the raw data string as
        // a single one-cell row and returns. With no meta, describes defaults to text.
        if (mMetaData.getDescribes().contains("text")) {
            mDataRowList.add(new DataList(jsonWidgetData.optString("data")));
            return;
        }

        // optJSONArray returns null when data is missing or is not an array, which leaves the row
        // list empty.
        JSONArray jsonRowList = jsonWidgetData.optJSONArray("data");
        if (null != jsonRowList) {
            int sizeList = jsonRowList.length();
            for (int i = 0; i < sizeList; i++) {
                // A non-object element becomes null here, and DataList then yields an empty row,
                // so the row count still equals the array length.
                mDataRowList.add(new DataList(mMetaData, jsonRowList.optJSONObject(i)));
            }
        }
    }

    public ArrayList<DataList> getDataRowList() {
        return mDataRowList;
    }

    public String getMetaDescribes() {
        return mMetaData.getDescribes();
    }

    public int getMetaVersion() {
        return mMetaData.getVersion();
    }

    public String getMetaCampaing() {
        return mMetaData.getCampaing();
    }

    /**
     * Null when the widget had no meta object, because MetaData returns before assigning mSorted,
     * so callers that unbox it must check for null first.
     */
    public Boolean getMetaIsSorted() {
        return mMetaData.getSorted();
    }

    public ArrayList<String> getMetaColumnName() {
        ArrayList<String> arColumnName = new ArrayList<>();
        int sizeColumn = mMetaData.getColumns().size();
        for (int i = 0; i < sizeColumn; i++) {
            arColumnName.add(mMetaData.getColumns().get(i).getName());
        }

        return arColumnName;
    }

    public int getDataRowCount() {
        return mDataRowList.size();
    }

    /**
     * Negative indexes pass this check, but ArrayList.get rejects them with the same exception
     * type.
     */
    public ArrayList<DataValue> getDataRowItem(int indexRow) throws IndexOutOfBoundsException {
        if (indexRow >= mDataRowList.size()) {
            throw new IndexOutOfBoundsException("Invalid index " + indexRow + ", size is " + mDataRowList.size());
        }

        return mDataRowList.get(indexRow).getDataValue();
    }

    /**
     * This is an exact match ignoring case, which is stricter than the contains test the
     * constructor uses; a describes of richtext is parsed as text, yet isText returns false.
     */
    public boolean isText() {
        return getMetaDescribes().equalsIgnoreCase(TYPE_TEXT);
    }

    public boolean isTable() {
        return getMetaDescribes().equalsIgnoreCase(TYPE_TABLE);
    }

    /**
     * This is a substring match, so any describes that contains graph counts.
     */
    public boolean isGraph() {
        return getMetaDescribes().contains("graph");
    }

    /**
     * Holds the parsed widget header; every field gets a default first, so a null or partial meta
     * object still yields usable values.
     */
    private class MetaData {
        private int mVersion;
        private String mCampaing;
        private String mDescribes;

        private ArrayList<Column> mColumns;
        private Boolean mSorted;

        public MetaData(JSONObject jsonMetaData) {
            mVersion = -1;
            mCampaing = "";
            mDescribes = TYPE_TEXT;
            mColumns = new ArrayList<>();

            if (null == jsonMetaData) {
                return;
            }

            // version falls back to -1, while campaign and describes fall back to empty strings;
            // an empty describes sends the constructor down the array path.
            mVersion = jsonMetaData.optInt("version", -1);
            mCampaing = jsonMetaData.optString("campaign");
            mDescribes = jsonMetaData.optString("describes").toLowerCase();

            // Non-object entries in columns are skipped, so a column's index can differ from its
            // position in the JSON array.
            JSONArray jsonColumnList = jsonMetaData.optJSONArray("columns");
            if (null != jsonColumnList) {
                JSONObject jsonColumn;

                int sizeColumn = jsonColumnList.length();
                for (int i = 0; i < sizeColumn; i++) {
                    jsonColumn = jsonColumnList.optJSONObject(i);
                    if (null != jsonColumn) {
                        mColumns.add(new Column(jsonColumn.optString("id"), jsonColumn.optString("name")));
                    }
                }
            }

            // sorted is true only when its text form is exactly 1; optString turns a numeric 1
            // into "1" too, while true or 2 give false.
            mSorted = jsonMetaData.optString("sorted", "0").equals("1");
            Log.s();
            Log.s();
        }

        public ArrayList<Column> getColumns() {
            return mColumns;
        }

        public String getDescribes() {
            return mDescribes;
        }

        public int getVersion() {
            return mVersion;
        }

        public String getCampaing() {
            return mCampaing;
        }

        public Boolean getSorted() {
            return mSorted;
        }
    }

    public class DataList {
        private ArrayList<DataValue> mDataValue;

        public DataList() {
            mDataValue = new ArrayList<>();
        }

        /**
         * Builds a text-widget row: the whole data string becomes one string-typed cell, and null
         * becomes an empty string.
         */
        public DataList(String rawHTML) {
            mDataValue = new ArrayList<>();
            mDataValue.add(new DataValue(rawHTML));
        }

        /**
         * Walks the columns in meta order and looks each one up by id in the row. A column whose
         * key is absent adds no cell, so later cells shift left relative to getMetaColumnName.
         */
        public DataList(MetaData metaDataInfos, JSONObject jsonDataRow) {
            mDataValue = new ArrayList<>();

            if (null == jsonDataRow) {
                return;
            } else {
                Object objectData;
                JSONObject jsonValueObject;

                for (Column infoDataColumn : metaDataInfos.getColumns()) {
                    // For an explicit JSON null, opt returns JSONObject.NULL rather than null, so
                    // that cell falls to the else branch and shows the text null.
                    objectData = jsonDataRow.opt(infoDataColumn.getId());
                    if (null != objectData) {
                        if (objectData instanceof JSONObject) {
                            jsonValueObject = (JSONObject) objectData;
                            switch (jsonValueObject.optString("type")) {
                                case "string": {
                                    mDataValue.add(new DataValue(jsonValueObject.optString("value")));
                                }
                                break;

                                // Html.fromHtml strips tags and decodes entities, and toString
                                // keeps only the plain text.
                                case "html": {
                                    mDataValue.add(new DataValue(Html.fromHtml(jsonValueObject.optString("value")).toString()));
                                }
                                break;

                                // Only a positive growth number picks the up icon; zero, negative
                                // or missing growth shows the down icon, with the value text kept
                                // beside it.
                                case "growth": {
                                    if (jsonValueObject.optInt("growth") > 0) {
                                        mDataValue.add(new DataValue("growth", jsonValueObject.optString("value"), R.drawable.ic_trend_up_16));
                                    } else {
                                        mDataValue.add(new DataValue("growth", jsonValueObject.optString("value"), R.drawable.ic_trend_down_16));
                                    }
                                }
                                break;

                                case "date": {
                                    switch (jsonValueObject.optString("format")) {
                                        case "timestamp": {
                                            // The timestamp is taken as seconds and scaled to
                                            // milliseconds, so 1500000000 becomes 1500000000000
                                            // before formatting; a missing value gives 0.
                                            long timeStamp = jsonValueObject.optLong("value");
                                            mDataValue.add(new DataValue("date", DateFormater.getFormatedDate(Long.valueOf(timeStamp * 1000L), "yyyy-MM-dd HH:mm:ss"), -1));
                                        }
                                        break;

                                        case "iso": {
                                            mDataValue.add(new DataValue("date", DateFormater.getFormatedDate(jsonValueObject.optString("value"), "yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss"), -1));
                                        }
                                        break;

                                        // Any other or missing format keeps the value text
                                        // unchanged.
                                        default: {
                                            mDataValue.add(new DataValue("date", jsonValueObject.optString("value"), -1));
                                        }
                                        break;
                                    }
                                }
                                break;

                                // A true value shows the bad icon, and false or missing shows the
                                // ok icon; the cell has no text.
                                case "alarm": {
                                    if (jsonValueObject.optBoolean("value")) {
                                        mDataValue.add(new DataValue("alarm", null, R.drawable.ic_data_bad_16));
                                    } else {
                                        mDataValue.add(new DataValue("alarm", null, R.drawable.ic_data_ok_16));
                                    }
                                }
                                break;

                                // A uri cell shows only its name field.
                                case "uri": {
                                    mDataValue.add(new DataValue(jsonValueObject.optString("name")));
                                }
                                break;

                                default: {
                                    mDataValue.add(new DataValue(objectData.toString()));
                                }
                                break;
                            }
                        } else {
                            mDataValue.add(new DataValue(objectData.toString()));
                        }
                    }
                }
            }
        }

        public ArrayList<DataValue> getDataValue() {
            return mDataValue;
        }
    }

    /**
     * Represents one display cell: a type tag, text that is never null, and a drawable resource id
     * where -1 means no image.
     */
    public class DataValue {
        private String mType;
        private String mValue;
        private int mIDResourceImg;

        public DataValue() {
            mType = "string";
            mValue = "";
            mIDResourceImg = -1;
        }

        public DataValue(String value) {
            mType = "string";
            mValue = (null == value) ? "" : value;
            mIDResourceImg = -1;
        }

        /**
         * Used for growth, date and alarm cells; a null type falls back to string.
         */
        public DataValue(String type, String value, int idImgResource) {
            mType = (null == type) ? "string" : type;
            mValue = (null == value) ? "" : value;
            mIDResourceImg = idImgResource;
        }

        public String getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        public int getIDResourceImg() {
            return mIDResourceImg;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    /**
     * The column id is the key looked up in each data row and the name is the header text; nulls
     * become empty strings.
     */
    private class Column {
        private String mId;
        private String mName;

        public Column() {
            mId = "";
            mName = "";
        }

        public Column(String id, String name) {
            mId = (null == id) ? "" : id;
            mName = (null == name) ? "" : name;
        }

        public String getId() {
            return mId;
        }

        public void setId(String id) {
            mId = id;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }
    }
}
