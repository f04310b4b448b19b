/*
 * Draws one card of a lazy category shelf for a given index, reading the category from the shared
 * list and its usage count from the map keyed by category id. The card is a 150dp wide column: a
 * rounded 84dp poster box stacking the poster image, a colour tint, a white icon and a one-based
 * position number, followed by the name and, when the count is positive, a usage line. A
 * remembered focus flag drives both the primary-colour border and the name's brightness, and a
 * click passes the category id to the supplied callback.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.zaldebex.player.R
import app.zaldebex.player.data.model.Category

private class CategoryShelfItemContent(
    private val items: List<Category>,
    private val categoryUsage: Map<String, Int>,
    private val onCategoryClick: (categoryId: String) -> Unit
) {
    /**
     * Needs a LazyItemScope receiver, so it is called from a lazy list item lambda with that
     * item's index; the index must lie within items.
     */
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val category = items[index]
        // A category missing from the usage map counts as zero, which hides the usage line further
        // down.
        val usageCount = categoryUsage[category.categoryId] ?: 0
        // The icon is picked from the category name, not from its id.
        val categoryIcon = liveCategoryIcon(category.categoryName)
        // The flag lives only while this item stays in composition and starts unfocused each time
        // it re-enters.
        var focused by remember { mutableStateOf(false) }
        Column(
            modifier = Modifier
                .onFocusChanged {
                    // Written on every focus event, including focus loss, so the border and name
                    // brightness track the current focus.
                    focused = it.isFocused
                }
                .clickable { onCategoryClick(category.categoryId) }
                .width(150.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The clip comes before the border so the image and tint stay inside the rounded
            // corners; the Box children draw in order, each over the one before.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(84.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .then(
                        if (focused) {
                            // A focused card gets a 3dp primary-colour border with the same 12dp
                            // corners, so it follows the clipped outline.
                            Modifier.border(
                                3.dp,
                                MaterialTheme.colorScheme.primary,
                                RoundedCornerShape(12.dp)
                            )
                        } else {
                            // The bare Modifier leaves the chain unchanged when the card is not
                            // focused.
                            Modifier
                        }
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Every category uses the same poster drawable, cropped to fill the box and drawn
                // at 72% opacity.
                Image(
                    painter = painterResource(R.drawable.zaldebex_category_poster),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                    alpha = 0.72f
                )
                // Tints the poster with the category's colour
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(liveCategoryIconColor(category.categoryName).copy(alpha = 0.22f))
                )
                Icon(
                    imageVector = categoryIcon,
                    contentDescription = null,
                    modifier = Modifier.size(36.dp),
                    tint = Color.White
                )
                // Shows a one-based position in the top-left corner, so index 0 reads as 1.
                Text(
                    text = (index + 1).toString(),
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(7.dp),
                    color = Color.White.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
            Spacer(Modifier.height(8.dp))
            // The name is limited to one line and drawn at 70% white unless the card is focused.
            Text(
                category.categoryName,
                color = if (focused) Color.White else Color.White.copy(alpha = 0.7f),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 1
            )
            // Only a positive count is shown, so 3 renders as "3 accès" and zero hides the line.
            if (usageCount > 0) {
                Text(
                    "$usageCount accès",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
