/*
 * Models one tab: a caption, a layout type and the widget UUIDs shown in it. The fixed layouts x1,
 * x2H, x2V and x4 keep UUIDs in up to four numbered slots, while the list layout keeps an ordered
 * list that can grow. Every mutator and getter switches on the current type to choose which store
 * it touches. Unknown layout codes collapse to TYPE_CONTENT_UNKNOWN, where adds, inserts and
 * removes do nothing and reads return null, zero or an empty list.
 */
package drarator.custodash.pojo.custodash;

import java.util.ArrayList;
import java.util.UUID;

public class TabContent {
    /**
     * These are layout codes; the number after x is how many fixed slots the layout uses, and LIST
     * has no fixed limit.
     */
    public final static int TYPE_CONTENT_UNKNOWN = -1;
    public final static int TYPE_CONTENT_x1 = 1;
    public final static int TYPE_CONTENT_x2H = 2;
    public final static int TYPE_CONTENT_x2V = 3;
    public final static int TYPE_CONTENT_x4 = 4;
    public final static int TYPE_CONTENT_LIST = 5;

    private String mCaptionTab;
    private int mTypeUIContent;
    /**
     * Used only by TYPE_CONTENT_LIST; the four slot fields serve the fixed layouts, and both
     * stores keep their contents when the type changes.
     */
    private ArrayList<UUID> mUUIDWidgetList;

    //Only for TypeUIContent != ContentList
    private UUID mWidget_1;
    private UUID mWidget_2;
    private UUID mWidget_3;
    private UUID mWidget_4;

    public TabContent() {
        this(TYPE_CONTENT_UNKNOWN, null);
    }

    /**
     * Any code outside the five known layouts, such as 0 or 6, becomes TYPE_CONTENT_UNKNOWN; a
     * null caption becomes empty.
     */
    public TabContent(int typeContent, String captionTab) {
        switch (typeContent) {
            case TYPE_CONTENT_x1:
            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V:
            case TYPE_CONTENT_x4:
            case TYPE_CONTENT_LIST: {
                mTypeUIContent = typeContent;
            }
            break;

            default: {
                mTypeUIContent = TYPE_CONTENT_UNKNOWN;
            }
        }

        mCaptionTab = (null == captionTab) ? "" : captionTab;
        mUUIDWidgetList = new ArrayList<>();

        //Drop fields widgets id
        mWidget_1 = null;
        mWidget_2 = null;
        mWidget_3 = null;
        mWidget_4 = null;
    }

    public int getTypeUIContent() {
        return mTypeUIContent;
    }

    /**
     * Changes the type without moving UUIDs between the slots and the list. Switching from x4 to
     * LIST hides the slot UUIDs until the type is switched back. Switching from x4 to x1 keeps
     * slots 2 to 4, but reads use only slot 1.
     */
    public void setTypeUIContent(int typeContent) {
        switch (typeContent) {
            case TYPE_CONTENT_x1:
            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V:
            case TYPE_CONTENT_x4:
            case TYPE_CONTENT_LIST: {
                mTypeUIContent = typeContent;
            }
            break;

            default: {
                mTypeUIContent = TYPE_CONTENT_UNKNOWN;
            }
        }
    }

    public String getCaptionTab() {
        return mCaptionTab;
    }

    public void setCaptionTab(String captionTab) {
        mCaptionTab = (null == captionTab) ? "" : captionTab;
    }

    /**
     * For fixed layouts this returns the capacity, not how many slots are filled, so a fresh x4
     * tab reports 4. Only LIST returns the real count, and UNKNOWN returns 0.
     */
    public int countWidgetUUIDs() {
        int sizeWidgetUUID = 0;

        switch (mTypeUIContent) {
            case TYPE_CONTENT_x1: {
                sizeWidgetUUID = 1;
            }
            break;

            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V: {
                sizeWidgetUUID = 2;
            }
            break;

            case TYPE_CONTENT_x4: {
                sizeWidgetUUID = 4;
            }
            break;

            case TYPE_CONTENT_LIST: {
                sizeWidgetUUID = mUUIDWidgetList.size();
            }
            break;
        }

        return sizeWidgetUUID;
    }

    /**
     * Fills the first empty slot in order from 1 to 4; when every slot of the layout is taken, the
     * UUID is dropped without notice. LIST appends and allows duplicates, and null is ignored.
     */
    public void addWidgetUUID(UUID widgetUUID) {
        if (null == widgetUUID) {
            return;
        }

        switch (mTypeUIContent) {
            case TYPE_CONTENT_x1: {
                if (null == mWidget_1) {
                    mWidget_1 = widgetUUID;
                }
            }
            break;

            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V: {
                if (null == mWidget_1) {
                    mWidget_1 = widgetUUID;
                } else if (null == mWidget_2) {
                    mWidget_2 = widgetUUID;
                }
            }
            break;

            case TYPE_CONTENT_x4: {
                if (null == mWidget_1) {
                    mWidget_1 = widgetUUID;
                } else if (null == mWidget_2) {
                    mWidget_2 = widgetUUID;
                } else if (null == mWidget_3) {
                    mWidget_3 = widgetUUID;
                } else if (null == mWidget_4) {
                    mWidget_4 = widgetUUID;
                }
            }
            break;

            case TYPE_CONTENT_LIST: {
                mUUIDWidgetList.add(widgetUUID);
            }
            break;
        }
    }

    /**
     * Fixed layouts overwrite the slot at positionWidget, and positions outside the layout are
     * ignored. LIST inserts and shifts later items, accepting 0 through size, where size appends.
     */
    public void insertWidgetUUID(int positionWidget, UUID widgetUUID) {
        if (null == widgetUUID) {
            return;
        }

        switch (mTypeUIContent) {
            case TYPE_CONTENT_x1: {
                if (0 == positionWidget) {
                    mWidget_1 = widgetUUID;
                }
            }
            break;

            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V: {
                if (0 == positionWidget) {
                    mWidget_1 = widgetUUID;
                } else if (1 == positionWidget) {
                    mWidget_2 = widgetUUID;
                }
            }
            break;

            case TYPE_CONTENT_x4: {
                if (0 == positionWidget) {
                    mWidget_1 = widgetUUID;
                } else if (1 == positionWidget) {
                    mWidget_2 = widgetUUID;
                } else if (2 == positionWidget) {
                    mWidget_3 = widgetUUID;
                } else if (3 == positionWidget) {
                    mWidget_4 = widgetUUID;
                }
            }
            break;

            case TYPE_CONTENT_LIST: {
                if ((positionWidget >= 0) && (positionWidget <= mUUIDWidgetList.size())) {
                    mUUIDWidgetList.add(positionWidget, widgetUUID);
                }
            }
            break;
        }
    }

    /**
     * Clears only the first matching slot and leaves a gap, so the next add fills that gap; all
     * four slots are checked whatever the fixed layout. LIST removes the first equal element.
     */
    public void removeWidgetUUID(UUID widgetUUID) {
        if (null == widgetUUID) {
            return;
        }

        switch (mTypeUIContent) {
            case TYPE_CONTENT_x1:
            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V:
            case TYPE_CONTENT_x4: {
                if ((null != mWidget_1) && mWidget_1.equals(widgetUUID)) {
                    mWidget_1 = null;
                } else if ((null != mWidget_2) && mWidget_2.equals(widgetUUID)) {
                    mWidget_2 = null;
                } else if ((null != mWidget_3) && mWidget_3.equals(widgetUUID)) {
                    mWidget_3 = null;
                } else if ((null != mWidget_4) && mWidget_4.equals(widgetUUID)) {
                    mWidget_4 = null;
                }
            }
            break;

            case TYPE_CONTENT_LIST: {
                mUUIDWidgetList.remove(widgetUUID);
            }
            break;
        }
    }

    /**
     * For fixed layouts this clears all four slots and leaves the list untouched; for LIST it
     * clears only the list.
     */
    public void removeAllWidgetUUID() {
        switch (mTypeUIContent) {
            case TYPE_CONTENT_x1:
            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V:
            case TYPE_CONTENT_x4: {
                mWidget_1 = null;
                mWidget_2 = null;
                mWidget_3 = null;
                mWidget_4 = null;
            }
            break;

            case TYPE_CONTENT_LIST: {
                mUUIDWidgetList.clear();
            }
            break;
        }
    }

    /**
     * Returns null for an empty slot, for a position outside the layout or list, and for an
     * unknown type, so a null result does not tell these cases apart.
     */
    public UUID getWidgetUUIDItem(int positionWidget) {
        switch (mTypeUIContent) {
            case TYPE_CONTENT_x1: {
                if (0 == positionWidget) {
                    return mWidget_1;
                }
            }
            break;

            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V: {
                if (0 == positionWidget) {
                    return mWidget_1;
                } else if (1 == positionWidget) {
                    return mWidget_2;
                }
            }
            break;

            case TYPE_CONTENT_x4: {
                if (0 == positionWidget) {
                    return mWidget_1;
                } else if (1 == positionWidget) {
                    return mWidget_2;
                } else if (2 == positionWidget) {
                    return mWidget_3;
                } else if (3 == positionWidget) {
                    return mWidget_4;
                }
            }
            break;

            case TYPE_CONTENT_LIST: {
                if ((positionWidget >= 0) && (positionWidget < mUUIDWidgetList.size())) {
                    return mUUIDWidgetList.get(positionWidget);
                }
            }
            break;
        }

        return null;
    }

    /**
     * Fixed layouts yield exactly their capacity in entries, with null for empty slots; x2H with
     * only slot 1 set gives [uuid, null]. The list is newly built on each call, so changing it
     * leaves the tab unchanged.
     */
    public ArrayList<UUID> getAllWidgetUUIDs() {
        ArrayList<UUID> widgetUUIDList = new ArrayList<>();

        switch (mTypeUIContent) {
            case TYPE_CONTENT_x1: {
                widgetUUIDList.add(mWidget_1);
            }
            break;

            case TYPE_CONTENT_x2H:
            case TYPE_CONTENT_x2V: {
                widgetUUIDList.add(mWidget_1);
                widgetUUIDList.add(mWidget_2);
            }
            break;

            case TYPE_CONTENT_x4: {
                widgetUUIDList.add(mWidget_1);
                widgetUUIDList.add(mWidget_2);
                widgetUUIDList.add(mWidget_3);
                widgetUUIDList.add(mWidget_4);
            }
            break;

            case TYPE_CONTENT_LIST: {
                widgetUUIDList.addAll(mUUIDWidgetList);
            }
            break;
        }

        return widgetUUIDList;
    }
}
