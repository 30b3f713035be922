/* Stand-in for a SpinKit spinner style (see spinkit.b.f). */
package com.github.ybq.android.spinkit.c;

public class i extends com.github.ybq.android.spinkit.b.f {
}
