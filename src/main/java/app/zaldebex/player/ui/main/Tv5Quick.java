/*
 * Immutable value pairing a key and a label with a Compose vector icon; equality compares key,
 * label and icon in that order, and hashing and the text form cover the same three fields.
 */
package app.zaldebex.player.ui.main;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.compose.ui.graphics.vector.ImageVector;

import com.android.tools.r8.RecordTag;

public final class Tv5Quick {
    public final String key;
    public final String label;
    public final ImageVector icon;

    /**
     * Arguments arrive icon first, unlike the key, label, icon order used everywhere else in the
     * class.
     */
    public Tv5Quick(ImageVector icon, String key, String label) {
        this.key = key;
        this.label = label;
        this.icon = icon;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Tv5Quick)) {
                return false;
            }
            Tv5Quick the_other = (Tv5Quick) obj;
            // All three fields are dereferenced, so none may be null.
            if (!this.key.equals(the_other.key) || !this.label.equals(the_other.label) || !this.icon.equals(the_other.icon)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.icon.hashCode() + Scale$$ExternalSyntheticOutline0.m(this.label, this.key.hashCode() * 31, 31);
    }

    @Override
    public String toString() {
        StringBuilder m = RecordTag.m("Tv5Quick(key=", this.key, ", label=", this.label, ", icon=");
        m.append(this.icon);
        m.append(")");
        return m.toString();
    }
}
