/*
 * Acts as a one-argument callback in two roles chosen by the constructor: a navigation handler
 * that receives a Screen, and a lazy list builder that receives a LazyListScope. classId picks the
 * role, and the eight arg fields hold that role's inputs in different orders, so invoke casts the
 * receiver and fields to match. The navigation role either moves focus into the current screen's
 * category list or navigates to another route; the list role emits one row per entry of items.
 */
package app.zaldebex.player

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.ui.MainViewModel

internal class RouteAndContentHandler : (Any?) -> Unit {
    private var classId: Int = 0

    private var arg0: Any? = null

    private var arg1: Any? = null

    private var arg2: Any? = null

    private var arg3: Any? = null

    private var arg4: Any? = null

    private var arg5: Any? = null

    private var arg6: Any? = null

    /**
     * lateinit, yet both constructors assign it: it holds the expanded flag for navigation or the
     * shared state passed to every list row.
     */
    private lateinit var arg7: MutableState<*>

    constructor(
        currentRoute: String?,
        viewModel: MainViewModel,
        liveRequester: FocusRequester,
        vodRequester: FocusRequester,
        seriesRequester: FocusRequester,
        collapseRoutes: Set<String>,
        navController: NavHostController,
        expanded: MutableState<Boolean>
    ) {
        this.classId = 0
        this.arg0 = currentRoute
        this.arg1 = viewModel
        this.arg2 = liveRequester
        this.arg3 = vodRequester
        this.arg4 = seriesRequester
        this.arg5 = collapseRoutes
        this.arg6 = navController
        this.arg7 = expanded
    }

    /**
     * selectedIndex may be null and is handed to every row unchanged.
     */
    constructor(
        items: List<Int>,
        secondaryItems: List<Int>,
        selectedIndex: Int?,
        sharedState: MutableState<*>,
        firstIndexState: MutableIntState,
        firstValueState: MutableState<Int>,
        secondIndexState: MutableIntState,
        secondValueState: MutableState<Int>
    ) {
        this.classId = 1
        this.arg0 = items
        this.arg1 = secondaryItems
        this.arg2 = selectedIndex
        this.arg7 = sharedState
        this.arg3 = firstIndexState
        this.arg4 = firstValueState
        this.arg5 = secondIndexState
        this.arg6 = secondValueState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: Any?) {
        // Any classId other than 0 takes the list path, where the receiver must be a
        // LazyListScope.
        if (this.classId != 0) {
            val items = arg0 as List<Int>
            val secondaryItems = arg1 as List<Int>
            val selectedIndex = arg2 as Int?
            val firstIndexState = arg3 as MutableIntState
            val firstValueState = arg4 as MutableState<Int>
            val secondIndexState = arg5 as MutableIntState
            val secondValueState = arg6 as MutableState<Int>
            val lazyListScope = receiver as LazyListScope
            // The row count follows items alone; secondaryItems does not size the list.
            val count = items.size
            // One content object serves every row, and the lazy list supplies each row's index.
            val itemBody =
                LazyItemContent(items, secondaryItems, selectedIndex, arg7, firstIndexState, firstValueState, secondIndexState, secondValueState)
            // One composable row per item, wrapped as the Compose compiler wraps item lambdas
            lazyListScope.items(
                count = count,
                key = null,
                itemContent = composableLambdaInstance(-349131716, true, itemBody)
                    as @Composable LazyItemScope.(Int) -> Unit
            )

        } else {
            // Routes are compared as strings, so a null current route never equals any screen's
            // route.
            val currentDestStr = arg0 as String?
            val viewModel = arg1 as MainViewModel
            val liveRequester = arg2 as FocusRequester
            val vodRequester = arg3 as FocusRequester
            val seriesRequester = arg4 as FocusRequester
            val collapseRoutes = arg5 as Set<String>
            val navController = arg6 as NavHostController
            val expanded = arg7 as MutableState<Boolean>
            val screen = receiver as Screen
            val route = screen.route
            // Selecting the current screen again moves focus into its category list
            if (currentDestStr == route) {
                if (screen == Screen.Live) {
                    // Focus is requested only when the matching category list is non-empty.
                    if (viewModel.categories.isNotEmpty()) {
                        liveRequester.requestFocusSafely()
                    }
                } else if (screen == Screen.Films) {
                    if (viewModel.vodCategories.isNotEmpty()) {
                        vodRequester.requestFocusSafely()
                    }
                } else if (
                    screen == Screen.Series &&
                    viewModel.seriesCategories.isNotEmpty()
                ) {
                    seriesRequester.requestFocusSafely()
                }
            }
            // The Guide screen opens the catch-up guide in the view model before navigation.
            if (currentDestStr != route) {
                if (screen == Screen.Guide) {
                    viewModel.openCatchupGuide()
                }

                // Routes listed in collapseRoutes also set the expanded flag back to false.
                if (collapseRoutes.contains(route)) {
                    expanded.value = false
                }
                // launchSingleTop stops a second copy of the same destination from being pushed on
                // top of the back stack.
                navController.navigate(route) { launchSingleTop = true }
            }
        }
    }
}
