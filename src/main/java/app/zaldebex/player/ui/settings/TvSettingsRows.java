package app.zaldebex.player.ui.settings;

import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.recyclerview.widget.GapWorker$1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt__IterablesKt;

/**
 * Holds the settings row cursor, the focus flag and each row's position, kept as snapshot state so
 * Compose readers recompose when they change.
 */
public final class TvSettingsRows {
    public final String getCursor() {
        return (String) this.cursor$delegate.getValue();
    }
    public final boolean getFocused() {
        return ((Boolean) this.focused$delegate.getValue()).booleanValue();
    }
    public final ParcelableSnapshotMutableState cursor$delegate;
    public final SnapshotStateMap positions = new SnapshotStateMap();
    public final HashMap actions = new HashMap();
    /**
     * NeverEqualPolicy makes every write count as a change, so writing the same cursor or focus
     * value again still notifies readers.
     */
    public final ParcelableSnapshotMutableState focused$delegate = Updater.mutableStateOf(Boolean.FALSE, NeverEqualPolicy.INSTANCE$2);

    public TvSettingsRows() {
        this.cursor$delegate = Updater.mutableStateOf(null, NeverEqualPolicy.INSTANCE$2);
    }

    /**
     * Returns the row keys sorted by their position entries. An empty position map gives an empty
     * list.
     */
    public final ArrayList<String> ordered() {
        Iterable iterable = CollectionsKt.sortedWith(this.positions.entries, new GapWorker$1(15));
        // Presizes the list from the sorted collection's size, falling back to 10 only when the
        // size is unknown.
        ArrayList<String> list = new ArrayList<String>(CollectionsKt__IterablesKt.collectionSizeOrDefault(iterable, 10));
        for (Map.Entry entry : (Iterable<Map.Entry>) iterable) {
            list.add((String) entry.getKey());
        }
        return list;
    }
}
