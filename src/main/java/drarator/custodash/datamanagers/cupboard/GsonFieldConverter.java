/*
 * Lets Cupboard store a field that has no column type of its own: the field is written with Gson
 * into a TEXT column and parsed back with the stored Type, which keeps generic element types such
 * as those of lists.
 */
package drarator.custodash.datamanagers.cupboard;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;

/**
 * Stores a field of the given type as its Gson JSON text in a text column.
 */
public class GsonFieldConverter<T> implements FieldConverter<T> {

    private final Gson mGson;
    private final Type mType;

    public GsonFieldConverter(Gson gson, Type type) {
        mGson = gson;
        mType = type;
    }

    @Override
    public T fromCursorValue(Cursor cursor, int columnIndex) {
        // Gson returns null for a null string, so a column holding null reads back as null.
        return mGson.fromJson(cursor.getString(columnIndex), mType);
    }

    @Override
    public void toContentValue(T value, String key, ContentValues values) {
        values.put(key, mGson.toJson(value));
    }

    @Override
    public EntityConverter.ColumnType getColumnType() {
        return EntityConverter.ColumnType.TEXT;
    }
}
