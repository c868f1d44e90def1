/*
 * Closes a speed picker once its dashed progress reaches exactly 100 while finishOnComplete is
 * set. It then selects a speed derived from the current pager page, and either picker version can
 * be served.
 */
package com.ralnerel.speed.smartwearapp;

import com.github.glomadrian.dashedcircularprogress.DashedCircularProgress;

class ProgressFinishListener implements DashedCircularProgress.OnValueChangeListener {
    final SelectSpeedActivity2 activity;
    SelectSpeedActivity activityV1;

    ProgressFinishListener(final SelectSpeedActivity2 activity2) {
        this.activity = activity2;
    }

    /** The older picker, SelectSpeedActivity, uses the same listener. */
    ProgressFinishListener(final SelectSpeedActivity activity1) {
        this.activity = null;
        this.activityV1 = activity1;
    }

    @Override // com.github.glomadrian.dashedcircularprogress.DashedCircularProgress.OnValueChangeListener
    public void onValueChange(final float n) {
        if (activityV1 != null) {
            // The flag is cleared before selecting, so further callbacks at 100 neither select
            // again nor finish the activity twice.
            if (n == 100.0f & activityV1.finishOnComplete) {
                activityV1.finishOnComplete = false;
                // Speed is (page + 1) * 5, so page 0 gives 5 and page 3 gives 20. Both branches
                // read SelectSpeedActivity2's static page index.
                AppUtils.selectSpeed((SelectSpeedActivity2.currentPage + 1) * 5);
                activityV1.finish();
            }
            return;
        }
        if (n == 100.0f & this.activity.finishOnComplete) {
            this.activity.finishOnComplete = false;
            AppUtils.selectSpeed((SelectSpeedActivity2.currentPage + 1) * 5);
            this.activity.finish();
        }
    }
}
