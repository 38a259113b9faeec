/*
 * Plain activity that only inflates the frg_main_index_new layout on creation, with no behaviour
 * of its own.
 */
package com.evrovik.activity;

import android.app.Activity;
import android.os.Bundle;

import com.evrovik.R;

public class Main2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_main_index_new);

    }
}
