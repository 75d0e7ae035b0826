/* Stand-in for a sticker view library, which no registry serves (see README): what an icon does. */
package com.xiaopo.flying.sticker;

public interface IconEvent {
}
