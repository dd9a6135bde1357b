/*
 * Shows the challenge procedure screen, whose agree button opens ChallengePostActivity on top of
 * it.
 */
package com.quariro.myplan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quariro.myplan.R;

import java.util.HashMap;

public final class ChallengeProcActivity extends BaseActivity {
    /**
     * Filled lazily by findViewCached and keyed by view id.
     */
    private HashMap<Integer, View> viewCache;
    
    // Looks a view up by id once and caches it
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View instance = this.viewCache.get(id);
        if (instance == null) {
            instance = this.findViewById(id);
            this.viewCache.put(id, instance);
        }
        return instance;
    }
    
    /**
     * Must run after setContentView, because it looks up btn_agree.
     */
    public final void initViews() {
        this.findViewCached(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // A plain startActivity with no finish, so this screen stays under the posting
                // screen on the back stack.
                final Intent intent = new Intent(ChallengeProcActivity.this.activity, ChallengePostActivity.class);
                ChallengeProcActivity.this.startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_challenge_proc);
        this.initViews();
    }
}
