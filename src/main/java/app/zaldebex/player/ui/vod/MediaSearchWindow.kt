/*
 * Shows a full-screen search dialog. The caller owns the query text and the result list, and the
 * dialog reports edits, dismissal and the chosen result index back through callbacks. The left
 * panel holds the input field and then one of four states chosen from query and results: a hint
 * for a blank query, a spinner while results is null, a no-match message, or a scrollable list of
 * SearchResultRow. Focus starts in the text field, and Down or the IME search action moves it to
 * the first result row. Each row that gains focus writes its index into selectedIndex, which
 * drives the right panel's poster (PosterPreview) and badges (WindowBadge).
 */
package app.zaldebex.player.ui.vod

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

// Couleurs de la fenêtre de recherche.
val WindowCyan = Color(0xFF1ED6E6)
/**
 * WindowBlue is the end colour of the card's border gradient, which starts at WindowCyan.
 */
val WindowBlue = Color(0xFF1E6BFF)
/**
 * WindowMuted colours secondary text: the placeholder, hints, status messages, the key legend and
 * the metadata of unfocused rows.
 */
val WindowMuted = Color(0xFF9FB4D1)

/**
 * Fenêtre de recherche de médias. Deux panneaux :
 *  - gauche : saisie + liste des résultats ;
 *  - droite : aperçu de l'affiche pour celui sous le curseur.
 */
@Composable
fun MediaSearchDialog(
    title: String,
    query: String,
    onQueryChange: (String) -> Unit,
    onDismiss: () -> Unit,
    results: List<SearchResult>?,
    onResultSelected: ((Int) -> Unit)?,
) {
    // textFocus is bound to the BasicTextField and requested once when the dialog content first
    // composes.
    val textFocus = remember { FocusRequester() }
    // resultsFocus lets the text field hand focus to the list, and only result row 0 carries it.
    val resultsFocus = remember { FocusRequester() }
    // selectedIndex is the position in results of the row that last gained focus. It starts at 0,
    // so the first result is previewed before any row has focus, and a click does not change it by
    // itself.
    var selectedIndex by remember { mutableIntStateOf(0) }
    // listState is remembered at dialog level rather than inside the list branch, so it stays in
    // this composable's state while the list is swapped for a status message.
    val listState = rememberLazyListState()

    // Une nouvelle liste de résultats repart au début.
    LaunchedEffect(results) { selectedIndex = 0 }

    // items turns a null results (a search in progress) into an empty list, so the key handlers
    // and the preview need no null checks. The state block below still reads results directly to
    // tell loading apart from no matches.
    val items = results.orEmpty()
    // getOrNull yields null for an out-of-range index. Example: selectedIndex is 5, a new list of
    // 3 arrives, and the LaunchedEffect reset has not run yet. The preview then shows its
    // placeholder for that frame instead of failing.
    val selected = items.getOrNull(selectedIndex)

    // With usePlatformDefaultWidth = false the content can fill the window instead of taking the
    // platform's default dialog width. onDismiss is passed straight through as the dismiss
    // request.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // This runs once when the dialog's content enters composition, with the field it focuses,
        // so typing can start right away. Later recompositions don't pull focus back.
        LaunchedEffect(Unit) { textFocus.requestFocus() }
        // The full-size Box paints a radial scrim over the screen and centres the card on it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.radialGradient(
                        listOf(Color(0xCC071A33), Color(0xF0020812)),
                    ),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The card takes 90% of the width and 88% of the height. Its two columns share the
            // width left after padding and spacing by weights 1.25 and 0.75, so the list panel
            // gets 1.25 / 2.0 = 62.5% of it.
            Row(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .fillMaxHeight(0.88f)
                    .clip(RoundedCornerShape(24.dp))
                    .background(
                        Brush.linearGradient(listOf(Color(0xF20B1F3F), Color(0xF5040E1C))),
                    )
                    .border(
                        1.dp,
                        Brush.linearGradient(listOf(WindowCyan, WindowBlue)),
                        RoundedCornerShape(24.dp),
                    )
                    .padding(26.dp),
                horizontalArrangement = Arrangement.spacedBy(28.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // ── Panneau gauche : liste + saisie ──────────────────────────
                Column(
                    modifier = Modifier.weight(1.25f).fillMaxHeight(),
                ) {
                    Text(
                        text = "RECHERCHE",
                        color = WindowCyan,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 3.sp,
                    )
                    Text(
                        text = title,
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Spacer(Modifier.height(10.dp))

                    // Champ de saisie.
                    var inputFocused by remember { mutableStateOf(false) }
                    // The frame reads inputFocused, which the text field's onFocusChanged sets, so
                    // the border grows to 2 dp and turns cyan while the field holds focus.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Color(0x1FFFFFFF), RectangleShape)
                            .border(
                                if (inputFocused) 2.dp else 1.dp,
                                if (inputFocused) WindowCyan else Color(0x335B7BA6),
                                RoundedCornerShape(14.dp),
                            )
                            .padding(horizontal = 16.dp, vertical = 9.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Default.Search, contentDescription = null, tint = WindowCyan)
                        Spacer(Modifier.width(12.dp))
                        // The placeholder and the field share one Box, so the placeholder sits
                        // under the typed text. It is composed only while query is empty, so it
                        // vanishes with the first character.
                        Box(modifier = Modifier.weight(1f)) {
                            if (query.isEmpty()) {
                                Text(
                                    text = "Titre, mot du titre…",
                                    color = WindowMuted,
                                    fontSize = 17.sp,
                                )
                            }
                            // The field is controlled: it always displays query and forwards each
                            // edit to onQueryChange, so its text changes only when the caller
                            // passes a new query back. The IME search action uses the same
                            // non-empty guard as the Down key below.
                            BasicTextField(
                                value = query,
                                onValueChange = onQueryChange,
                                singleLine = true,
                                textStyle = TextStyle(color = Color.White, fontSize = 17.sp),
                                cursorBrush = SolidColor(WindowCyan),
                                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                                keyboardActions = KeyboardActions(
                                    onSearch = { if (items.isNotEmpty()) resultsFocus.requestFocus() },
                                ),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .focusRequester(textFocus)
                                    .onFocusChanged { inputFocused = it.isFocused }
                                    .onPreviewKeyEvent { event ->
                                        // Flèche bas : passe du champ à la liste des résultats.
                                        if (event.type == KeyEventType.KeyDown &&
                                            event.key == Key.DirectionDown &&
                                            items.isNotEmpty()
                                        ) {
                                            // The items.isNotEmpty() guard matters because
                                            // resultsFocus is attached only to the first row, which
                                            // exists only while results is a non-empty list.
                                            // Returning true consumes the key so the field does
                                            // not also act on it.
                                            resultsFocus.requestFocus()
                                            true
                                        } else {
                                            // Any other key, including Down while there are no
                                            // results, is left to the field's normal handling.
                                            false
                                        }
                                    },
                            )
                        }
                        // The clear button exists only while there is text. Clicking it sends an
                        // empty string through onQueryChange, which makes the caller's query blank
                        // and selects the hint branch below.
                        if (query.isNotEmpty()) {
                            Text(
                                text = "Effacer",
                                color = WindowCyan,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable { onQueryChange("") }
                                    .padding(6.dp),
                            )
                        }
                    }

                    Spacer(Modifier.height(10.dp))

                    // État / liste de résultats.
                    when {
                        // Branch order matters. A query of spaces only shows the hint even if
                        // results is non-null. The null check must come before isEmpty because
                        // results is null while a search runs, and after those two branches
                        // results is smart-cast to non-null.
                        query.isBlank() -> Text(
                            text = "Tapez un titre : accents, majuscules et ponctuation n’ont pas d’importance.",
                            color = WindowMuted,
                            fontSize = 15.sp,
                        )
                        results == null -> Row(verticalAlignment = Alignment.CenterVertically) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(18.dp),
                                color = WindowCyan,
                                strokeWidth = 2.dp,
                            )
                            Spacer(Modifier.width(10.dp))
                            Text(
                                text = "Recherche dans tout le catalogue…",
                                color = WindowMuted,
                                fontSize = 15.sp,
                            )
                        }
                        // The message trims the query, so "  dune " is shown as « dune ».
                        results.isEmpty() -> Text(
                            text = "Aucun résultat pour « ${query.trim()} »",
                            color = WindowMuted,
                            fontSize = 15.sp,
                        )
                        else -> {
                            // One result reads "1 RÉSULTAT", while 12 results read "12 RÉSULTATS".
                            Text(
                                text = if (results.size == 1) "1 RÉSULTAT" else "${results.size} RÉSULTATS",
                                color = WindowCyan,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 2.sp,
                            )
                            Spacer(Modifier.height(6.dp))
                            // weight(1f) gives the list only the column height left between the
                            // counter and the key legend. Long lists therefore scroll inside it
                            // instead of pushing the legend off the card.
                            LazyColumn(
                                state = listState,
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                                modifier = Modifier.fillMaxWidth().weight(1f),
                            ) {
                                // Only row 0 carries resultsFocus, the entry point from the text
                                // field. The index given to onResultSelected is the position in
                                // results, and with a null callback a click does nothing.
                                itemsIndexed(results) { index, result ->
                                    SearchResultRow(
                                        result = result,
                                        selected = index == selectedIndex,
                                        modifier = if (index == 0) Modifier.focusRequester(resultsFocus) else Modifier,
                                        onFocusChanged = { selectedIndex = index },
                                        onClick = { onResultSelected?.invoke(index) },
                                    )
                                }
                            }
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    // The legend is static text shown in every state, whether or not there are
                    // results to browse.
                    Text(
                        text = "▲▼ parcourir   OK ouvrir   RETOUR fermer",
                        color = WindowMuted,
                        fontSize = 13.sp,
                    )
                }

                // ── Panneau droit : aperçu de l'affiche ──────────────────────
                Column(
                    modifier = Modifier.weight(0.75f).fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    // Crossfade keys on the selected SearchResult itself, so moving focus to
                    // another row fades the preview over 220 ms. The slot takes the leftover
                    // column height first and derives its width at 2:3, so a 450 dp tall slot is
                    // 300 dp wide.
                    Crossfade(
                        targetState = selected,
                        animationSpec = tween(220),
                        label = "searchPoster",
                        modifier = Modifier.weight(1f).aspectRatio(2f / 3f, matchHeightConstraintsFirst = true),
                    ) { item ->
                        if (item != null) {
                            // PosterPreview shows the title in place of an image when this result
                            // has no usable poster.
                            PosterPreview(poster = item.poster, alt = item.title)
                        } else {
                            // With nothing selected (blank query, loading, no matches, or a stale
                            // index), a fixed placeholder fills the slot.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(16.dp))
                                    .background(Color(0xFF12305A), RectangleShape),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text("AFFICHE", color = Color.White.copy(0.8f), fontSize = 28.sp, fontWeight = FontWeight.Black)
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // Métadonnées du résultat sélectionné.
                    Text(
                        text = selected?.title ?: " ",
                        color = Color.White,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Spacer(Modifier.height(6.dp))
                    // Each badge is composed only when its field is non-null, so this row can be
                    // empty. Year is drawn in white, quality in cyan, and rating in gold behind a
                    // star.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        selected?.year?.let { WindowBadge(it, Color.White) }
                        selected?.quality?.let { WindowBadge(it, WindowCyan) }
                        selected?.rating?.let { WindowBadge("★ $it", Color(0xFFFFC229)) }
                    }
                }
            }
        }
    }
}

/**
 * SearchResultRow draws one result: a small poster, the title with year and quality, and an
 * optional rating. It tracks its own focus for highlighting and reports gaining focus to the
 * caller, which uses that to update its selection.
 */
@Composable
fun SearchResultRow(
    result: SearchResult,
    selected: Boolean,
    modifier: Modifier,
    onFocusChanged: () -> Unit,
    onClick: () -> Unit,
) {
    // focused belongs to the row, while selected comes from the dialog, and the two can differ.
    // When focus is back in the text field, the last selected row is still marked selected. After
    // a new result list arrives, row 0 is selected while another row may still hold focus.
    var focused by remember { mutableStateOf(false) }
    // active only switches the title to bold. The gradient, the border and the metadata colour
    // follow focused alone, so a selected row without focus stands out by weight only.
    val active = focused || selected
    val rowBg: Brush = if (focused) {
        // An end x of Float.POSITIVE_INFINITY stretches the gradient horizontally across whatever
        // width the row is drawn at.
        Brush.linearGradient(
            listOf(Color(0x661ED6E6), Color(0x441E6BFF)),
            start = Offset(0f, 0f),
            end = Offset(Float.POSITIVE_INFINITY, 0f),
        )
    } else SolidColor(Color(0x0FFFFFFF))

    // The caller's modifier comes first, so a focusRequester passed in attaches to the focus
    // target that clickable adds further down. onFocusChanged must also stay before clickable to
    // observe that target. clip precedes background and border so both follow the rounded shape,
    // and clickable precedes padding so the padded area is clickable too.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(rowBg)
            .border(
                if (focused) 2.dp else 1.dp,
                if (focused) WindowCyan else Color(0x1F5B7BA6),
                RoundedCornerShape(12.dp),
            )
            .onFocusChanged {
                focused = it.isFocused
                // The callback fires only on gaining focus, so losing focus never clears the
                // dialog's selection. The last focused row stays previewed after focus returns to
                // the field.
                if (it.isFocused) onFocusChanged()
            }
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Petite affiche à gauche.
        Box(
            modifier = Modifier
                .width(26.dp)
                .height(38.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color(0xFF12305A), RectangleShape),
            contentAlignment = Alignment.TopStart,
        ) {
            // A null or blank poster skips the image load, leaving the dark 26 × 38 dp box as the
            // thumbnail.
            val poster = result.poster
            if (!poster.isNullOrBlank()) {
                GlideImage(
                    imageModel = { result.poster },
                    modifier = Modifier.fillMaxSize(),
                    imageOptions = ImageOptions(contentScale = ContentScale.Crop),
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = result.title,
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = if (active) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // listOfNotNull drops missing fields before joining. Year "2019" with quality "HD"
            // gives "2019 · HD", a single field appears alone, and with neither the string is
            // empty and the line is skipped.
            val meta = listOfNotNull(result.year, result.quality).joinToString(" · ")
            if (meta.isNotEmpty()) {
                Text(text = meta, color = if (focused) WindowCyan else WindowMuted, fontSize = 12.sp)
            }
        }
        // The rating appears only when non-null, prefixed by a star. It sits at the right edge
        // because the title column takes the remaining width by weight.
        result.rating?.let {
            Text(text = "★ $it", color = Color(0xFFFFC229), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * WindowBadge draws its text in the caller's colour on a translucent, rounded, padded background.
 */
@Composable
fun WindowBadge(text: String, color: Color) {
    Text(
        text = text,
        color = color,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(Color(0x22FFFFFF), RectangleShape)
            .padding(horizontal = 8.dp, vertical = 3.dp),
    )
}

/**
 * PosterPreview fills its parent, so the caller decides its size and shape; in the dialog that is
 * the 2:3 Crossfade slot. A null or blank poster shows the alt text centred in the box instead of
 * loading an image.
 */
@Composable
fun PosterPreview(poster: String?, alt: String) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xFF12305A), RectangleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Sans affiche, le titre en tient lieu.
        if (poster.isNullOrBlank()) {
            Text(text = alt, color = Color.White.copy(0.8f), fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(16.dp))
        } else {
            // ContentScale.Crop fills the whole frame and trims any part of the poster that does
            // not match the frame's proportions.
            GlideImage(
                imageModel = { poster },
                modifier = Modifier.fillMaxSize(),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop),
            )
        }
    }
}
