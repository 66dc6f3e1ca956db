/* Stand-in for Google's ad SDK (play-services-ads), which no registry here serves: a network that always fills. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
