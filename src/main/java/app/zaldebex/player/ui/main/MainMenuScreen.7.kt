package app.zaldebex.player.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.theme.fireRed

// Content of the TV home row of top channels, keyed by stream id and position.
private fun LazyListScope.tvTopHomeRowContent(
    items: List<LiveStream>,
    firstCardRequester: FocusRequester,
    onChannelClick: (String?) -> Unit,
    onShortcutClick: (Tv5Quick) -> Unit,
) {
    // The key pairs the stream id with the position so it stays unique even when the same stream
    // appears twice or its id is null. A lazy row rejects duplicate keys. The key changes when
    // items shift, so each card's remembered focus flag resets on reorder. Only the first card
    // gets firstCardRequester, and an empty list attaches it to nothing.
    itemsIndexed(
        items = items,
        key = { index, stream -> "${stream.streamId}:$index" },
        itemContent = { index, stream ->
            val focused = remember { mutableStateOf(false) }
            tvTopHomeStreamContent(
                stream = stream,
                showLive = false,
                streamId = stream.streamId,
                focused = focused.value,
                onFocusChanged = { focused.value = it.isFocused },
                onClick = { onChannelClick(stream.streamId) },
                modifier = if (index == 0) Modifier.focusRequester(firstCardRequester) else Modifier,
            )
        },
    )
}

// Quick channel shortcuts of the TV home screen; a shortcut opens the channel of its key.
@Composable
private fun TvTopHomeQuickChannels(onChannelClick: (String?) -> Unit) {
    // One flag covers the whole shortcut group, not each shortcut.
    var focused by remember { mutableStateOf(false) }
    Tv5QuickChannels(
        focused = focused,
        onFocusChanged = { focused = it.isFocused },
        onShortcutClick = { quick -> onChannelClick(quick.key) },
    )
}

@Composable
private fun MobileTopChannelsRow(
    items: List<LiveStream>,
    onChannelClick: (LiveStream) -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = "Les plus regard\u00e9es",
            modifier = Modifier.padding(horizontal = 16.dp),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            mobileTopChannelsRowItems(items, onChannelClick)
        }
    }
}

private fun LazyListScope.mobileTopChannelsRowItems(
    items: List<LiveStream>,
    onChannelClick: (LiveStream) -> Unit,
) {
    // The stream id plus the index keeps keys unique when ids repeat or are null.
    itemsIndexed(
        items = items,
        key = { index, stream -> "${stream.streamId}:$index" },
        itemContent = { _, stream ->
            MobileTopChannelCard(stream = stream, onClick = { onChannelClick(stream) })
        },
    )
}
