/*
 * Immutable record of one channel, holding a title, a stream URL and an image URL; equality,
 * hashing and the text form are all built from those three fields in that order.
 */
package app.zaldebex.player.ui.main;

public final class DirectChannel {
    public final String title;
    public final String streamUrl;
    public final String imageUrl;

    public DirectChannel(String title, String streamUrl, String imageUrl) {
        this.title = title;
        this.streamUrl = streamUrl;
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof DirectChannel)) {
                return false;
            }
            DirectChannel the_other = (DirectChannel) obj;
            // Fields are compared with String.equals and dereferenced directly, so equality and
            // hashing expect all three to be non-null.
            if (!this.title.equals(the_other.title) || !this.streamUrl.equals(the_other.streamUrl) || !this.imageUrl.equals(the_other.imageUrl)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is (title·31 + streamUrl)·31 + imageUrl, using each field's String hash, so
        // equal objects get equal hashes.
        return this.imageUrl.hashCode() + (this.streamUrl.hashCode() + this.title.hashCode() * 31) * 31;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DirectChannel(title=").append(this.title).append(", streamUrl=").append(this.streamUrl).append(", imageUrl=");
        sb.append(this.imageUrl);
        sb.append(")");
        return sb.toString();
    }
}
