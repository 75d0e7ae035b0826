/* Stand-in for a sticker view library, which no registry serves (see README): an icon event. */
package com.xiaopo.flying.sticker;

public class FlipHorizontallyEvent implements IconEvent {
}
