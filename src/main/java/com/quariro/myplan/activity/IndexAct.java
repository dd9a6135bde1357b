package com.quariro.myplan.activity;

import android.os.Bundle;

import com.quariro.myplan.fragment.IndexFrag;

/**
 * The launcher: hosts the home screen's tabs. A reminder's notification opens it with the
 * extra "notification_type".
 */
public class IndexAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After a recreation the fragment manager restores
        // IndexFrag itself, and adding it again would stack a second copy. The broadcast is also
        // sent once per fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new IndexFrag()).commit();
            // This is a global broadcast, not a LocalBroadcastManager one.
            sendBroadcast(new android.content.Intent("update_app_brocast"));
        }
    }
}
