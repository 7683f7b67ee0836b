package drarator.custodash.interfaces;

import android.view.View;

/**
 * A list row that knows its own layout and binds its data into it.
 */
public interface ListItemInterface {
    int getLayoutId();

    String getTagName();

    void setDataToView(View itemView, int position);
}
