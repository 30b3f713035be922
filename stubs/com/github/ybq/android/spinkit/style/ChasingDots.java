/* Stand-in for a SpinKit spinner style (see spinkit.sprite.Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ChasingDots extends Sprite {
}
