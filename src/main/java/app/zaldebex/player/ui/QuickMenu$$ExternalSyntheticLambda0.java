/*
 * Runs one small action chosen by classId. Value 0 closes the quick menu with reason no_screen,
 * but only when no screen is counted and no apply is in progress. Value 1 does nothing, 2 collects
 * diagnostics about the previous exit, and any other value uploads pending diagnostics.
 */
package app.zaldebex.player.ui;

import app.zaldebex.player.utils.DiagnosticReporter;

public final /* synthetic */ class QuickMenu$$ExternalSyntheticLambda0 implements Runnable {
    public final /* synthetic */ int classId;

    public /* synthetic */ QuickMenu$$ExternalSyntheticLambda0(int classId) {
        this.classId = classId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.classId) {
            case 0:
                // Both conditions are read when run rather than at construction, so a screen
                // counted or an apply started in between keeps the menu open.
                if (QuickMenu.screens.getIntValue() == 0 && !QuickMenu.applying.getValue().booleanValue()) {
                    QuickMenu.close("no_screen");
                }
                return;
            case 1:
                return;
            case 2:
                // Diagnostic failures are ignored
                try {
                    DiagnosticReporter.INSTANCE.getClass();
                    DiagnosticReporter.collectPreviousExit();
                } catch (Throwable ignored) {
                }
                return;
            default:
                try {
                    DiagnosticReporter.INSTANCE.getClass();
                    DiagnosticReporter.uploadPending();
                } catch (Throwable ignored) {
                }
                return;
        }
    }
}
