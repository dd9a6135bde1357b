/*
 * Shows the challenge posting screen, where three radio groups act as a single choice and a
 * start-time row opens TimeDialogAct and shows the dateTime it returns. Views are fetched through
 * findViewCached, and the request code is a static value read through the Companion instance.
 */
package com.quariro.myplan.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quariro.myplan.R;
import com.quariro.myplan.dialog.TimeDialogAct;
import com.quariro.myplan.view.MPItemSmall;

import java.util.HashMap;

public final class ChallengePostActivity extends BaseActivity {
    // Keeps a single option checked across the three radio groups
    private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            if (checkedId > 0) {
                if (radioGroup == ChallengePostActivity.this.findViewCached(R.id.radioGroup1)) {
                    ((RadioGroup)ChallengePostActivity.this.findViewCached(R.id.radioGroup2)).clearCheck();
                    ((RadioGroup)ChallengePostActivity.this.findViewCached(R.id.radioGroup3)).clearCheck();
                }
                else if (radioGroup == ChallengePostActivity.this.findViewCached(R.id.radioGroup2)) {
                    ((RadioGroup)ChallengePostActivity.this.findViewCached(R.id.radioGroup1)).clearCheck();
                    ((RadioGroup)ChallengePostActivity.this.findViewCached(R.id.radioGroup3)).clearCheck();
                }
                else if (radioGroup == ChallengePostActivity.this.findViewCached(R.id.radioGroup3)) {
                    ((RadioGroup)ChallengePostActivity.this.findViewCached(R.id.radioGroup1)).clearCheck();
                    ((RadioGroup)ChallengePostActivity.this.findViewCached(R.id.radioGroup2)).clearCheck();
                }
                // This re-check restores the picked option after the other groups have been
                // cleared.
                radioGroup.check(checkedId);
            }
        }
    };
    /**
     * Set to 1 by the static block and read only through Companion.getRequestCode.
     */
    private static int requestCode;
    public static final ChallengePostActivity.Companion companion = new ChallengePostActivity.Companion();
    /**
     * Map from view id to view; filled lazily by findViewCached.
     */
    private HashMap<Integer, View> viewCache;
    
    // Looks a view up by id once and caches it
    public View findViewCached(int id) {
        // The cache is created on first use.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View instance = this.viewCache.get(id);
        // A null lookup is stored as well, but get returns null for it again, so a missing id is
        // looked up on every call.
        if (instance == null) {
            instance = this.findViewById(id);
            this.viewCache.put(id, instance);
        }
        return instance;
    }
    
    /**
     * Needs setContentView to have run, as onCreate does; it underlines tv_proc, joins the three
     * radio groups under one listener and sets up the start-time row.
     */
    public final void initViews() {
        ((TextView)this.findViewCached(R.id.tv_proc)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        ((TextView)this.findViewCached(R.id.tv_proc)).getPaint().setAntiAlias(true);
        ((RadioGroup)this.findViewCached(R.id.radioGroup1)).setOnCheckedChangeListener(this.checkedChangeListener);
        ((RadioGroup)this.findViewCached(R.id.radioGroup2)).setOnCheckedChangeListener(this.checkedChangeListener);
        ((RadioGroup)this.findViewCached(R.id.radioGroup3)).setOnCheckedChangeListener(this.checkedChangeListener);
        ((MPItemSmall)this.findViewCached(R.id.mpitem_start)).setLeftTv("\u5f00\u59cb\u65f6\u95f4");
        ((MPItemSmall)this.findViewCached(R.id.mpitem_start)).setRightTv("\u672a\u9009\u62e9");
        ((MPItemSmall)this.findViewCached(R.id.mpitem_start)).setRightTextVisible(true);
        this.findViewCached(R.id.mpitem_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                final Intent intent = TimeDialogAct.createIntent(ChallengePostActivity.this.activity, false, "1950-01-01", true);
                // The companion's request code ties the TimeDialogAct reply to the check in
                // onActivityResult.
                ChallengePostActivity.this.startActivityForResult(intent, ChallengePostActivity.companion.getRequestCode());
            }
        });
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent clears the row text to null.
        if (resultCode == RESULT_OK && requestCode == ChallengePostActivity.companion.getRequestCode()) {
            String dateTime;
            if (data != null) {
                // The chosen time comes back in the "dateTime" extra, and a missing extra also
                // gives null.
                dateTime = data.getStringExtra("dateTime");
            }
            else {
                dateTime = null;
            }
            ((MPItemSmall)this.findViewCached(R.id.mpitem_start)).setRightTv(dateTime);
        }
    }
    
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_challenge_post);
        this.initViews();
    }
    
    static {
        // This runs once, when the class loads, before any instance can start TimeDialogAct.
        ChallengePostActivity.requestCode = 1;
    }
    
    /**
     * The private constructor means the static companion field is the only instance, and it gives
     * read-only access to requestCode.
     */
    public static final class Companion
    {
        private Companion() {
        }

        public final int getRequestCode() {
            return ChallengePostActivity.requestCode;
        }
    }
}
