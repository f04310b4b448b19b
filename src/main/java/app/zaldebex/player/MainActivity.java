/*
 * Runs the TV app's screen and routes remote-control keys before normal view dispatch. On
 * phone-like devices onCreate only shows a text notice. Otherwise it loads learned recall and
 * color key codes from the remote_controls preferences, builds the view model factory and installs
 * the Compose content. dispatchKeyEvent then runs its steps in this order: learned color key
 * remapping, recall handling, long-press Info for the quick menu, and the route key handler. Any
 * step may consume the event. The handler fields are public and start null, and while one is null
 * its step is skipped.
 */
package app.zaldebex.player;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.ViewTreeLifecycleOwner;
import androidx.lifecycle.ViewTreeViewModelStoreOwner;
import androidx.navigation.NavHostController;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;

import app.zaldebex.player.data.local.AppSettings;
import app.zaldebex.player.data.local.PlaylistDatabase;
import app.zaldebex.player.ui.MainViewModelFactory;
import app.zaldebex.player.ui.QuickMenu;
import app.zaldebex.player.utils.ZaldebexEdition;
import app.zaldebex.player.utils.UpdateManager;
import app.uhdplus.tv.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MainActivity extends ComponentActivity {
    public static final int classInitState;
    /** Installed by AppNavigation for the current route: remote shortcuts and Back on a main section. */
    public Function1<Integer, Boolean> keyHandler;
    public NavHostController navController;
    /**
     * True while a long Info press is in progress; every event of that press is swallowed, and its
     * up event clears the flag.
     */
    public boolean infoHeld;
    /**
     * When null, the whole recall block is skipped, so recall keys and Back pass through
     * unchanged.
     */
    public Function0 liveRecallHandler;
    /**
     * Set once the current Back press has fired the recall handler, so the rest of that press, up
     * event included, is swallowed instead of acting as Back.
     */
    public boolean recallBackConsumed;
    /**
     * Defaults to KEYCODE_LAST_CHANNEL and is replaced in onCreate by the saved recall_key_code
     * preference.
     */
    public int learnedRecallKeyCode = KeyEvent.KEYCODE_LAST_CHANNEL;
    /**
     * Slot i holds a learned key code that stands for COLOR_KEY_CODES[i]. A value of 0 marks an
     * empty slot and never matches, because events with key code 0 are excluded before the lookup.
     */
    public final int[] learnedColorKeys = new int[4];
    /**
     * While true, learned codes are not remapped, so the raw key reaches the later steps
     * unchanged.
     */
    public boolean colorKeysLearning = false;

    static {
        classInitState = 0;
    }

    /**
     * Each step below returns true when it consumes the event; only events that no step consumes
     * reach super.dispatchKeyEvent.
     */
    @Override // android.app.Activity
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Throws NullPointerException on a null event before any field is read.
        keyEvent.getClass();
        int colorIndex = -1;
        if (!this.colorKeysLearning && keyEvent.getKeyCode() != 0) {
            int[] colorKeyCodes = MainActivityKt.COLOR_KEY_CODES;
            int keyCode = keyEvent.getKeyCode();
            int standardIndex = -1;
            for (int index = 0; index < colorKeyCodes.length; index++) {
                if (keyCode == colorKeyCodes[index]) {
                    standardIndex = index;
                    break;
                }
            }
            // Only keys that are not already standard color keys are looked up among the learned ones
            if (standardIndex < 0) {
                int[] learnedKeys = this.learnedColorKeys;
                for (int index = 0; index < learnedKeys.length; index++) {
                    if (keyCode == learnedKeys[index]) {
                        colorIndex = index;
                        break;
                    }
                }
            }
        }
        // The nested call sees a standard color code, which the first loop finds, so the learned
        // lookup is skipped and a key is remapped at most once. For example, a learned key in slot
        // 2 arrives again as COLOR_KEY_CODES[2], with the original action, timing and repeat
        // count.
        if (colorIndex >= 0) {
            // Re-dispatch the learned key as the matching standard color key
            return dispatchKeyEvent(new KeyEvent(keyEvent.getDownTime(), keyEvent.getEventTime(), keyEvent.getAction(), MainActivityKt.COLOR_KEY_CODES[colorIndex], keyEvent.getRepeatCount(), keyEvent.getMetaState(), keyEvent.getDeviceId(), keyEvent.getScanCode(), keyEvent.getFlags(), keyEvent.getSource()));
        }
        if (this.liveRecallHandler != null) {
            // Every event of a recall key is consumed, but the handler runs only on the first
            // down, so holding the key fires it once.
            if (keyEvent.getKeyCode() == this.learnedRecallKeyCode || keyEvent.getKeyCode() == KeyEvent.KEYCODE_LAST_CHANNEL || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                Function0 recallHandler;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0 && (recallHandler = this.liveRecallHandler) != null) {
                    recallHandler.invoke();
                }
                return true;
            }
            // Back also works as recall when held. The first down clears the flag, and the first
            // later event measured at least 500 ms after the down time fires the handler once. For
            // example, a repeat at 520 ms fires it, while a press released at 300 ms is not
            // consumed and falls through as an ordinary Back.
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
                    this.recallBackConsumed = false;
                }
                // The test also runs on the up event, so a press released after 500 ms with no
                // repeats still fires here.
                if (!this.recallBackConsumed && keyEvent.getEventTime() - keyEvent.getDownTime() >= 500) {
                    Function0 recallHandler = this.liveRecallHandler;
                    if (recallHandler != null) {
                        recallHandler.invoke();
                    }
                    this.recallBackConsumed = true;
                }
                if (this.recallBackConsumed) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                        this.recallBackConsumed = false;
                    }
                    return true;
                }
            }
        }
        // Info is handled while the quick menu is eligible, or while a hold is already in
        // progress, so the hold's remaining events are still swallowed. A hold is recognised on
        // the first repeat, or on an up at least 600 ms after the down when no repeat came; a
        // shorter tap is not consumed.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_INFO && (QuickMenu.getEligible() || this.infoHeld)) {
            int action = keyEvent.getAction();
            if (action != KeyEvent.ACTION_DOWN) {
                if (action == KeyEvent.ACTION_UP && !this.infoHeld && keyEvent.getEventTime() - keyEvent.getDownTime() >= 600) {
                    this.infoHeld = true;
                    QuickMenu.open();
                }
            } else if (keyEvent.getRepeatCount() == 0) {
                this.infoHeld = false;
            } else if (!this.infoHeld) {
                this.infoHeld = true;
                QuickMenu.open();
            }
            if (this.infoHeld) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    this.infoHeld = false;
                }
                return true;
            }
        }
        Function1<Integer, Boolean> remoteKeyHandler;
        // The route handler sees only the first down of each key, and a true result consumes that
        // event; repeats and up events go to the default dispatch.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0 && (remoteKeyHandler = this.keyHandler) != null && remoteKeyHandler.invoke(Integer.valueOf(keyEvent.getKeyCode())).booleanValue()) {
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override // androidx.activity.ComponentActivity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ZaldebexEdition.INSTANCE.getClass();
        PackageManager packageManager = getPackageManager();
        PackageManager packageManager2 = getPackageManager();
        Object systemService = getSystemService("uimode");
        UiModeManager uiModeManager = systemService instanceof UiModeManager ? (UiModeManager) systemService : null;
        Integer currentModeType = uiModeManager != null ? Integer.valueOf(uiModeManager.getCurrentModeType()) : null;
        // The device counts as a phone only when the UI mode is not television, neither the
        // leanback nor the television feature is present, and both telephony and touchscreen are.
        // A box that reports leanback proceeds even with a touchscreen.
        if ((currentModeType == null || currentModeType.intValue() != Configuration.UI_MODE_TYPE_TELEVISION) && !packageManager2.hasSystemFeature("android.software.leanback") && !packageManager2.hasSystemFeature("android.hardware.type.television") && packageManager.hasSystemFeature("android.hardware.telephony") && packageManager.hasSystemFeature("android.hardware.touchscreen")) {
            // The notice replaces all content, and onCreate returns before preferences, the
            // factory and Compose are set up, so the learned key fields keep their defaults.
            TextView textView = new TextView(this);
            textView.setText("Cette édition UHD+ est réservée aux TV et box Android. Installez UHD+ MOB sur un téléphone.");
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(22.0f);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(Color.rgb(6, 18, 36));
            setContentView(textView);
            return;
        }
        SharedPreferences sharedPreferences = getSharedPreferences("remote_controls", Context.MODE_PRIVATE);
        this.learnedRecallKeyCode = sharedPreferences.getInt("recall_key_code", KeyEvent.KEYCODE_LAST_CHANNEL);
        SharedPreferences sharedPreferences2 = getSharedPreferences("remote_controls", Context.MODE_PRIVATE);
        for (int i = 0; i < 4; i++) {
            // Preference keys color_key_0 to color_key_3 fill the four slots; a missing key reads
            // as 0, the empty marker.
            this.learnedColorKeys[i] = sharedPreferences2.getInt("color_key_" + i, 0);
        }
        // The factory gets the playlist database, the settings, the update manager and this
        // activity.
        MainViewModelFactory viewModelFactory = new MainViewModelFactory(PlaylistDatabase.Companion.getDatabase(this), new AppSettings(this), new UpdateManager(this), this);
        MainActivity$$ExternalSyntheticLambda0 content = new MainActivity$$ExternalSyntheticLambda0(viewModelFactory, 0);
        // A tracked composable lambda keyed -275516276 that wraps the factory-bound content.
        Function2 composableLambdaImpl = ComposableLambdaKt.composableLambdaInstance(-275516276, true, content);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // If the content root's first child is already a ComposeView, only its content is
        // replaced; otherwise a new one is created and attached.
        View childAt = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView = childAt instanceof ComposeView ? (ComposeView) childAt : null;
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(composableLambdaImpl);
        } else {
            ComposeView composeView2 = new ComposeView(this);
            composeView2.setParentCompositionContext(null);
            composeView2.setContent(composableLambdaImpl);
            View decorView = getWindow().getDecorView();
            // A ComposeView looks up lifecycle, ViewModel store and saved-state registry owners on
            // its view tree. Each owner is set on the decor view to this activity only when
            // absent, so owners already set are kept.
            if (ViewTreeLifecycleOwner.get(decorView) == null) {
                decorView.setTag(R.id.view_tree_lifecycle_owner, this);
            }
            if (ViewTreeViewModelStoreOwner.get(decorView) == null) {
                decorView.setTag(R.id.view_tree_view_model_store_owner, this);
            }
            if (ViewTreeSavedStateRegistryOwner.get(decorView) == null) {
                decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
            }
            setContentView(composeView2, layoutParams);
        }
    }

    /** Called by AppNavigation once its NavHost controller exists. */
    public final void attachNavController(NavHostController navController) {
        this.navController = navController;
    }

    /**
     * Releasing Escape acts like Back through the back-pressed dispatcher and is consumed; the
     * down event is not intercepted here.
     */
    @Override // android.app.Activity, android.view.KeyEvent.Callback
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

}
