// Stand-in for the scanner SDK's data-editing core: a FIFO list.
package com.BelvoMex.ScanAPICore;

import java.util.ArrayList;

public class SktList {
    private final ArrayList<Object> items = new ArrayList<Object>();

    public long AddTail(Object item) {
        items.add(item);
        return 0;
    }

    public long RemoveHead(Object[] item) {
        if (item == null || item.length == 0 || items.isEmpty()) return SktOperation.INVALID_PARAMETER;
        item[0] = items.remove(0);
        return 0;
    }

    public int GetCount() {
        return items.size();
    }

    public Object GetAt(int index) {
        return items.get(index);
    }
}
