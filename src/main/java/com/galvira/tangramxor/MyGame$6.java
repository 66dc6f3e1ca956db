package com.galvira.tangramxor;

import android.view.View;

/**
 * Main-thread task that hides the reward label again.
 */
public class MyGame$6 implements java.lang.Runnable {

    public final MyGame this$0;

    public MyGame$6(MyGame this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.rewardText.setVisibility(View.GONE);
    }
}
