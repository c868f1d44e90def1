package com.ralnerel.speed.smartwearapp;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;

/**
 * Closes the speed picker once its progress ring fills, storing the speed that belongs to the
 * current page.
 */
class ProgressFinishListener implements DashedCircularProgress.OnValueChangeListener {
    final SelectSpeedActivity2 activity;

    ProgressFinishListener(final SelectSpeedActivity2 activity2) {
        this.activity = activity2;
    }

    @Override // com.github.glomadrian.dashedcircularprogress.DashedCircularProgress.OnValueChangeListener
    public void onValueChange(final float n) {
        // The flag is cleared before finishing so a second 100 event cannot select twice; page 0
        // gives 5, page 3 gives 20.
        if (n == 100.0f & this.activity.finishOnComplete) {
            this.activity.finishOnComplete = false;
            Utils.selectSpeed((SelectSpeedActivity2.unusedStatic + 1) * 5);
            this.activity.finish();
        }
    }
}
