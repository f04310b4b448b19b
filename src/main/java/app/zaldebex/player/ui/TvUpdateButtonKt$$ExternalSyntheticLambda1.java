/*
 * Supplies row content bodies chosen by classId, each using the one captured value. Value 0 shows
 * a label at NavUtils.getSp(18) in semibold. Value 1 shows a live stream's name with weight 1, so
 * it takes the row's free width. Any other value shows the icon from SQLite.getReplay(), a 7 dp
 * gap, then the season and episode of a watch history item. Each body skips drawing when the
 * composer is skipping and the change flags report nothing changed.
 */
package app.zaldebex.player.ui;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.text.font.FontWeight;
import androidx.core.app.NavUtils;
import androidx.sqlite.SQLite;

import app.zaldebex.player.data.local.WatchHistoryItem;
import app.zaldebex.player.data.model.LiveStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final /* synthetic */ class TvUpdateButtonKt$$ExternalSyntheticLambda1 implements Function3 {
    public final /* synthetic */ Object captured;
    public final /* synthetic */ int classId;

    public /* synthetic */ TvUpdateButtonKt$$ExternalSyntheticLambda1(int i, Object obj) {
        this.classId = i;
        this.captured = obj;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
        Unit unit = Unit.INSTANCE;
        switch (this.classId) {
            case 0: {
                String label = (String) this.captured;
                RowScopeInstance rowScope = (RowScopeInstance) obj;
                ComposerImpl composer = (ComposerImpl) obj2;
                int changed = ((Integer) obj3).intValue();
                rowScope.getClass();
                // Skips when (changed & 0x11) is 16 and the composer is skipping; for example,
                // changed 16 can skip, while 17 or 0 always draws the text.
                if ((changed & 0x11) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(label, null, 0L, NavUtils.getSp(18), FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 199680, 0, 131030);
                }
                return unit;
            }
            case 1: {
                LiveStream stream = (LiveStream) this.captured;
                RowScopeInstance rowScope = (RowScopeInstance) obj;
                ComposerImpl composer = (ComposerImpl) obj2;
                int changed = ((Integer) obj3).intValue();
                rowScope.getClass();
                // If the row scope's bits (changed & 6) are 0, composer.changed adds 4 for a new
                // scope or 2 for the same scope before the test. For example, changed 16 with an
                // unchanged scope gives 18, and 18 & 0x13 is 18, so the body is skipped when the
                // composer is skipping.
                if ((((changed & 6) == 0 ? changed | (composer.changed(rowScope) ? 4 : 2) : changed) & 0x13) == 18 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(stream.getName(), rowScope.weight(companion, 1.0f), 0L, 0L, null, null, 0L, null, 0L, 2, false, 1, 0, null, composer, 0, 3120, 120828);
                }
                return unit;
            }
            default: {
                WatchHistoryItem item = (WatchHistoryItem) this.captured;
                RowScopeInstance rowScope = (RowScopeInstance) obj;
                ComposerImpl composer = (ComposerImpl) obj2;
                int changed = ((Integer) obj3).intValue();
                rowScope.getClass();
                if ((changed & 0x11) == 16 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    IconKt.Icon_ww6aTOc_2(SQLite.getReplay(), null, null, 0L, composer, 48, 12);
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 7.0f));
                    // A positive saved position picks the REPRENDRE text, otherwise DERNIER VU;
                    // for example, season 2, episode 5 and position 1000 give REPRENDRE S2 · E5.
                    TextKt.Text__4IGK_g(item.getPositionMs() > 0 ? "REPRENDRE S" + item.getSeasonNumber() + " · E" + item.getEpisodeNumber() : "DERNIER VU S" + item.getSeasonNumber() + " · E" + item.getEpisodeNumber(), null, 0L, 0L, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return unit;
            }
        }
    }
}
