package app.zaldebex.player.ui.settings;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.geometry.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

/**
 * Holds the settings row cursor, the focus flag and each row's position, kept as snapshot state so
 * Compose readers recompose when they change.
 */
public final class TvSettingsRows {
    public final String getCursor() {
        return this.cursor$delegate.getValue();
    }
    public final void setCursor(String cursor) {
        this.cursor$delegate.setValue(cursor);
    }
    public final boolean getFocused() {
        return this.focused$delegate.getValue().booleanValue();
    }
    public final void setFocused(boolean focused) {
        this.focused$delegate.setValue(Boolean.valueOf(focused));
    }
    public final MutableState<String> cursor$delegate;
    public final SnapshotStateMap<String, Rect> positions = new SnapshotStateMap<>();
    public final HashMap<String, Function0<?>> actions = new HashMap<>();
    /**
     * NeverEqualPolicy makes every write count as a change, so writing the same cursor or focus
     * value again still notifies readers.
     */
    public final MutableState<Boolean> focused$delegate = SnapshotStateKt.mutableStateOf(Boolean.FALSE, SnapshotStateKt.neverEqualPolicy());

    public TvSettingsRows() {
        this.cursor$delegate = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.neverEqualPolicy());
    }

    /** Registers the action OK runs while the cursor rests on row [id]. */
    public final void register(String id, Function0<?> action) {
        this.actions.put(id, action);
    }

    /** Forgets row [id] once it leaves the composition; a cursor left on it is cleared. */
    public final void forget(String id) {
        this.actions.remove(id);
        this.positions.remove(id);
        if (id.equals(getCursor())) {
            setCursor(null);
        }
    }

    /** Records where row [id] lies on screen, which gives the rows their order. */
    public final void record(String id, Rect bounds) {
        if (!bounds.equals(this.positions.get(id))) {
            this.positions.put(id, bounds);
        }
    }

    /** Puts the cursor back before the first row (a new section). */
    public final void reset() {
        setCursor(null);
    }

    /** Runs the action of the row under the cursor; none runs without a cursor. */
    public final void confirm() {
        String cursor = getCursor();
        Function0<?> action = cursor != null ? this.actions.get(cursor) : null;
        if (action != null) {
            action.invoke();
        }
    }

    /**
     * Moves the cursor [dy] rows (without a cursor, to the first row). False when there is no row
     * that way, so the caller can hand focus on.
     */
    public final boolean move(int dy) {
        ArrayList<String> rows = ordered();
        if (rows.isEmpty()) {
            return false;
        }
        int index = rows.indexOf(getCursor());
        if (index < 0) {
            setCursor(rows.get(0));
            return true;
        }
        int next = index + dy;
        if (next < 0 || next >= rows.size()) {
            return false;
        }
        setCursor(rows.get(next));
        return true;
    }

    /**
     * Returns the row keys sorted by their position entries, top to bottom. An empty position map
     * gives an empty list.
     */
    public final ArrayList<String> ordered() {
        Iterable<Map.Entry<String, Rect>> sortedEntries = CollectionsKt.sortedWith(this.positions.entrySet(), (a, b) -> Float.compare(a.getValue().getTop(), b.getValue().getTop()));
        // Presizes the list from the positions map's size.
        ArrayList<String> list = new ArrayList<String>(this.positions.size());
        for (Map.Entry<String, Rect> entry : sortedEntries) {
            list.add(entry.getKey());
        }
        return list;
    }
}
