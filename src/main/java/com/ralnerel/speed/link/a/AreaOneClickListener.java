/*
 * Click handler for the first slot of a three-slot touch-area row. It builds the key as the
 * one-based row, a colon and 1 (position 2 gives "3:1") and hands it to
 * TouchAreaAdapter.selectType.
 */
package com.ralnerel.speed.link.a;

import android.view.View;

class AreaOneClickListener implements View.OnClickListener {
            final TouchAreaAdapter adapter;
            final int position;

            AreaOneClickListener(TouchAreaAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

        @Override
        public void onClick(View v) {

            String s = String.valueOf(this.position + 1) + ":" + 1;

            adapter.selectType(s);
        }
    }
