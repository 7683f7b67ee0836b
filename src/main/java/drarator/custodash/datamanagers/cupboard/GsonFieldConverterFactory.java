package drarator.custodash.datamanagers.cupboard;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

/**
 * Cupboard asks each factory in turn and uses the first non-null converter; this one answers only
 * for the single type given at construction and returns null for every other type.
 */
public class GsonFieldConverterFactory implements FieldConverterFactory {

    private Gson mGson;
    private Type mType;

    public GsonFieldConverterFactory( Gson gson, Type type) {
        this.mGson = gson;
        this.mType = type;
    }

    public GsonFieldConverterFactory( Type type) {
        this.mType = type;
        mGson = new Gson();
    }

    @Override
    public FieldConverter<?> create(Cupboard cupboard, Type type) {
        // Matching uses Type.equals, so a parameterized type such as a List of one element type
        // matches only that exact parameterization, not other element types or the raw List.
        if(mType.equals(type)) {
            return new GsonFieldConverter<>(mGson, type);
        }
        return null;
    }
}
