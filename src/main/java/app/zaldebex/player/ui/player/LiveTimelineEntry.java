/*
 * Immutable row for a live timeline: a title, a time label, an integer state and two floats,
 * progress and weight, with value equality, hashing and a text form over all five fields.
 */
package app.zaldebex.player.ui.player;

public final class LiveTimelineEntry {
    public final String title;
    public final String timeLabel;
    public final int state;
    public final float progress;
    public final float weight;

    public LiveTimelineEntry(String title, String timeLabel, int state, float progress, float weight) {
        this.title = title;
        this.timeLabel = timeLabel;
        this.state = state;
        this.progress = progress;
        this.weight = weight;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof LiveTimelineEntry)) {
                return false;
            }
            LiveTimelineEntry other = (LiveTimelineEntry) obj;
            // Floats go through Float.compare, so NaN equals NaN and 0.0f differs from -0.0f; this
            // matches Float.hashCode and keeps equals consistent with hashCode, while the two
            // strings must be non-null.
            if (!this.title.equals(other.title) || !this.timeLabel.equals(other.timeLabel) || this.state != other.state || Float.compare(this.progress, other.progress) != 0 || Float.compare(this.weight, other.weight) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields fold in the order title, timeLabel, state, progress, weight, and the running hash
        // is multiplied by 31 before each addition; for example, title hash 1 and timeLabel hash 2
        // give 33 after two steps.
        return Float.hashCode(this.weight) + (Float.hashCode(this.progress) + (Integer.hashCode(this.state) + (this.timeLabel.hashCode() + this.title.hashCode() * 31) * 31) * 31) * 31;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("LiveTimelineEntry(title=").append(this.title).append(", timeLabel=").append(this.timeLabel).append(", state=");
        builder.append(this.state);
        builder.append(", progress=");
        builder.append(this.progress);
        builder.append(", weight=");
        builder.append(this.weight);
        builder.append(")");
        return builder.toString();
    }
}
