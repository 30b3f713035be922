/* Stand-in for Matisse's image loading engine (see com.zhihu.matisse.Matisse): the system picker draws its own thumbnails. */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
